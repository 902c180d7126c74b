/*
 * Static helpers that read channel and project details from the TorsaTo singleton and forward URL
 * opening and extend API calls, for callers that have no SDKConnectorProxy instance at hand.
 */
package com.games.HZ.SDK;

import android.app.Activity;

import com.torsato.TorsaTo;

import org.json.JSONObject;

/**
 * Static pass-throughs to the TorsaTo singleton, usable without an activity instance.
 */
public class SDKConnector {

	// 获取SDK具体渠道ID
	public static int GetSDKChannelID() {
		// Raw TorsaTo channel ID: unlike SDKConnectorProxy.GetSDKChannelID, channel 160 is not
		// remapped by its cii value.
		return TorsaTo.getInstance().getChannelId();
	}
	
	// 获取SDK渠道名称
	public static String GetSDKChannelName() {
		// Raw name, without the renaming that SDKConnectorProxy.GetSDKChannelName applies.
		return TorsaTo.getInstance().getChannelName();
	}
	
	// 获取appID
	public static String GetAppChannelID(Activity activity) {
		return TorsaTo.getInstance().getProjectId(activity);
	};
	
	// 获取SDK协议
	public static JSONObject GetProtocolResult(Activity activity) {
		return TorsaTo.getInstance().getProtocolResult(activity);
	}
	
	// 调用扩展接口
	public static boolean CallExtendApi(Activity activity, int id) {
		return TorsaTo.getInstance().callExtendApi(activity, id);
	}
	
	// 打开Url
	public static void OpenUrl(Activity activity, String url) {
		TorsaTo.getInstance().openUrl(activity, url);
	}
	
	// 获取渠道消息
	public static String GetChannelMsg() {
		return TorsaTo.getInstance().getChannelMsg();
	}
}
