package androidx.cardview;

public final class R {
    private R() {}

    public static final class attr {
        public static final int cardBackgroundColor = 2130903860;
        public static final int cardCornerRadius = 2130903563;
        public static final int cardElevation = 2130903659;
        public static final int cardMaxElevation = 2130903846;
        public static final int cardPreventCornerOverlap = 2130903251;
        public static final int cardUseCompatPadding = 2130903194;
        public static final int cardViewStyle = 2130903590;
        public static final int contentPadding = 2130903799;
        public static final int contentPaddingBottom = 2130903833;
        public static final int contentPaddingLeft = 2130903202;
        public static final int contentPaddingRight = 2130903423;
        public static final int contentPaddingTop = 2130903425;

        private attr() {}
    }

    public static final class color {
        public static final int cardview_dark_background = 2130968720;
        public static final int cardview_light_background = 2130968830;
        public static final int cardview_shadow_end_color = 2130968717;
        public static final int cardview_shadow_start_color = 2130968839;

        private color() {}
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131034218;
        public static final int cardview_default_elevation = 2131034153;
        public static final int cardview_default_radius = 2131034378;

        private dimen() {}
    }

    public static final class style {
        public static final int Base_CardView = 2131558591;
        public static final int CardView = 2131558715;
        public static final int CardView_Dark = 2131558983;
        public static final int CardView_Light = 2131558511;

        private style() {}
    }

    public static final class styleable {
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;
        public static final int[] CardView = { 16843071, 16843072, 2130903860, 2130903563, 2130903659, 2130903846,
                2130903251, 2130903194, 2130903799, 2130903833, 2130903202, 2130903423, 2130903425, };

        private styleable() {}
    }
}
