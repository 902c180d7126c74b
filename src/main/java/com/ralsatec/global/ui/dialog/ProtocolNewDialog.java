/*
 * Shows a consent screen with up to three agreement rows, each a checkbox with a linked title,
 * plus an "all" checkbox and accept and cancel buttons. initData must run before initViews,
 * because initViews reads the protocol_items and callback that initData stores. Row listeners and
 * the "all" listener keep each other in step through the suppressCheckEvent flag, and after each
 * row change the accept button is enabled only while every required row is checked. Accepting
 * clears the page mark and notifies the callback. Then, depending on FuncTypeChecker for funcType,
 * it either stores the choices in Global or posts them to the agreement endpoint and closes.
 * Cancel opens a confirmation overlay whose failure path dismisses every dialog.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belneria.hierarchy.config.ApiConfig;
import com.belneria.hierarchy.device.DeviceInfo;
import com.belneria.hierarchy.func.FuncTypeChecker;
import com.belneria.hierarchy.http.ResultCallback;
import com.belneria.hierarchy.login2.LogWriter;
import com.belneria.hierarchy.login2.NetworkClient;
import com.belneria.hierarchy.login2.ResourceLookup;
import com.belneria.hierarchy.login2.StringUtils;
import com.belneria.hierarchy.model.ApiResponse;
import com.belneria.hierarchy.model.ProtocolItems;
import com.belneria.hierarchy.feature.FeatureKey;
import com.belneria.hierarchy.feature.FeatureSwitch;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.listener.IStatusListener;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ProtocolNewDialog extends BaseDialog {
    public static final String TAG = "hgsdk." + ProtocolNewDialog.class.getName();
    /**
     * Opens a tapped link from a row title in a ProtocolsDialog, passing the span's URL under
     * "protocol_url".
     */
    private void openProtocolLink(View anchorView, URLSpan span) {
        DialogManager.show(this.ownerActivity, ProtocolsDialog.class,
                createParams().put("protocol_url", span.getURL()));
    }
    /**
     * Listener for the individual rows. It keeps the "all" box in step with them.
     */
    private void onItemCheckChanged(CheckBox cbAll, CompoundButton buttonView, boolean isChecked) {
        // An empty row list counts as all checked. Setting the "all" box to true when it was false
        // fires onCheckBoxToggled, which rechecks every row with their listeners detached. If the
        // box is already true, Android raises no change event.
        if (isAllChecked()) {
            cbAll.setChecked(true);
        } else if (cbAll.isChecked()) {
            // The flag makes onCheckBoxToggled swallow the event this setChecked(false) raises, so
            // unchecking one row does not uncheck the rest. Example: three rows are checked and
            // the user unchecks row 2; the flag is set, the "all" box turns off, its listener
            // clears the flag and returns, and rows 1 and 3 stay checked.
            this.suppressCheckEvent = true;
            cbAll.setChecked(false);
        }
        // This runs after both branches, so after a row change the button follows the required
        // rows rather than the "all" box.
        CommonUtils.setFancyButtonEnable(this.ownerActivity, this.acceptButton, isRequiredChecked());
    }

    private void onCheckBoxToggled(CompoundButton.OnCheckedChangeListener listener, CompoundButton buttonView, boolean isChecked) {
        // Unchecking triggered by an item change must not propagate to all items
        if (this.suppressCheckEvent) {
            this.suppressCheckEvent = false;
            return;
        }
        // Checking all satisfies every required row, so the button follows isChecked directly;
        // unchecking all disables it.
        CommonUtils.setFancyButtonEnable(this.ownerActivity, this.acceptButton, isChecked);
        // Row listeners are detached during the bulk change. Otherwise each row would re-enter
        // onItemCheckChanged and flip the "all" box mid-loop.
        setItemListeners(null);
        setAllItemsChecked(isChecked);
        setItemListeners(listener);
    }

    /**
     * Row holders in display order, filled by initViews. The build and check methods iterate this
     * list, so it decides what is counted and sent.
     */
    public final List<ProtocolNewItem> itemList = new ArrayList<>();
    public ProtocolItems protocolItems;
    public int funcType;
    public IStatusListener statusListener;
    public FancyButton acceptButton;
    public FancyButton cancelButton;
    /**
     * One-shot flag, set by onItemCheckChanged just before it unchecks the "all" box and cleared
     * by the next onCheckBoxToggled call.
     */
    public boolean suppressCheckEvent;
    public ProtocolNewDialog(Activity activity) {
        super(activity);
        suppressCheckEvent = false;
        // This default holds until initData reads "func_type", which falls back to the same value.
        funcType = 4;
    }
    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_protocol_new;
    }
    @Override
    public void initData(Map<String, Object> dataMap) {
        super.initData(dataMap);
        // The callback and items are cast straight from the map. protocol_items must be present,
        // because initViews calls setLoaded on it unconditionally.
        this.funcType = getDataParam("func_type", 4);
        this.statusListener = (IStatusListener) dataMap.get("k_callback");
        this.protocolItems = (ProtocolItems) dataMap.get("protocol_items");
    }
    @Override
    public void initViews() {
        // Marks the protocol page. acceptProtocol clears this mark; the cancel path does not.
        FeatureSwitch.getInstance().mark(FeatureKey.PAGE_PROTOCOL);
        CheckBox cbAll = findView(R.id.cb_protocol_all);
        LinearLayout llContainer = findView(R.id.ll_protocol_container);
        this.protocolItems.setLoaded(true);
        List<ProtocolItems.ProtocolItem> items = this.protocolItems.getItems();
        // With no item list the dialog reports success and closes at once, so no rows, buttons or
        // listeners are set up.
        if (items == null) {
            Log.d(TAG, "protocolItems == null");
            IStatusListener listener = this.statusListener;
            if (listener != null) {
                listener.onSuccess();
            }
            close();
            return;
        }
        // At most three rows are built, and items past the third are neither shown nor sent.
        // Example: five items give rows for indexes 0 to 2.
        int protocolSize = Math.min(items.size(), 3);
        for (int index = 0; index < protocolSize; index++) {
            ProtocolItems.ProtocolItem protocolItem = items.get(index);
            View itemView = LayoutInflater.from(this.ownerActivity).inflate(ResUtils.id(this.ownerActivity, R.layout.hg_sdk_dialog_protocol_item), llContainer, false);
            CheckBox cbItem = itemView.findViewById(ResUtils.id(this.ownerActivity, R.id.cb_protocol_new));
            TextView tvItem = itemView.findViewById(ResUtils.id(this.ownerActivity, R.id.tv_protocol_new));
            llContainer.addView(itemView);
            StringUtils.setLinkText(this.ownerActivity, tvItem, protocolItem.getTitle(), protocolItem.getUrl(),
                    (view, span) -> openProtocolLink(view, span));
            this.itemList.add(new ProtocolNewItem(cbItem, tvItem, protocolItem));
        }
        // Row listeners are attached only after every row exists, so isAllChecked sees the full
        // list from the first event.
        CompoundButton.OnCheckedChangeListener itemCheckedChangeListener = (buttonView, isChecked) -> onItemCheckChanged(cbAll, buttonView, isChecked);
        setItemListeners(itemCheckedChangeListener);
        cbAll.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckBoxToggled(itemCheckedChangeListener, buttonView, isChecked));
        this.acceptButton = findView(R.id.btn_accept);
        this.cancelButton = findView(R.id.btn_cancel);
        // The accept button starts disabled until a checkbox event enables it.
        CommonUtils.setFancyButtonEnable(this.ownerActivity, this.acceptButton, false);
        this.acceptButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        // FuncTypeChecker decides both the buttons shown here and, in acceptProtocol, whether
        // choices are stored in Global or posted. The cancel button appears only in the first
        // case.
        if (FuncTypeChecker.check(this.funcType)) {
            this.cancelButton.setVisibility(View.VISIBLE);
            this.acceptButton.setText(getString(R.string.hg_str_agree));
        } else {
            this.cancelButton.setVisibility(View.GONE);
            this.acceptButton.setText(getString(R.string.hg_str_protocol_start));
        }

    }

    @Override
    public void updateLayoutParams() {
        super.updateLayoutParams();
        // The window fills the screen (see setContentView). Here the inner root is sized from the
        // base dialog's width and height and centred within it.
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                this.getLayoutWidth(), this.getLayoutHeight());
        layoutParams.gravity = Gravity.CENTER;
        final View rootLayout = this.findView(R.id.layout_root);
        rootLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == this.acceptButton) {
            // Writes the accept time through LogWriter before acting on the acceptance.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            Date date = new Date ( System.currentTimeMillis() ); //获取当前时间
            LogWriter.write(this.ownerActivity, "" + sdf.format(date));
            acceptProtocol();
        } else if (v == this.cancelButton) {
            // Cancel opens a confirmation overlay. Its onSuccess leaves this dialog unchanged, and
            // its onFailed path leaves: every screen closes, which ends the login without success.
            DialogManager.show(this.ownerActivity, ProtocolConfirmDialog.class, DialogManager.newParams()
                    .put("key_overlay", Boolean.TRUE)
                    .put("k_callback", new IStatusListener() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailed(String content) {
                            DialogManager.dismissAll(ownerActivity);
                        }
                    }));
        }
    }

    @Override
    public void setContentView(View view) {
        this.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The window is stretched to fill the screen. The visible panel size comes from updateLayoutParams().
        final WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(params);
    }
    /**
     * The listener is notified before the branch, so it hears success whether the choices are
     * stored or posted. In the first branch the maps go to Global and this method does not close
     * the dialog. In the other branch the request is only started and the dialog closes at once,
     * so its callbacks run after the close and rely on ownerActivity.
     */
    public final void acceptProtocol() {
        FeatureSwitch.getInstance().clear(FeatureKey.PAGE_PROTOCOL);
        if (this.statusListener != null) {
            this.statusListener.onSuccess();
        }
        if (FuncTypeChecker.check(this.funcType)) {
            Global.getInstance().setProtocolMap(buildProtocolMap());
            Global.getInstance().setProtocolStateMap(buildProtocolStateMap());
        } else {
            submitProtocol();
            close();
        }
    }

    /**
     * Maps each row's key to 1 or 0 from its checkbox, and a repeated key keeps the later row's
     * value. Example: rows a (checked) and b (unchecked) give {a=1, b=0}. The same map is the body
     * of submitProtocol.
     */
    public final HashMap<String, Object> buildProtocolMap() {
        HashMap<String, Object> protocolMap = new HashMap<>();
        for (ProtocolNewItem item : this.itemList) {
            protocolMap.put(item.protocolItem.getKey(), item.checkBox.isChecked() ? 1 : 0);
        }
        return protocolMap;
    }
    /**
     * Uses the same keys as buildProtocolMap but boolean values, for Global's state map.
     */
    public final HashMap<String, Boolean> buildProtocolStateMap() {
        HashMap<String, Boolean> protocolStateMap = new HashMap<>();
        for (ProtocolNewItem item : this.itemList) {
            protocolStateMap.put(item.protocolItem.getKey(), item.checkBox.isChecked());
        }
        return protocolStateMap;
    }

    public final boolean isAllChecked() {
        for (ProtocolNewItem item : this.itemList) {
            if (!item.checkBox.isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only rows flagged required matter; with none, or with an empty list, this returns true.
     */
    public final boolean isRequiredChecked() {
        for (ProtocolNewItem item : this.itemList) {
            if (item.protocolItem.isRequired() && !item.checkBox.isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Passing null detaches every row listener, which onCheckBoxToggled does around its bulk
     * update.
     */
    public final void setItemListeners(CompoundButton.OnCheckedChangeListener listener) {
        for (ProtocolNewItem item : this.itemList) {
            item.checkBox.setOnCheckedChangeListener(listener);
        }
    }

    public final void setAllItemsChecked(boolean checked) {
        for (ProtocolNewItem item : this.itemList) {
            item.checkBox.setChecked(checked);
        }
    }

    /**
     * Holder tying one inflated row's checkbox and title to the item it came from.
     */
    public static class ProtocolNewItem {
        public CheckBox checkBox;
        public TextView textView;
        public ProtocolItems.ProtocolItem protocolItem;

        public ProtocolNewItem(CheckBox checkBox, TextView textView, ProtocolItems.ProtocolItem protocolItem) {
            this.checkBox = checkBox;
            this.textView = textView;
            this.protocolItem = protocolItem;
        }
    }
    /**
     * Sends the row choices plus the access token to the agreement endpoint. The dialog may
     * already be closed when the response arrives.
     */
    public final void submitProtocol() {
        HashMap<String, Object> params = buildProtocolMap();
        params.put("accessToken", this.protocolItems.getAccessToken());
        NetworkClient.request(this.ownerActivity, ApiConfig.ApiEndpoint.CONFIRM_AGREEMENT.getUrl(), params, new ResultCallback<ApiResponse>() {


            @Override
            public void onSuccess(ApiResponse response, boolean isCache) {
                // The success work is posted to the main thread because it shows toasts.
                CommonUtils.runOnMainThread(ownerActivity, () -> updateAfterSubmit());
            }

            private void updateAfterSubmit() {
                try {
                    String countryCode = DeviceInfo.getCountryCode(ownerActivity);
                    // Toasts appear only when the device country code, upper-cased, starts with
                    // KO; otherwise a successful submit shows nothing.
                    if (TextUtils.isEmpty(countryCode)
                            || !countryCode.toUpperCase().startsWith("KO")) {
                        return;
                    }
                    String version = DeviceInfo.getAppVersion(ownerActivity);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    Date date = new Date();
                    String time = sdf.format(date);
                    // Only rows keyed pushAgr or pushDvAgr produce a message, formatted with the
                    // app version and today's date. Other rows leave msg null and are skipped.
                    for (ProtocolNewItem item : itemList) {
                        String msg = null;
                        if ("pushAgr".equals(item.protocolItem.getKey())) {
                            msg = (item.checkBox.isChecked()
                                    ? ResourceLookup.getFormattedString(ownerActivity, "hg_str_protocol_email_agree", version, time)
                                    : ResourceLookup.getFormattedString(ownerActivity, "hg_str_protocol_email_refuse", version, time));
                        } else if ("pushDvAgr".equals(item.protocolItem.getKey())) {
                            msg = (item.checkBox.isChecked()
                                    ? ResourceLookup.getFormattedString(ownerActivity, "hg_str_protocol_push_agree", version, time)
                                    : ResourceLookup.getFormattedString(ownerActivity, "hg_str_protocol_push_refuse", version, time));
                        }
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(ownerActivity, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    // A failure while building messages is logged and swallowed and does not
                    // change the request result.
                    ErrorUtils.printExceptionInfo(e);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed request only shows the server message, because the listener was already
                // told of success in acceptProtocol.
                Toast.makeText(ownerActivity, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public ApiResponse getResponseResultObject() {
                // Supplies a fresh ApiResponse each time the client asks for one.
                return new ApiResponse();
            }
        });
    }
}
