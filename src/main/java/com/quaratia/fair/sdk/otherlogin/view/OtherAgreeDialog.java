/*
 * Shows the account agreement page in a WebView inside a cancelable dialog sized to 95% of the
 * login width and 90% of the window height, with a close button that dismisses it.
 */
package com.quaratia.fair.sdk.otherlogin.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.quaratia.fair.sdk.constants.Constants;
import com.quaratia.fair.sdk.otherlogin.common.common.ResourcesUtils;
import com.quaratia.fair.sdk.otherlogin.common.common.WindowUtils;

public class OtherAgreeDialog extends BaseDialog{
	private ImageView mCloseBtn;

	public OtherAgreeDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Overrides the base class's setCancelable(false), so the back key can close this dialog.
		setCancelable(true);
		View view = View.inflate(mContext, ResourcesUtils.getLayoutId(mContext, "dt_agree_layout"), null);
		setContentView(view);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = (int) (WindowUtils.getLoginWidth(mContext) * 0.95);
		// Height is 90% of the window height, truncated: 1920 gives 1728.
		params.height = (int) (WindowUtils.getWindoHeight(mContext) * 0.9);
		getWindow().setAttributes(params);
		mCloseBtn=(ImageView) view.findViewById(ResourcesUtils.getId(mContext, "dt_agree_web_close_btn"));
		mCloseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OtherAgreeDialog.this.dismiss();
			}
		});
		WebView wv = (WebView) view.findViewById(ResourcesUtils.getId(mContext, "dt_agree_web"));
		WebSettings ws = wv.getSettings();
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// Setting a plain WebViewClient keeps link navigation inside this WebView instead of
		// handing URLs to an external browser.
		wv.setWebViewClient(new WebViewClient());
        wv.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
        wv.loadUrl(Constants.ACCOUNT_AGREE_WEB_URL);
	}
}
