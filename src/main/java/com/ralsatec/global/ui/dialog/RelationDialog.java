/*
 * Offers the signed-in user a row of third-party and email options for binding another sign-in to
 * the current account. initViews hides each option whose Global switch is off or whose
 * ThirdChannel is unsupported, and shows a custom scroll bar when more than four remain. A tap
 * starts that channel's login with this dialog as the listener, or opens the email verify-code
 * dialog. onLoginSucceed passes the third-party token to bindThirdAccount, which posts it together
 * with the current account token to the bind endpoint. Server success updates the global login
 * result and opens RelationTipDialog; failure opens RelationFailedDialog. loginPending, onResume
 * and hideProgressTask together close the progress indicator when a login screen returns without
 * any callback.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belneria.hierarchy.config.ExtraKeys;
import com.belneria.hierarchy.config.ApiConfig.ApiEndpoint;
import com.belneria.hierarchy.model.LoginResult2;
import com.belneria.hierarchy.http.ResultCallback;
import com.belneria.hierarchy.login2.NetworkClient;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.email.EmailSendVerifyCodeDialog;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.widget.CustomHorizontalScrollView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RelationDialog extends BaseDialog implements OnLoginListener {

    public ImageView closeButton;
    public LinearLayout facebookLayout;
    public LinearLayout googleLayout;
    public LinearLayout vkLayout;
    public LinearLayout playGameLayout;
    public LinearLayout twitterLayout;
    public LinearLayout lineLayout;
    public LinearLayout hmsLayout;
    public LinearLayout oppoLayout;
    public LinearLayout emailLayout;
    public LinearLayout gameWithLayout;
    /**
     * Set just before a login starts; cleared by every login callback and by onResume. True means
     * progress is showing and no result has arrived yet.
     */
    public boolean loginPending = false;
    /**
     * The "type" data entry, defaulting to "" so closeDialog never compares against null;
     * "pay_layout" makes closing dismiss every dialog.
     */
    public String type;
    /**
     * From ExtraKeys.KEY_RELATION_TYPE. The force-bind-email value hides the close icon and stops
     * the back key from closing; the value is also passed on to RelationTipDialog.
     */
    public String bindSource;
    /**
     * Number of visible rows in ll_login_way, counted in initViews after the hiding rules run.
     */
    public int count;

    public RelationDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_relate;
    }

    @Override
    public void initData(Map<String, Object> data) {
        super.initData(data);
        type = getDataParam("type", "");
        bindSource = getDataParam(ExtraKeys.KEY_RELATION_TYPE, "");
    }

    @Override
    public void initViews() {
        closeButton = findView(R.id.img_close);
        closeButton.setOnClickListener(this);
        if (ExtraKeys.RELATION_FORCE_BIND_EMAIL.equals(bindSource)) {
            // When email binding is forced, the icon is hidden; onBackPressed applies the same
            // rule to the back key.
            closeButton.setVisibility(View.GONE);
        }

        TextView uidText = findView(R.id.txt_uid);
        LoginResult2 loginResult = Global.getInstance().getLoginResult();
        // Uses the global login result without a null check, so a login must have finished before
        // this dialog opens.
        uidText.setText("UID: " + loginResult.getUid() + ", " + getString(R.string.hg_sdk_select_mode_to_save));
        googleLayout = findView(R.id.layout_google);
        googleLayout.setOnClickListener(this);
        // Every option below follows this rule: it stays shown only when both its Global switch
        // and its channel support are true.
        if (!Global.getInstance().isShowGp() || !ThirdChannel.GOOGLE.isSupport()) {
            googleLayout.setVisibility(View.GONE);
        }
        playGameLayout = findView(R.id.layout_play_game);
        playGameLayout.setOnClickListener(this);
        if (!Global.getInstance().isShowPlayGame() || !ThirdChannel.PLAY_GAME.isSupport()) {
            playGameLayout.setVisibility(View.GONE);
        }
        vkLayout = findView(R.id.layout_vk_id);
        vkLayout.setOnClickListener(this);
        if (!Global.getInstance().isShowVKID() || !ThirdChannel.VKID.isSupport()) {
            vkLayout.setVisibility(View.GONE);
        }
        facebookLayout = findView(R.id.layout_facebook);
        facebookLayout.setOnClickListener(this);
        if (!Global.getInstance().isShowFb() || !ThirdChannel.FB.isSupport()) {
            facebookLayout.setVisibility(View.GONE);
        }
        twitterLayout = findView(R.id.layout_twitter);
        twitterLayout.setOnClickListener(this);
        if (!Global.getInstance().isShowTwitter() || !ThirdChannel.TWITTER.isSupport()) {
            twitterLayout.setVisibility(View.GONE);
        }
        lineLayout = findView(R.id.layout_line);
        lineLayout.setOnClickListener(this);
        if (!Global.getInstance().isShowLine() || !ThirdChannel.LINE.isSupport()) {
            lineLayout.setVisibility(View.GONE);
        }
        hmsLayout = findView(R.id.layout_hms);
        hmsLayout.setOnClickListener(this);
        if (!Global.getInstance().isShowHmsLogin() || !ThirdChannel.HMS_LOGIN.isSupport()) {
            hmsLayout.setVisibility(View.GONE);
        }
        oppoLayout = findView(R.id.layout_oppo);
        oppoLayout.setOnClickListener(this);
        if (!Global.getInstance().isShowOPPOLogin() || !ThirdChannel.OPPO_LOGIN.isSupport()) {
            oppoLayout.setVisibility(View.GONE);
        }
        gameWithLayout = findView(R.id.layout_gamewith);
        gameWithLayout.setOnClickListener(this);
        if (!Global.getInstance().isShowGameWith() || !ThirdChannel.GAMEWITH.isSupport()) {
            gameWithLayout.setVisibility(View.GONE);
        }
        emailLayout = findView(R.id.layout_email_login);
        emailLayout.setOnClickListener(this);
        if (!Global.getInstance().isShowEmailLogin() || !ThirdChannel.EMAIL_LOGIN.isSupport()) {
            emailLayout.setVisibility(View.GONE);
        }
        LinearLayout loginWay = findViewById(R.id.ll_login_way);
        // Counts every child of ll_login_way that is still VISIBLE, whether or not it is one of
        // the option fields above.
        for (int i = 0; i < loginWay.getChildCount(); i++) {
            if (loginWay.getChildAt(i).getVisibility() == View.VISIBLE) {
                count++;
            }
        }
        FrameLayout flScrollBar = findViewById(R.id.fl_scroll_bar);
        // More than four visible options show the scroll bar; e.g. six visible options show it and
        // four hide it.
        if (count > 4) {
            flScrollBar.setVisibility(View.VISIBLE);
        } else {
            flScrollBar.setVisibility(View.GONE);
        }
        ImageView imgScrollBar = findViewById(R.id.img_scroll_bar);
        ImageView backView = findViewById(R.id.backView);
        CustomHorizontalScrollView horizontalScrollView = findViewById(R.id.horizontal_scroll_login_way);
        horizontalScrollView.setOnScrollListener((x, range) -> {
            updateScrollBar(flScrollBar, imgScrollBar, backView, x, range);
        });
    }

    public static void updateScrollBar(FrameLayout flScrollBar, ImageView imgScrollBar, ImageView backView, int x, int range) {
        // Nothing is moved while the bar is hidden.
        if (flScrollBar.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imgScrollBar.getLayoutParams();
            // Scales the scroll position into the free track width; e.g. x 150 of range 300, with
            // a 200-wide track and a 50-wide thumb, gives 150 * 150 / 300 = 75. Multiplying before
            // dividing keeps precision in integer math. range must be nonzero, and backView must
            // have FrameLayout params with a fixed width.
            int currentX = x * (((FrameLayout.LayoutParams) backView.getLayoutParams()).width - layoutParams.width) / range;
            layoutParams.setMarginStart(currentX);
            imgScrollBar.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void updateLayoutParams() {
        super.updateLayoutParams();
        // Uses the base size with no scaling.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getLayoutWidth(), getLayoutHeight());
        layoutParams.gravity = Gravity.CENTER;
        View contentLayout = findView(R.id.layout_root);
        contentLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onBackPressed() {
        // super runs first in every case; the force-bind-email case only skips closeDialog.
        super.onBackPressed();
        if (!ExtraKeys.RELATION_FORCE_BIND_EMAIL.equals(bindSource)) {
            closeDialog();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == closeButton) {
            closeDialog();
        } else if (v == facebookLayout) {
            // Set before the login starts so that onResume, on return from the login screen, can
            // tell a login was in progress.
            loginPending = true;
            showProgress();
            ThirdController.loginThird(activity, ThirdChannel.FB, this);
        } else if (v == googleLayout) {
            loginPending = true;
            showProgress();
            ThirdController.loginThird(activity, ThirdChannel.GOOGLE, this);
        } else if (v == playGameLayout) {
            loginPending = true;
            showProgress();
            ThirdController.loginThird(activity, ThirdChannel.PLAY_GAME, this);
        } else if (v == vkLayout) {
            loginPending = true;
            showProgress();
            ThirdController.loginThird(activity, ThirdChannel.VKID, this);
        } else if (v == twitterLayout) {
            loginPending = true;
            showProgress();
            ThirdController.loginThird(activity, ThirdChannel.TWITTER, this);
        } else if (v == lineLayout) {
            loginPending = true;
            showProgress();
            ThirdController.loginThird(activity, ThirdChannel.LINE, this);
        } else if (v == hmsLayout) {
            loginPending = true;
            showProgress();
            ThirdController.loginThird(activity, ThirdChannel.HMS_LOGIN, this);
        } else if (v == oppoLayout) {
            loginPending = true;
            showProgress();
            ThirdController.loginThird(activity, ThirdChannel.OPPO_LOGIN, this);
        } else if (v == gameWithLayout) {
            loginPending = true;
            showProgress();
            ThirdController.loginThird(activity, ThirdChannel.GAMEWITH, this);
        } else if (v == emailLayout) {
            loginPending = true;
            showProgress();
            // The email path passes this dialog as "bind_listener" with func_type 2 and leaves
            // loginPending set, so onResume handles the return the same way.
            DialogManager.showDialog(activity, EmailSendVerifyCodeDialog.class,
                    DialogManager.newParams().with("key_overlay", true).with("bind_listener", this)
                            .with("func_type", 2), false);
        }
    }

    public final void closeDialog() {
        // "pay_layout" clears the whole dialog stack; any other type closes through
        // DialogManager.close.
        if (type.equals("pay_layout")) {
            DialogManager.dismissAll(activity);
        } else {
            DialogManager.close(activity);
        }
    }

    @Override
    public void onLoginSucceed(final ThirdChannel channel, final LoginResult result) {
        loginPending = false;
        // Cancels a hide posted by onResume so the progress stays up during the bind request; the
        // request callbacks close it.
        handler.removeCallbacks(hideProgressTask);
        // The account token comes from Global, so the third-party account is bound to the account
        // currently signed in.
        bindThirdAccount(channel, Global.getInstance().getLoginResult().getAccessToken(), result);
    }

    @Override
    public void onLoginFailed(ThirdChannel channel, String errorMsg) {
        loginPending = false;
        handler.removeCallbacks(hideProgressTask);
        // Failure and cancel both close the progress at once and show a toast; no bind is
        // attempted.
        closeProgress();
        showToast(errorMsg);
    }

    @Override
    public void onLoginCancel(ThirdChannel channel) {
        loginPending = false;
        handler.removeCallbacks(hideProgressTask);
        closeProgress();
        showToast(getString(R.string.hg_str_login_cancle));
    }

    public Runnable hideProgressTask = new Runnable() {
        @Override
        public void run() {
            closeProgress();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Returning from a third-party login screen: hide the progress if no callback arrives
        if (loginPending) {
            loginPending = false;
            // If a login callback arrives within one second it removes this task; otherwise the
            // progress is closed. loginPending is already false at this point.
            handler.postDelayed(hideProgressTask, 1000);
        }
    }

    public final void bindThirdAccount(final ThirdChannel channel, String accessToken, final LoginResult result) {
        JSONObject jsonObject = new JSONObject();
        // Copies the third-party result's extra map into JSON; an entry that JSONObject rejects is
        // printed and skipped.
        for (Map.Entry<String, Object> entry : result.getExtra().entrySet()) {
            try {
                jsonObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        HashMap<String, Object> params = new HashMap<>();
        // userType is the channel's integer value, accessToken the current account token, cToken
        // and cUid the third-party token and open id, and extra the JSON built above.
        params.put("userType", channel.getValueInt());
        params.put("accessToken", accessToken);
        params.put("cToken", result.getAccessToken());
        params.put("cUid", result.getOpenId());
        params.put("extra", jsonObject.toString());
        NetworkClient.request(activity, ApiEndpoint.THIRD_BIND.getUrl(), params, new ResultCallback<LoginResult2>() {
            @Override
            public LoginResult2 getResponseResultObject() {
                return new LoginResult2();
            }

            @Override
            public void onSuccess(final LoginResult2 bindResult, boolean isCache) {
                CommonUtils.emailSpecial(channel, bindResult, result);
                bindResult.applyThirdResult(result);
                // Stores the merged result globally together with the same extra JSON that was
                // sent.
                Global.getInstance().updateLoginResult(bindResult, jsonObject.toString());
                Global.getInstance().saveBindResult(OnResultListener.V_STATE_SUCCESS, bindResult.getMsg(), channel.getValueInt());
                RelationDialog.this.closeProgress();
                // Config for the current game id is cleared before the tip dialog opens.
                ConfigUtil.clear(activity, Global.getInstance().getGameId());
                DialogManager.showDialog(activity, RelationTipDialog.class,
                        RelationDialog.this.createParams().with("key_overlay", true).with("type", type)
                                .with(ExtraKeys.KEY_RELATION_TYPE, bindSource), true);
                // Once the tip dialog is shown, tourist mode is hidden and the tourist cache for
                // the bound account's suid is removed.
                CommonUtils.setHideTourist();
                CommonUtils.removeTouristCacheAfterBind(activity, bindResult.getSuid());
            }

            @Override
            public void onFailure(int code, String msg) {
                RelationDialog.this.closeProgress();
                // A failure is saved with channel value 0, not with the attempted channel.
                Global.getInstance().saveBindResult(OnResultListener.V_STATE_FAILED, msg, 0);
                DialogManager.show(activity, RelationFailedDialog.class,
                        RelationDialog.this.createParams().with("key_overlay", true)
                                .with("error_msg", msg).with("type", type));
            }
        });
    }
}
