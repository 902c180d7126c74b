/*
 * Abstract full-screen dialog that hosts a WebView. initViews wires the back, title and close
 * controls, configures the WebView, attaches clients, then loads the url field, so subclasses need
 * url assigned before initViews runs. The chrome client logs console output and drives the
 * progress bar. The view client sends exit, "globalultra" and "globalordernum" URLs to abstract
 * handlers that subclasses implement. The back key and back button step back through page history,
 * and close the dialog through DialogManager when there is none.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsatec.global.R;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.Logger;

/**
 * 网页弹窗基类
 */
public abstract class BaseWebDialog extends BaseDialog implements DialogInterface.OnCancelListener {

    public ImageView backButton; // 返回按钮
    public ImageView closeButton; // 关闭按钮
    public TextView titleBackText; // 显示标题，返回按钮
    public WebView webView; // 加载页面
    public ProgressBar progressBar; // 进度条
    /**
     * Loaded once at the end of initViews; later pages go through loadUrl.
     */
    public String url; // 网页地址

    public BaseWebDialog(Activity context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_url_web;
    }

    @Override
    public void initViews() {
        backButton = findView(R.id.back);
        backButton.setOnClickListener(this);
        titleBackText = findView(R.id.text_back);
        titleBackText.setOnClickListener(this);

        closeButton = findView(R.id.img_close);
        closeButton.setOnClickListener(this);

        progressBar = findView(R.id.progressbar);
        webView = findView(R.id.web_view);
        WebSettings settings = webView.getSettings();
        // Scripts and script-opened windows are allowed, while file and content access are turned
        // off.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(false);
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(false);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        // The page is laid out at its own viewport width and zoomed out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        // The mixed-content setting exists only from API 21; it blocks HTTP resources on HTTPS
        // pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                String msg = consoleMessage.message();
                Log.d("hgsdk", consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() +
                        " - " + msg);
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) { // 正在加载
                // Example: progress 40 shows the bar at 40; 100 hides it.
                if (newProgress == 100) { // 加载完毕
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.d("hgsdk", "base...Loading...url:" + url);
                // The exit marker is matched raw, fully percent-encoded and with only the brackets
                // encoded. After handleExitUrl it does not return true, so the default loading
                // decision still applies.
                if (url.contains("code:[success:exit]") || url.contains("code%3A%5Bsuccess%3Aexit%5D") || url.contains("code:%5Bsuccess:exit%5D")) {
                    handleExitUrl(url);
                }
                else if (url.startsWith("globalultra")) {
                    handleUltraUrl(url);
                    return true;
                }
                else if (url.startsWith("globalordernum")) {
                    handleOrderNumUrl(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // Loading comes after both clients are set, so the first page's events already reach them.
        loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        goBackOrClose();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the dialog is treated as a normal close.
        close();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        handleClick(view);
    }

    /**
     * Goes back in page history when possible; a null WebView or empty history closes the dialog
     * instead.
     */
    public void goBackOrClose() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            DialogManager.close(baseActivity);
        }
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }

    // --------------------------->内部处理函数<---------------------------

    public final void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * 处理关闭页面
     */
    public abstract void handleExitUrl(String url);

    /**
     * 处理ultra跳转
     */
    public abstract void handleUltraUrl(String url);

    /**
     * 处理订单号链接
     */
    public abstract void handleOrderNumUrl(String url);

    /**
     * 处理点击动作
     */
    public void handleClick(View view) {
        // The close icon and the title text always close the dialog; the back icon steps back
        // through history first.
        if (view == closeButton || view == titleBackText) {
            DialogManager.close(baseActivity);
        } else if (view == backButton) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                DialogManager.close(baseActivity);
            }
        }
    }
}
