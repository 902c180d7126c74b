/*
 * Wraps GlobalSdk ID lookups and MarketSdk event reporting for callers that pass plain strings and
 * indexes. Init starts two asynchronous lookups whose results land in static fields read by the
 * getters, then configures MarketSdk's disabled events. SendEvent picks a channel by index. Adjust
 * events go through sendAdjustEvent, and every other channel goes through one bundle-based path
 * that adds the customer user ID from BDCSDKConnector. Recharge events are reduced to a purchase
 * record passed to logPurchase.
 */
package com.games.HZ.SDK.MarketSDK;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.games.HZ.SDK.BDCSDK.BDCSDKConnector;
import com.torsato.listener.IGlobalIDListener;
import com.ralsatec.GlobalSdk;
import com.ralsatec.MarketSdk;

public class MarketSDKConnector {
	private static final String TAG = "MarketSDKConnector";

	private static final boolean isMarketLog = false;
	public static final String ADJ_APP_TOKEN = "YOUR_ADJUST_APP_TOKEN";
	
	private static final String FB_APP_ID = "YOUR_FACEBOOK_APP_ID";
	private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

	private static String AppGroupId = "";
	private static String GAId = "";
	
	public static void Init(Context context, Application mApp) {

		// Both lookups report back asynchronously; until onResult runs the getters return "", and
		// message is stored whatever the code is.
		GlobalSdk.getInstance().getAppSetIdLocal(context,
				new IGlobalIDListener() {

					@Override
					public void onResult(String code, String message) {
						// message appSetId
						AppGroupId = message;

					}
				});

		GlobalSdk.getInstance().getGAIDLocal(context, new IGlobalIDListener() {

			@Override
			public void onResult(String code, String message) {
				// message GAID
				GAId = message;


			}
		});
		
		
		Bundle bundle = new Bundle();
		// 关闭支付成功事件的上报
		bundle.putBoolean("market_pay_success", true);

		MarketSdk.getInstance().setDisableEvent(bundle);

	}
	
	public static String GetADGroupId() {
		return AppGroupId;
	}
	
	public static String GetGoogleADId() {
		return GAId;
	}
	
	
	
	public static void SendEvent(int eventIndex, String eventName, String user_id, String role_id) {

		// eventIndex must be 0 to 4, or the values() lookup throws ArrayIndexOutOfBoundsException;
		// for example, 3 selects E_Event_Adjust.
		EEventChannel event = EEventChannel.values()[eventIndex];

		switch (event) {
		case E_Event_AppsFlyer:
		case E_Event_Firebase:
		case E_Event_Facebook:
		case E_Event_Unified:
			SendUnifiedEvent(eventName, user_id, role_id);
			break;
		case E_Event_Adjust:
			SendAdjustEvent(eventName);
			break;
		default:
			break;
		}
		MarketLogger("SendEvent", "channel Type is [%s], event is [%s]", String.valueOf(eventIndex), eventName);

	}

	private static void SendUnifiedEvent(String eventName, String user_id, String role_id) {
		Bundle bundle = new Bundle();
		// uid is "empty" or "" when BDCSDKConnector has no customer ID or its lookup fails.
		bundle.putString("uid", BDCSDKConnector.RecordBDCCusetomerUserId());
		bundle.putString("user_id", user_id);
		bundle.putString("role_id", role_id);
		MarketSdk.getInstance().sendEvent(eventName, bundle);
		MarketLogger("SendUnifiedEvent", "event is [%s], BDCId is [%s]", eventName, BDCSDKConnector.RecordBDCCusetomerUserId());
	}

	private static void SendAdjustEvent(String eventName) {
		// Adjust events are sent by name alone, with null for the parameters.
		MarketSdk.getInstance().sendAdjustEvent(eventName, null);
		MarketLogger("SendAdjustEvent", "event is [%s], BDCId is [%s]", eventName, BDCSDKConnector.RecordBDCCusetomerUserId());
	}

	public static void SendRechargeEvent(int eventIndex, String en, String ps, String prc, String cc, String ioid, String pid, String pt, String tx) {

		MarketLogger("SendRechargeEvent", "%s  ||  %s  ||  %s  ||  %s  ||  %s  ||  %s", en, ps, prc, cc, ioid, pid);
		SendUnifiedRechargeEvent(en, ps, prc, cc, ioid, pid);
	}

	/**
	 * ps must parse as a double, e.g. "4.99" gives 4.99; otherwise NumberFormatException reaches
	 * the caller before anything is logged.
	 */
	private static void SendUnifiedRechargeEvent(String en, String ps, String prc, String cc, String ioid, String pid) {
		
		// en : 充值事件的名称
		// ps : 金额
		// prc : 支付货币的种类
		// pid : SKU
		MarketSdk.getInstance().logPurchase(pid, Double.parseDouble(ps), prc);
		
		MarketLogger("SendUnifiedRechargeEvent", "UnifiedEvent uploding, event is [%s], amount is [%s], pricetype is [%s]", en, ps, prc);
	}

	
	/**
	 * Takes a tag, a %s-style format string and its arguments.
	 */
	private static void MarketLogger(String prefix, String form, Object... args) {

	}

}
