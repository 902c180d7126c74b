/*
 * Provides a centered loading dialog that cannot be cancelled, whose style, layout and views are
 * all looked up by name at runtime. Build it with createDialog, because setMessage and the
 * animation look up views in the layout that createDialog sets. The stored context serves those
 * lookups.
 */
package com.quaratia.fair.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaratia.fair.sdk.common.ResourcesUtils;

public class LoadingDialog extends Dialog {

	/**
	 * Kept so views and resources can be looked up by name.
	 */
	private Context context = null;

	public LoadingDialog(Context context) {
		super(context);
		this.context = context;
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public static LoadingDialog createDialog(Context context) {
		LoadingDialog loadingDialog = new LoadingDialog(context,
				ResourcesUtils.getStyle(context, "DTCustomProgressDialog"));
		loadingDialog.setContentView(ResourcesUtils.getLayoutId(context, "dt_loadingdialog"));
		loadingDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(false);

		return loadingDialog;
	}

	@Override 
	public void onWindowFocusChanged(boolean hasFocus) {
		// Starts the frame animation whenever focus changes, once the layout is present, and
		// expects the image's background to be an AnimationDrawable.
		ImageView imageView = (ImageView) findViewById(ResourcesUtils.getId(context, "dt_loading"));
		if (imageView == null) {
			return;
		}
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();
		animationDrawable.start();
	}

	public LoadingDialog setMessage(String message) {
		TextView txt =  (TextView) findViewById(ResourcesUtils.getId(context, "dt_tv_loadingmsg"));
		// A null or empty message leaves the text view as the layout defines it. The method
		// returns this so calls can be chained.
		if(!TextUtils.isEmpty(message)&&txt!=null){
			txt.setVisibility(View.VISIBLE);
			txt.setText(message);
		}
		return this;
	}
}
