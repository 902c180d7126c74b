/*
 * Holds constant integer IDs for XML resources as static fields, so code reads them without
 * creating an instance.
 */
package com.misaza.global;

public final class R$xml {
    public static final int standalone_badge = 2131689475;
    public static final int standalone_badge_gravity_bottom_end = 2131689476;
    public static final int standalone_badge_gravity_bottom_start = 2131689477;
    public static final int standalone_badge_gravity_top_start = 2131689478;
    public static final int standalone_badge_offset = 2131689479;

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private R$xml() {
    }
}
