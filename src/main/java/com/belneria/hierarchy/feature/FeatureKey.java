package com.belneria.hierarchy.feature;

/**
 * Flags of FeatureSwitch.
 */
public enum FeatureKey {
    /** A visible login was started and its page has not closed yet. */
    START_LOGIN,
    /** The login-success tip was already shown, so its result is delivered without another tip. */
    SHOW_LOGIN_TIP,
    /** The protocol consent page is open. */
    PAGE_PROTOCOL
}
