/*
 * Wraps Facebook link sharing and a Play Store rating link behind one shared instance. init stores
 * the caller's ShareCallback and registers it, through a CallbackManager, on a ShareDialog bound
 * to the given activity. shareToFacebook then shows that dialog, and the host activity must pass
 * its onActivityResult calls on so results reach the callback.
 */
package com.quaratia.fair.share;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.quaratia.fair.share.callback.ShareCallback;

/**
 * 分享与评分实现类
 */
public class ShareManagerImpl {

	private static volatile ShareManagerImpl mInstance;
	CallbackManager callbackManager;
	ShareDialog shareDialog;
	ShareCallback shareCallback;

	/**
	 * Returns one lazily created instance that all callers share.
	 */
	public static synchronized ShareManagerImpl getInstance() {
		if (mInstance == null) {
			synchronized (ShareManagerImpl.class) {
				if (mInstance == null) {
					mInstance = new ShareManagerImpl();
				}
			}
		}

		return mInstance;
	}


	/**
	 * Must run before shareToFacebook or onActivityResult, which use the objects created here.
	 * Calling it again replaces them with ones bound to the new activity.
	 */
	public void init(Activity activity, ShareCallback callback) {
		this.shareCallback = callback;
		initFacebook(activity);
	}


	/**
	 * 初始化Facebook
	 */
	private void initFacebook(final Activity activity) {
		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(activity);
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				shareCallback.onSuccess(result.getPostId());
			}

			@Override
			public void onCancel() {
				shareCallback.onCancel();
			}

			@Override
			public void onError(FacebookException error) {
				shareCallback.onError(error);
			}
		});
	}



	public void shareToFacebook(String shareUrl) {
		// Does nothing when the dialog cannot show link content.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent linkContent = new ShareLinkContent.Builder()
					.setContentUrl(Uri.parse(shareUrl))
					.build();
			shareDialog.show(linkContent);
		}
	}

	public void score(Context context) {
		Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// Lets a context that is not an activity start the store page.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}



	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarding here is what delivers share results to the callback registered in
		// initFacebook.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	public void onPause() {
	}

	public void onResume() {

	}
}
