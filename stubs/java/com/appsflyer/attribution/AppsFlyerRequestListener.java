// Stand-in for the AppsFlyer SDK's per-event result callback.
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String error);
}
