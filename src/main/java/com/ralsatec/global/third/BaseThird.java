package com.ralsatec.global.third;

import android.app.Activity;
import android.content.Intent;

import com.ralsatec.global.third.interfaces.OnLoginListener;

import java.util.Map;

/**
 * A login way, made by ThirdController for one activity with an (Activity) constructor. init gets
 * the app's settings (manifest meta-data, values as text); the activity's results and lifecycle
 * reach it through ThirdController.
 */
public abstract class BaseThird {
    protected Activity mActivity;

    public BaseThird(Activity activity) {
        this.mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public abstract ThirdChannel getChannel();

    public void init(Map<String, Object> manifest) {
    }

    public abstract void login(OnLoginListener listener);

    public boolean isSessionValid() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
