// Stand-in for the AppsFlyer SDK's OneLink generator: builds the link locally from the OneLink
// template id and the parameters instead of asking AppsFlyer's server.
package com.appsflyer.share;

import android.content.Context;
import android.net.Uri;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.CreateOneLinkHttpTask;

import java.util.LinkedHashMap;
import java.util.Map;

public class LinkGenerator {
    private final String packageName;
    private final Map<String, String> params = new LinkedHashMap<>();

    LinkGenerator(String packageName) {
        this.packageName = packageName;
    }

    public LinkGenerator addParameter(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Map<String, String> getUserParams() {
        return params;
    }

    /**
     * The listener is called before this returns, on the caller's thread, while the SDK answers
     * later, after a server request.
     */
    public void generateLink(Context context, CreateOneLinkHttpTask.ResponseListener listener) {
        String template = AppsFlyerLib.getInstance().appInviteOneLink();
        if (template == null) {
            listener.onResponseError("no OneLink template id");
            return;
        }
        Uri.Builder b = Uri.parse("https://onelink.invalid/" + template).buildUpon()
                .appendQueryParameter("af_pkg", packageName);
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) b.appendQueryParameter(e.getKey(), e.getValue());
        }
        listener.onResponse(b.build().toString());
    }
}
