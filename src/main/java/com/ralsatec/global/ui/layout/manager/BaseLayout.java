package com.ralsatec.global.ui.layout.manager;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.ralsatec.global.utils.ResUtils;

import java.util.Map;

/**
 * A full-screen SDK screen shown as its host activity's content: LayoutManager creates it with
 * the activity, hands it the params (initData), then inflates getLayoutId() and calls initViews().
 */
public abstract class BaseLayout extends FrameLayout {
    public final Activity activity;
    private Map<String, Object> data;

    public BaseLayout(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public void initData(Map<String, Object> data) {
        this.data = data;
    }

    public Object getDataParam(String key) {
        return data.get(key);
    }

    void create() {
        LayoutInflater.from(activity).inflate(ResUtils.id(activity, getLayoutId()), this, true);
        initViews();
    }

    /** Back on this screen; by default it closes. */
    public void onBackPressed() {
        close();
    }

    /** The host is going away. */
    public void onDestroy() {
    }

    public void close() {
        LayoutManager.remove(this);
    }
}
