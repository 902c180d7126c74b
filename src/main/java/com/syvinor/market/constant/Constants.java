package com.syvinor.market.constant;

import android.os.Environment;

public class Constants {
    public static class Path {
        /**
         * Log root; Logger writes there only when the app's folder inside it exists.
         */
        public static final String PATH_LOG = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mksdk/log";
    }
}
