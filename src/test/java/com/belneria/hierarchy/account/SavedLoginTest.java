/*
 * Runs under Robolectric against the app's real shared preferences and cache and checks three
 * write-then-read pairs: an AES-encrypted token, an int flag read back as a String, and a login
 * history filtered into saved accounts. Each test writes through one API and reads through
 * another, so a format change on either side shows up here.
 */
package com.belneria.hierarchy.account;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.belneria.hierarchy.login2.AesCipher;
import com.belneria.hierarchy.login2.CacheStore;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.ConstantUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** What a later login reads back from what an earlier one saved. */
@RunWith(RobolectricTestRunner.class)
public class SavedLoginTest {
    /**
     * Robolectric's application context; its preferences start empty for each test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cachedThirdPartyTokenReadsBack() throws Exception {
        // Saved as CommonUtils.saveThirdLoginData does, read as LoginManager.tryAutoLogin does.
        ConfigUtil.writeConfig2SharedPreferences(context, "hg.account.type.1",
                new String(AesCipher.encrypt("tok-123".getBytes(), ConstantUtils.AES_ENC_KEY)));
        // The token is stored and read back as a String and then turned back into bytes for
        // decrypt, so this also checks that encrypt's output survives the String conversion.
        String saved = ConfigUtil.readConfigFromSharedPreferences(context, "hg.account.type.1");
        assertEquals("tok-123", new String(AesCipher.decrypt(saved.getBytes(), ConstantUtils.AES_ENC_KEY)));
    }

    @Test
    public void flagWrittenAsIntReadsAsString() {
        // CommonUtils.setHideTourist writes an int, onLoginSuccessImpl compares the String with "0".
        ConfigUtil.writeConfig2SharedPreferences(context, "hgIsShowTourist", 0);
        // An int written under a key reads back as its String form, "0".
        assertEquals("0", ConfigUtil.readConfigFromSharedPreferences(context, "hgIsShowTourist"));
        // A key that was never written returns the given default, here -1.
        assertEquals(-1, ConfigUtil.readConfigFromSharedPreferences(context, "never-written", -1));
    }

    @Test
    public void accountLoginsOfTheHistoryPrefillTheAccountPage() {
        ArrayList<HistoryUser> users = new ArrayList<>();
        // A type 0 entry without a password and a type 9 entry with one.
        users.add(user(0, "guest", null));
        users.add(user(9, "alice", "pw1"));
        CacheStore.getInstance(context).putObject("loginSwitchAccount", users);
        List<SavedAccount> saved = LocalAccountRepository.getSavedAccounts(context);
        // Only the type 9 entry is expected back, with its name and password becoming account and
        // password.
        assertEquals(1, saved.size());
        assertEquals("alice", saved.get(0).account);
        assertEquals("pw1", saved.get(0).password);
    }

    /**
     * Builds a history entry whose suid is derived from the name, for example "s-alice".
     */
    private static HistoryUser user(int type, String name, String password) {
        HistoryUser u = new HistoryUser();
        u.loginType = type;
        u.suid = "s-" + name;
        u.username = name;
        u.password = password;
        return u;
    }
}
