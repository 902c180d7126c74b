// Stand-in for the Facebook SDK's log categories.
package com.facebook;

public enum LoggingBehavior {
    REQUESTS, APP_EVENTS, DEVELOPER_ERRORS
}
