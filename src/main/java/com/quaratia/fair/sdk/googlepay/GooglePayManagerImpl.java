/*
 * Singleton placeholder for Google payment. Every method, including the lifecycle hooks, has an
 * empty body, so each call returns without effect.
 */
package com.quaratia.fair.sdk.googlepay;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class GooglePayManagerImpl {

	private static volatile GooglePayManagerImpl mInstance;

	public static synchronized GooglePayManagerImpl getInstance() {
		if (mInstance == null) {
			synchronized (GooglePayManagerImpl.class) {
				if (mInstance == null) {
					mInstance = new GooglePayManagerImpl();
				}
			}
		}
		return mInstance;
	}

	public void init(Context context) {
	}

	public void pay(Activity activity) {
	}

	public void checkPayOrder(Activity activity) {
	}

	/**
	 * TargetApi only tells lint which API level the method targets; it changes nothing at runtime.
	 */
	@TargetApi(android.os.Build.VERSION_CODES.KITKAT)
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onResume() {
	}

	public void onPause() {
	}
}
