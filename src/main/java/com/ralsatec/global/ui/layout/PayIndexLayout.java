package com.ralsatec.global.ui.layout;

import android.app.Activity;

import com.ralsatec.global.R;
import com.ralsatec.global.ui.layout.manager.BaseLayout;

/**
 * The pay screen (HgActivity type 2).
 */
public class PayIndexLayout extends BaseLayout {

    public PayIndexLayout(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_layout_pay_index;
    }

    @Override
    public void initViews() {
    }
}
