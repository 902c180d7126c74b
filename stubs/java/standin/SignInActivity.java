// Stand-in for a third-party service's sign-in page (the LINE app, Google's account chooser, Twitter's OAuth page ...):
// signs in the account SignIns holds for the service and returns it as the activity result, or returns a cancel.
package standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SignIns.Account account = SignIns.signIn(getIntent().getStringExtra("service"), getIntent().getStringExtra("sent"));
        if (account == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("id", account.id).putExtra("name", account.name)
                    .putExtra("token", account.token).putExtra("secret", account.secret));
        }
        finish();
    }
}
