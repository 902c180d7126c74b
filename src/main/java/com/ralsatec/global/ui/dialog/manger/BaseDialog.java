package com.ralsatec.global.ui.dialog.manger;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.belneria.hierarchy.dialog.LoadingDialog;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ResUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the SDK's screens. DialogManager creates one with its Activity, hands it the params
 * (initData) and shows it; the first show inflates getLayoutId() (0 = no layout), then calls
 * initViews() and updateLayoutParams(); showAfter() runs after each show. Closing it in any way
 * takes it off the manager's stack.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    /** The host activity, under each name the screens use. */
    public final Activity activity, baseActivity, mActivity, ownerActivity;
    public final Handler handler = new Handler(Looper.getMainLooper()), mHandler = handler;
    private Map<String, Object> data = new HashMap<>();
    private LoadingDialog progress;

    public BaseDialog(Activity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.activity = baseActivity = mActivity = ownerActivity = activity;
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    /** Sizes the panel; screens call super first. */
    public void updateLayoutParams() {
    }

    public void showAfter() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void onConfigurationChanged(Configuration configuration) {
    }

    @Override
    public void onClick(View v) {
    }

    /** Back closes nothing here: each screen's own onBackPressed closes it or keeps it open. */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutId() != 0) {
            setContentView(LayoutInflater.from(activity).inflate(ResUtils.id(activity, getLayoutId()), null));
        }
        initViews();
        if (getLayoutId() != 0) {
            updateLayoutParams();
        }
    }

    @Override
    public void show() {
        super.show();
        showAfter();
    }

    @Override
    public void dismiss() {
        closeProgress();
        super.dismiss();
        DialogManager.remove(this);
    }

    /** Closes this screen. */
    public void close() {
        dismiss();
    }

    public void dismissDialog() {
        close();
    }

    public void initData(Map<String, Object> data) {
        if (data != null) {
            this.data = data;
        }
    }

    public Object getDataParam(String key) {
        return data.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getDataParam(String key, T defValue) {
        Object value = data.get(key);
        return value == null ? defValue : (T) value;
    }

    public DialogManager.Params<String, Object> createParams() {
        return DialogManager.newParams();
    }

    public Activity getActivity() {
        return activity;
    }

    public <T extends View> T findView(int id) {
        return findViewById(ResUtils.id(activity, id));
    }

    public String getString(int resId) {
        return activity.getString(ResUtils.id(activity, resId));
    }

    /** Base panel size: 90% and 75% of the screen's shorter side. */
    public int getLayoutWidth() {
        return (int) (shortSide() * 0.9);
    }

    public int getLayoutHeight() {
        return (int) (shortSide() * 0.75);
    }

    private int shortSide() {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    public boolean isLandscape() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public int dp2px(int dp) {
        return CommonUtils.dp2px(activity, dp);
    }

    public void showProgress() {
        showProgress(null, false, null);
    }

    /** Spinner over this screen; msg null keeps the default text. */
    public void showProgress(String msg, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        if (progress == null) {
            progress = new LoadingDialog(activity);
        }
        if (msg != null) {
            progress.setTitle(msg);
        }
        progress.setCancelable(cancelable);
        progress.setOnCancelListener(cancelListener);
        progress.show();
    }

    public void closeProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    public void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    public void copyText(String text) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
