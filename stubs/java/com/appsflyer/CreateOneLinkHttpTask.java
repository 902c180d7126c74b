// Stand-in for the AppsFlyer SDK's OneLink request; only its result callback is used.
package com.appsflyer;

public class CreateOneLinkHttpTask {
    public interface ResponseListener {
        void onResponse(String oneLinkUrl);

        void onResponseError(String error);
    }
}
