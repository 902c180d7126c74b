package com.ralsatec.global.ui.dialog;

import android.app.Activity;

import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.global.Global;

import java.util.Map;

/**
 * HgActivity types 1 and 11: the bind screen of the logged-in account, opened by the game's bind
 * call. Its bind result is kept (a close without a bind is a cancel) and HgActivity hands it on
 * when it closes.
 */
public class AlreadyRelatedDialog extends RelationDialog {

    public AlreadyRelatedDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void initData(Map<String, Object> data) {
        // "type" is HgActivity's type here, not the bind screen's "pay_layout" type.
        data.remove("type");
        super.initData(data);
        Global.getInstance().saveBindResult(OnResultListener.V_STATE_CANCEL, null, 0);
    }
}
