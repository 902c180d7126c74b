package com.belneria.hierarchy.config;

/**
 * Preference keys and dialog extras of the account SDK.
 */
public class ExtraKeys {
    // Credentials of the last account, e-mail and suid login (LoginManager), prefilled by the pages.
    public static final String LOGIN_TYPE = "hg_login_type";
    public static final String ACCOUNT_NAME = "hg_account_name";
    public static final String ACCOUNT_PASSWORD = "hg_account_password";
    public static final String EMAIL = "hg_email";
    public static final String EMAIL_PASSWORD = "hg_email_password";
    public static final String SUID = "hg_suid";
    public static final String SUID_PASSWORD = "hg_suid_password";

    // The last login, replayed by the quick login (LoginFlow).
    public static final String LAST_LOGIN_TYPE = "hg_last_login_type";
    public static final String LAST_ACCOUNT = "hg_last_account";
    public static final String LAST_ACCOUNT_PASSWORD = "hg_last_account_password";
    public static final String LAST_EMAIL = "hg_last_email";
    public static final String LAST_EMAIL_PASSWORD = "hg_last_email_password";
    public static final String LAST_SUID = "hg_last_suid";
    public static final String LAST_SUID_PASSWORD = "hg_last_suid_password";

    // The guest bind reminder's setting: "1" ("don't remind me") stops it, unset or "0" shows it.
    public static final String KEY_SHOW_TOURIST = "hgIsShowTourist";
    public static final String NO_MORE_TIPS_KEY = KEY_SHOW_TOURIST;
    public static final String KEY_LOGIN_CHANNEL = "hg_login_channel";

    // Where a bind dialog was opened from, and the values it may hold.
    public static final String KEY_RELATION_TYPE = "key_relation_type";
    public static final String KEY_RELATION_NEXT = "key_relation_next";
    public static final String RELATION_FORCE_BIND_EMAIL = "relation_force_bind_email";
    public static final String RELATION_BIND_EMAIL = "relation_bind_email";
    public static final String RELATION_SAVE_ACCOUNT = "relation_save_account";

    // Steps the account-deletion tip and the e-mail bind dialog go through.
    public static final String KEY_NEXT_STEP = "key_next_step";
    public static final String KEY_AFTER_NEXT_STEP = "key_after_next_step";
    public static final String STEP_BIND_EMAIL = "step_bind_email";
    public static final String STEP_FINISH_LOGIN = "step_finish_login";
    public static final String KEY_FORCE_BIND = "key_force_bind";
    public static final String KEY_FROM_EMAIL_BIND = "key_from_email_bind";
}
