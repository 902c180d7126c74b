// Stand-in for the LINE SDK's login result: the signed-in user and token, or a cancel.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

import standin.SignIns;

public class LineLoginResult {
    private final SignIns.Account account;

    LineLoginResult(SignIns.Account account) {
        this.account = account;
    }

    /**
     * Gives only SUCCESS or CANCEL; the LINE SDK can also report failures such as NETWORK_ERROR or
     * SERVER_ERROR.
     */
    public LineApiResponseCode getResponseCode() {
        return account == null ? LineApiResponseCode.CANCEL : LineApiResponseCode.SUCCESS;
    }

    public LineCredential getLineCredential() {
        return account == null ? null : new LineCredential(new LineAccessToken(account.token));
    }

    public LineProfile getLineProfile() {
        return account == null ? null : new LineProfile(account.id, account.name);
    }

    public LineApiError getErrorData() {
        return account == null ? new LineApiError("login cancelled") : LineApiError.DEFAULT;
    }
}
