/*
 * Shows a protocol web page in a dialog that the back key cannot close. The URL comes from the
 * "protocol_url" data entry. buildLangUrl adds a LANG query parameter from the current locale, and
 * initViews loads the result once; links inside the page do not navigate. The visible box is sized
 * from the base layout size, with a wider ratio in landscape, inside a window stretched to full
 * screen by setContentView. An analytics start event is sent on construction and an end event
 * after the dialog is shown.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belneria.hierarchy.device.DeviceInfo;
import com.belneria.hierarchy.login2.LocaleUtils;
import com.belneria.hierarchy.login2.NetworkClient;
import com.ralsatec.global.R;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.Map;

public class ProtocolsDialog extends BaseDialog implements DialogInterface.OnCancelListener {

    public FancyButton acceptButton;
    public String protocolUrl;
    public LinearLayout buttonLayout;
    public WebView webView;

    public ProtocolsDialog(Activity activity) {
        super(activity);
        // Paired with popUserDealEnd in showAfter, so the two events bracket the time from
        // creation until the dialog is on screen.
        DataAnalyzeUtils.popUserDealStart(this.activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_protocols;
    }

    @Override
    public void initData(Map<String, Object> data) {
        super.initData(data);
        // Read before initViews runs; initViews then overwrites this field with the LANG parameter
        // added.
        protocolUrl = (String) getDataParam("protocol_url");
    }

    @Override
    public void initViews() {
        acceptButton = findView(R.id.btn_accept);
        acceptButton.setOnClickListener(this);

        webView = findView(R.id.protocol_web_view);
        // Wide view port together with overview mode zooms the page out to fit the dialog width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        // Keep navigation inside the protocol page from leaving it
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL cancels navigation started from inside the page;
                // the direct loadUrl call below does not pass through this hook.
                return true;
            }
        });
        protocolUrl = buildLangUrl(protocolUrl);
        loadUrl(protocolUrl);

        buttonLayout = findView(R.id.layout_btn);
    }


    @Override
    public void updateLayoutParams() {
        super.updateLayoutParams();
        // Any orientation other than portrait gets 1.55 times the base width; e.g. a base of 400
        // by 500 gives a 620 by 615 box, while portrait gives 400 by 615 and drops the button row
        // padding.
        int width = (int) (getLayoutWidth() * 1.55);
        if (DeviceInfo.getOrientation(activity) == Configuration.ORIENTATION_PORTRAIT) {
            width = getLayoutWidth();
            buttonLayout.setPadding(0, 0, 0, 0);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, (int) (getLayoutHeight() * 1.23));
        layoutParams.gravity = Gravity.CENTER;
        View contentLayout = findView(R.id.layout_root);
        contentLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Applies the same ratios as updateLayoutParams to the window on rotation; other orientation
        // values leave the size unchanged.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Window window = getWindow();
            window.setLayout((int) (getLayoutWidth() * 1.55), (int) (getLayoutHeight() * 1.23));
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Window window = getWindow();
            window.setLayout(getLayoutWidth(), (int) (getLayoutHeight() * 1.23));
        }

    }

    @Override
    public void showAfter() {
        super.showAfter();

        DataAnalyzeUtils.popUserDealEnd(activity);
    }

    @Override
    public void onCancel(DialogInterface d) {
        // Reports the cancel to NetworkClient before the dialog closes itself.
        NetworkClient.markCancelled(activity, true);
        close();
    }

    /**
     * Empty override with no super call, so the back key does not close this dialog.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == acceptButton) {
            DialogManager.close(activity);
        }
    }

    public final void loadUrl(String url) {
        // webView is only set in initViews, so a call made before that is ignored.
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void setContentView(View contentView) {
        // Stretches the window to full screen; updateLayoutParams then sizes the visible box inside it.
        setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }

    public final String buildLangUrl(String url) {

        Log.d("ProtocolsDialog", "origin url:" + url);
        try {
            // Strips every trailing ampersand before the new parameter is appended; e.g.
            // "page?a=1&&" becomes "page?a=1" and then "page?a=1&LANG=en".
            while (url.endsWith("&")) {
                url = url.substring(0, url.length() - 1);
            }
            Uri.Builder urlBuilder = Uri.parse(url).buildUpon();
            // Uri.Builder encodes the value and adds the separator; an existing LANG parameter is
            // not replaced, a second one is appended.
            urlBuilder.appendQueryParameter("LANG", getLanguage2());
            Log.d("ProtocolsDialog", "return after deal url:" + urlBuilder);
            return urlBuilder.toString();
        } catch (Exception e) {
            Log.d("ProtocolsDialog", "return origin url:" + url);
            // The returned url already has its trailing ampersands removed, because the loop
            // changed the local variable before the exception.
            return url;
        }
    }

    public final String getLanguage2() {
        // Stays "en" if LocaleUtils throws; otherwise it holds the locale's language code, such as
        // "fr".
        String language2 = "en";
        try {
            language2 = LocaleUtils.getLocale(activity).getLanguage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return language2;
    }

}
