/*
 * Receives every channel callback on the main thread. Each listener getter returns this same
 * Handler, so init, exit, login, switch account, logout, pay, kick, extend and account delete
 * results all arrive as messages, and handleMessage routes them by msg.what. The hundreds digit
 * groups them: 1 init, 2 exit, 3 login, 4 switch account, 5 logout, 6 pay, 7 kick, 8 account
 * delete, 9 extend. The last digit is 1 for success, 2 for failure and 3 for cancel, except 802,
 * which is a cancel.
 */
package com.torsato.channel.heroglobal;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belneria.hierarchy.channel.IChannelListener;
import com.belneria.hierarchy.channel.ResultBundles;
import com.torsato.TorsaTo;

public class SdkListener extends Handler implements IChannelListener {
    /**
     * Binding to the main Looper makes handleMessage run on the UI thread, whichever thread sends
     * the message.
     */
    public SdkListener() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj must match the code. It is a String for 102, 202, 302, 402, 502, 603, 701 and
        // 902, an Object[]{Activity, Bundle} for 301 and 401, and a Bundle for 601, 602 and 901. A
        // mismatched type throws ClassCastException, and codes not listed are ignored.
        switch (msg.what) {
            case 101:
                Sdk.getInstance().initSuccess();
                break;
            case 102:
                Sdk.getInstance().initFailed((String) msg.obj);
                break;
            case 201:
                Sdk.getInstance().exitSuccess();
                break;
            case 202:
                Sdk.getInstance().exitFailed((String) msg.obj);
                break;
            case 501:
                User.getInstance().logoutSuccess();
                break;
            case 502:
                User.getInstance().logoutFailed((String) msg.obj);
                break;
            case 301: {
                Object[] obj = (Object[]) msg.obj;

                Activity activity = (Activity) obj[0];
                Bundle bundle = (Bundle) obj[1];
                User.getInstance().loginSuccess(activity, ResultBundles.getUserId(bundle), ResultBundles.getUserName(bundle), ResultBundles.getToken(bundle), ResultBundles.getCustomParams(bundle));
                break;
            }
            case 302:
                User.getInstance().loginFailed((String) msg.obj);
                break;
            case 303:
                User.getInstance().loginCancel();
                break;
            case 401: {
                Object[] obj = (Object[]) msg.obj;

                Activity activity = (Activity) obj[0];
                Bundle bundle = (Bundle) obj[1];
                User.getInstance().switchAccountSuccess(activity, ResultBundles.getUserId(bundle), ResultBundles.getUserName(bundle), ResultBundles.getToken(bundle), ResultBundles.getCustomParams(bundle));
                break;
            }
            case 402:
                User.getInstance().switchAccountFailed((String) msg.obj);
                break;
            case 403:
                User.getInstance().switchAccountCancel();
                break;
            case 601: {
                Bundle bundle = (Bundle) msg.obj;

                Pay.getInstance().paySuccess(ResultBundles.getSdkOrderId(bundle), ResultBundles.getCpOrderId(bundle), ResultBundles.getExtraParams(bundle));
                break;
            }
            case 602: {
                Bundle bundle = (Bundle) msg.obj;

                Pay.getInstance().payFailed(ResultBundles.getCpOrderId(bundle), ResultBundles.getPayMessage(bundle));
                break;
            }
            case 603:
                Pay.getInstance().payCancel((String) msg.obj);
                break;
            case 701:
                if(TorsaTo.getInstance().getKickListener() != null) {
                    // msg.arg1 carries the integer code passed to onKick; with no kick listener
                    // the message is dropped.
                    TorsaTo.getInstance().getKickListener().onKick(msg.arg1, (String) msg.obj);
                }
                break;
            case 901:
                if(TorsaTo.getInstance().getExtendListener() != null) {
                    // With no extend listener, both 901 and 902 are dropped.
                    TorsaTo.getInstance().getExtendListener().onSuc(msg.arg1, (Bundle) msg.obj);
                }
                break;
            case 902:
                if(TorsaTo.getInstance().getExtendListener() != null) {
                    TorsaTo.getInstance().getExtendListener().onFail(msg.arg1, (String) msg.obj);
                }
                break;
            case 801:
                if(TorsaTo.getInstance().getAccountDeleteListener() != null) {
                    TorsaTo.getInstance().getAccountDeleteListener().onSuccess();
                    break;
                }
                // Without an account-delete listener the deletion is reported as a logout
                User.getInstance().logoutSuccess();
                break;
            case 802:
                if(TorsaTo.getInstance().getAccountDeleteListener() != null) {
                    // Unlike 801, a cancel with no listener has no fallback and is dropped.
                    TorsaTo.getInstance().getAccountDeleteListener().onCancel();
                }
                break;
        }
    }

    @Override
    public Handler getInitListener() {
        // Every getter returns this, so one queue serves every callback type and its messages are
        // handled one at a time on the main thread.
        return this;
    }

    @Override
    public Handler getExitListener() {
        return this;
    }

    @Override
    public Handler getLogoutListener() {
        return this;
    }

    @Override
    public Handler getLoginListener() {
        return this;
    }

    @Override
    public Handler getSwitchAccountListener() {
        return this;
    }

    @Override
    public Handler getPayListener() {
        return this;
    }

    public Handler getKickListener() { return this; }

    public Handler getExtendListener() { return this; }

    @Override
    public Handler getAccountDeleteListener() { return this; }
}
