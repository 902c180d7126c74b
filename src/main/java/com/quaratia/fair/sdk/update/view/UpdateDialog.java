/*
 * Builds the app-update prompt from a layout and style looked up by name, filling in a version
 * label, a description and two buttons from an UpdateDataDto. getUpdateDialog inflates the view,
 * sizes the window through setDialogLp, hides the close button for forced updates and wires both
 * buttons to the caller's listeners. The caller shows the returned dialog.
 */
package com.quaratia.fair.sdk.update.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quaratia.fair.sdk.common.ResourcesUtils;
import com.quaratia.fair.sdk.update.service.UpdateDataDto;

public class UpdateDialog {

	public static Dialog getUpdateDialog(final Context context,
			final View.OnClickListener haveListener, final View.OnClickListener noListener, String description ,UpdateDataDto bean) {
		View view = LayoutInflater.from(context).inflate(
				ResourcesUtils.getLayoutId(context, "dt_dialog_update"), null);
		final Dialog dialog = new Dialog(context,
				ResourcesUtils.getStyle(context, "Dialog_Transparent_bg"));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		// Called after setContentView so the sizing applies to the window that now holds the
		// inflated layout.
		setDialogLp(dialog);

		TextView update_description_tv = (TextView) view.findViewById(ResourcesUtils.getId(context, "update_description"));
		update_description_tv.setMovementMethod(new ScrollingMovementMethod());

		TextView update_close_btn = (TextView) view.findViewById(ResourcesUtils.getId(context, "update_close_btn"));
		TextView update_btn = (TextView) view.findViewById(ResourcesUtils.getId(context, "update_btn"));

		TextView latest_version_tv = (TextView) view.findViewById(ResourcesUtils.getId(context, "latest_version"));
		// Each link of the chain is null-checked, and if any is missing the version row is removed
		// instead of left blank.
		if(bean!=null&&bean.getData()!=null&&bean.getData().getVersionStr()!=null){
			latest_version_tv.setText("版本:"+bean.getData().getVersionStr());
		}else{
			latest_version_tv.setVisibility(View.GONE);
		}

		// A forced update hides the close button, while a missing bean or data counts as an
		// optional update.
		if(bean!=null&&bean.getData()!=null&&bean.getData().isForced()){
			update_close_btn.setVisibility(View.GONE);
		}else{
			update_close_btn.setVisibility(View.VISIBLE);
		}

		// description must not be null. A literal backslash followed by n becomes a real line
		// break, so "a\\nb" shows on two lines.
		update_description_tv.setText(description.replace("\\n","\n"));
		//设置行间距
		update_description_tv.setLineSpacing(0, 1.5f);


		update_close_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The caller's listener runs before the dialog is dismissed.
				noListener.onClick(v);
				dialog.dismiss();
			}
		});
		update_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Only the caller's listener runs here, so the dialog stays open unless that
				// listener closes it.
				haveListener.onClick(v);
			}
		});
		// Touches outside are ignored too, so the close button is the only built-in way out, and a
		// forced update has none.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				//拦截所有按键（包括返回键）
				return true;
			}
		});
		return dialog;
	}

	/**
	 * Makes the window wrap its content with no decor padding, and does nothing when the dialog
	 * has no window.
	 */
	public static void setDialogLp(Dialog dialog) {
		Window window = dialog.getWindow();
		if (window != null) {
			View decor = window.getDecorView();
			decor.setPadding(0, 0, 0, 0);

			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
		}
	}
}
