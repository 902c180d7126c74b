package com.ralsatec.global;

import android.app.Activity;

/**
 * Base of the SDK's own host activities. Such an activity shows only SDK dialogs, so
 * DialogManager finishes it when its last dialog closes.
 */
public class BaseActivity extends Activity {
}
