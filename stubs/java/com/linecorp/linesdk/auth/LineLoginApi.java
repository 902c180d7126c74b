// Stand-in for the LINE SDK's login: the login page is LINE's (standin.SignIns), for an activity result.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import standin.SignIns;

public class LineLoginApi {
    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return SignIns.page(context, "line", "channel " + channelId + " scopes " + params.scopes);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        return new LineLoginResult(SignIns.fromResult(data));
    }
}
