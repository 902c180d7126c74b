/*
 * Shows up to three agreement settings, each a checkbox preloaded from its item's checked state
 * with a linked title, plus back and accept buttons. initData must run first, since initViews
 * reads the stored protocol_items. Unchecking the pushDvAgr row when the device country code
 * starts with KO opens a tip overlay that can check it again. Accept posts every row's state with
 * the access token. Only after the request succeeds is the listener notified, the login result in
 * Global updated and the screen closed, while back closes without sending anything.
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
import com.belneria.hierarchy.http.ResultCallback;
import com.belneria.hierarchy.login2.LogWriter;
import com.belneria.hierarchy.login2.NetworkClient;
import com.belneria.hierarchy.login2.StringUtils;
import com.belneria.hierarchy.model.ApiResponse;
import com.belneria.hierarchy.model.LoginResult2;
import com.belneria.hierarchy.model.ProtocolSettingItems;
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
import java.util.Map;

public class ProtocolSettingDialog extends BaseDialog {
    public static final String TAG = "hgsdk." + ProtocolSettingDialog.class.getName();
    /**
     * Holder for one row: its checkbox, its title view and the setting item it shows.
     */
    public static class ProtocolSettingRow {
        public CheckBox checkBox;
        public TextView textView;
        public ProtocolSettingItems.ProtocolSettingItem protocolItem;

        public ProtocolSettingRow(CheckBox checkBox, TextView textView, ProtocolSettingItems.ProtocolSettingItem protocolItem) {
            this.checkBox = checkBox;
            this.textView = textView;
            this.protocolItem = protocolItem;
        }
    }
    /**
     * Rows in display order. submitProtocol and the copy into Global both read it by position.
     */
    public final List<ProtocolSettingRow> itemList = new ArrayList<>();
    public ProtocolSettingItems protocolItems;
    public IStatusListener statusListener;
    public FancyButton acceptButton;
    public LinearLayout backButton;

    public ProtocolSettingDialog(Activity activity) {
        super(activity);
    }
    /**
     * Opens a tapped title link in a ProtocolsDialog with the span's URL under "protocol_url".
     */
    private void openProtocolLink(View anchorView, URLSpan span) {
        DialogManager.show(this.ownerActivity, ProtocolsDialog.class,
                createParams().put("protocol_url", span.getURL()));

    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_protocol_setting;
    }

    @Override
    public void initData(Map<String, Object> dataMap) {
        super.initData(dataMap);
        this.statusListener = (IStatusListener) dataMap.get("k_callback");
        this.protocolItems = (ProtocolSettingItems) dataMap.get("protocol_items");
    }

    @Override
    public void initViews() {
        // Both buttons are wired before the null check, which may close the dialog straight away.
        this.backButton = findView(R.id.img_back);
        this.backButton.setOnClickListener(this);
        this.acceptButton = findView(R.id.btn_accept);
        this.acceptButton.setOnClickListener(this);
        LinearLayout llContainer = findView(R.id.ll_protocol_container);
        List<ProtocolSettingItems.ProtocolSettingItem> items = this.protocolItems.getItems();
        // Without items the listener hears success and the dialog closes without showing any rows.
        if (items == null) {
            Log.d(TAG, "protocolItems == null");
            if (this.statusListener != null) {
                this.statusListener.onSuccess();
            }
            close();
            return;
        }
        // Only the first three items become rows, so later items are never sent or updated.
        final int protocolSize = Math.min(items.size(), 3);
        for (int index = 0; index < protocolSize; ++index) {
            ProtocolSettingItems.ProtocolSettingItem protocolItem = items.get(index);
            View itemView = LayoutInflater.from(this.ownerActivity).inflate(ResUtils.id(this.ownerActivity, R.layout.hg_sdk_dialog_protocol_item), llContainer, false);
            CheckBox cbItem = itemView.findViewById(ResUtils.id(this.ownerActivity, R.id.cb_protocol_new));
            TextView tvItem = itemView.findViewById(ResUtils.id(this.ownerActivity, R.id.tv_protocol_new));
            llContainer.addView(itemView);
            StringUtils.setLinkText(this.ownerActivity, tvItem, protocolItem.getTitle(), protocolItem.getUrl(), (view, span) -> openProtocolLink(view, span));
            // The stored state is applied before the listener is set, so loading a row as
            // unchecked never opens the tip dialog.
            cbItem.setChecked(protocolItem.isChecked());
            cbItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking a box does nothing extra; only unchecking is inspected.
                if (!isChecked) {
                    String countryCode = DeviceInfo.getCountryCode(ownerActivity);
                    // The country code is upper-cased before the test, and an empty code skips the
                    // tip.
                    if (!TextUtils.isEmpty(countryCode) && countryCode.toUpperCase().startsWith("KO")) {
                        if ("pushDvAgr".equals(protocolItem.getKey())) {
                            // The overlay's onSuccess leaves the box unchecked, and onFailed
                            // checks it again. That re-check fires this listener with isChecked
                            // true, which returns without doing anything, so it does not loop.
                            DialogManager.show(ownerActivity, ProtocolSettingTipDialog.class, DialogManager.newParams()
                                    .put("key_overlay", Boolean.TRUE)
                                    .put("k_callback", new IStatusListener() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onFailed(String content) {
                                            cbItem.setChecked(true);
                                        }
                                    }));
                        }
                    }
                }
            }});
            this.itemList.add(new ProtocolSettingRow(cbItem, tvItem, protocolItem));
        }
    }

    @Override
    public void updateLayoutParams() {
        super.updateLayoutParams();
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                this.getLayoutWidth(), this.getLayoutHeight());
        layoutParams.gravity = Gravity.CENTER;
        final View rootLayout = this.findView(R.id.layout_root);
        rootLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Accept writes a timestamp through LogWriter, then submits.
        if (v == this.acceptButton) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            Date date = new Date ( System.currentTimeMillis() ); //获取当前时间
            LogWriter.write(this.ownerActivity, "" + sdf.format(date));
            finishWithSuccess();
        } else if (v == this.backButton) {
            // Back closes without a request and without notifying the listener.
            close();
        }
    }

    @Override
    public void setContentView(View view) {
        this.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(params);
    }
    /**
     * The listener hears success once the request succeeds. The screen stays open until then.
     */
    public final void finishWithSuccess() {
        submitProtocol();
    }
    /**
     * Maps each row's key to 1 for checked or 0 for unchecked, and a repeated key keeps the later
     * row's value.
     */
    public final HashMap<String, Object> buildProtocolMap() {
        HashMap<String, Object> protocolMap = new HashMap<>();
        for (ProtocolSettingRow item : this.itemList) {
            protocolMap.put(item.protocolItem.getKey(), item.checkBox.isChecked() ? 1 : 0);
        }
        return protocolMap;
    }
    public final void submitProtocol() {
        HashMap<String, Object> params = buildProtocolMap();
        params.put("accessToken", this.protocolItems.getAccessToken());
        NetworkClient.request(this.ownerActivity, ApiConfig.ApiEndpoint.CONFIRM_AGREEMENT.getUrl(), params, new ResultCallback<ApiResponse>() {


            @Override
            public void onSuccess(ApiResponse response, boolean isCache) {
                CommonUtils.runOnMainThread(ownerActivity, () -> updateAfterSubmit());
            }

            private void updateAfterSubmit() {
                // The listener is notified before the Global copy, so it runs even if that copy
                // throws.
                if (statusListener != null) {
                    statusListener.onSuccess();
                }
                try {
                    LoginResult2 loginResult = Global.getInstance().getLoginResult();
                    if (loginResult != null) {
                        List<ProtocolSettingItems.ProtocolSettingItem> items = loginResult.getProtocolSettingItems().getItems();
                        // Login result items are matched to rows by index, so both lists must be
                        // in the same order. If the login result holds more items than there are
                        // rows, itemList.get throws; the catch logs it and the screen still
                        // closes.
                        for (int i = 0; i < items.size(); ++i) {
                            ProtocolSettingItems.ProtocolSettingItem oldItem = items.get(i);
                            ProtocolSettingRow newSettingItem = itemList.get(i);
                            oldItem.setChecked(newSettingItem.checkBox.isChecked());
                        }
                    }
                    DialogManager.close(ownerActivity);
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                    // Closing in the catch as well means the screen closes after a successful
                    // request even when the copy fails.
                    DialogManager.close(ownerActivity);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the message is toasted and the screen stays open with accept still
                // usable.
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
