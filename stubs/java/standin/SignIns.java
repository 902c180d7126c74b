// Stand-in for the third-party sign-in services themselves (their apps, account pages and servers), shared by the
// sign-in SDK stand-ins (LINE, Twitter, Google, Play Games, Facebook, VK ID, Huawei, OPPO, GameWith).
// A run or test says who signs in next at a service; with nothing set the user cancels. Every sign-in asked for is kept.
package standin;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SignIns {
    /** A service account: its id, display name, access token and (OAuth 1) token secret. */
    public static final class Account {
        public final String id, name, token, secret;

        Account(String id, String name, String token, String secret) {
            this.id = id;
            this.name = name;
            this.token = token;
            this.secret = secret;
        }
    }

    private static final Map<String, Account> NEXT = new HashMap<>();
    private static final List<String> ASKED = new ArrayList<>();

    private SignIns() {
    }

    /** The next sign-in at the service gives this account. */
    public static synchronized void next(String service, String id, String name, String token, String secret) {
        NEXT.put(service, new Account(id, name, token, secret));
    }

    /** A sign-in at the service: what the app sent is kept; the account set for it, or null for a cancel. */
    public static synchronized Account signIn(String service, String sent) {
        ASKED.add(service + ": " + sent);
        return NEXT.remove(service);
    }

    /** "service: what the app sent" for every sign-in so far. */
    public static synchronized List<String> asked() {
        return new ArrayList<>(ASKED);
    }

    /** The service's sign-in page, for the SDKs that sign in through an activity result. */
    public static Intent page(Context context, String service, String sent) {
        return new Intent(context, SignInActivity.class).putExtra("service", service).putExtra("sent", sent);
    }

    /** The account a page returned (extras id, name, token, secret), null when it was cancelled. */
    public static Account fromResult(Intent data) {
        if (data == null || !data.hasExtra("token")) {
            return null;
        }
        return new Account(data.getStringExtra("id"), data.getStringExtra("name"),
                data.getStringExtra("token"), data.getStringExtra("secret"));
    }
}
