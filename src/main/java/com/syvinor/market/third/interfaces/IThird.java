/*
 * Contract for a third-party channel adapter. The host passes each Activity lifecycle callback,
 * permission result, activity result and new intent along with the Activity. Analytics events and
 * purchases go through sendEvent and logPurchase, and getChannel tells which ThirdChannel the
 * adapter serves.
 */
package com.syvinor.market.third.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syvinor.market.third.ThirdChannel;

public interface IThird {

    ThirdChannel getChannel();

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void sendEvent(String eventName, Bundle bundle);

    void sendEvent(String eventName, Double eventValue, Bundle bundle);


    void logPurchase(String eventName, double eventValue, String currency);

    /**
     * The default does nothing, so only adapters that support a bundle-based purchase call need to
     * override it.
     */
    default void logPurchase(Bundle bundle, String eventName, double amount, String currency){

    }


    /**
     * The default returns null, so callers must handle an adapter that supplies no data.
     */
    default Bundle getData(Activity activity){
        return null;
    }

    default void getUrl(Activity activity, Bundle data, OnResultListener onResultListener){

    }

    default void start(){

    }
}
