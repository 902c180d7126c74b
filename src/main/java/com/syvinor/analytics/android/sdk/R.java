package com.syvinor.analytics.android.sdk;

public final class R {
    private R() {}
    public static final class id {
        private id() {}

        public static final int analytics_tag_view_webview = 2131166083;
        public static final int analytics_tag_view_id = 2131166081;
        public static final int analytics_tag_view_activity = 2131166086;
        public static final int analytics_tag_view_properties = 2131166085;
        public static final int analytics_tag_view_fragment_name2 = 2131166082;
        public static final int analytics_tag_view_fragment_name = 2131166087;

        public static final int analytics_tag_view_ignored = 2131166079;
        public static final int analytics_tag_view_onclick_timestamp = 2131166084;

        public static final int analytics_tag_view_webview_visual = 2131166080;

        public static final int analytics_tag_view_tree_observer_listeners = 2131166089;
        public static final int analytics_tag_view_value = 2131166088;
    }
}
