/*
 * Bridges a Unity game to RecordSDK event tracking and to ConfigSDK lookups. Init reads channel
 * values from the host activity and registers two listeners: one records a fixed startup event
 * when init succeeds, and one forwards server-bean changes to Unity. It then starts the SDK.
 * RecordCommonValue stores role, server, user and role-key IDs in static fields that RecordAction
 * attaches to every later event, so events sent before it carry the default "0" values. Device ID,
 * customer user ID and ads JSON are read from ConfigSDK on demand.
 */
package com.games.HZ.SDK.BDCSDK;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.games.HZ.SDK.SDKConnectorProxy;
import com.unity3d.player.UnityPlayer;
import com.zenlemex.bean.ServerBean;
import com.zenlemex.common.ConfigSDK;
import com.zenlemex.recordsdk.RecordSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BDCSDKConnector {
	
	// 默认值 =0
	private static String mUserID = "0";
	private static String mServerID = "0";
	private static String mRoleID = "0";
	private static String mRoleKey = "0";
	
	/**
	 * Set by Init; of the two, only mActivity is passed on, to RSDK.init.
	 */
	private static Context mContext;
	private static Activity mActivity;

	public static void Init(Activity activity, Context context) {
		mActivity = activity;
		mContext = context;		

		// The running Unity activity reads the channel values: a new, never-attached one has no Context.
		SDKConnectorProxy SDKProxy = (SDKConnectorProxy) activity;
		
		// The cast above throws ClassCastException unless activity implements SDKConnectorProxy;
		// the channel ID is turned into text with + "" before use.
		final String channelName = SDKProxy.GetSDKChannelName();
		final String channelId = SDKProxy.GetSDKChannelID() + "";
		final String appChannelId = SDKProxy.GetAppChannelID();

		final RecordSDK RSDK = RecordSDK.getInstance();
		// Both listeners are registered before RSDK.init so they are in place when the SDK reports
		// back. The startup event uses literal "0" for every ID rather than the stored fields.
		RSDK.setOnInitListener(new RecordSDK.OnInitListener() {
			public void onSuccess() {
				Map<String, String> java_map = new HashMap<String, String>();
				java_map.put("app_channel_id", appChannelId);
				java_map.put("channel_id", channelId);
				java_map.put("channel_name", channelName);
				java_map.put("role_id", "0");
				java_map.put("server_id", "0");
				java_map.put("user_id", "0");
				java_map.put("role_key", "0");
				
				java_map.put("event_id", "20001");
				java_map.put("event_name", "打开游戏");
				RSDK.toRecordAction(java_map);
			}

			@Override
			public void onFail(String message) {
				
			}
		});
		
		// serverBean.toString() travels to Unity as a plain string field inside the callback JSON,
		// not as nested JSON.
		RSDK.setOnServerBeanListener(new RecordSDK.OnServerBeanListener() {
			public void onChange(ServerBean serverBean) {
				CallBackUnityBdcServerBean(serverBean.toString());
			}
		});

		RSDK.init(mActivity, channelName, channelId, appChannelId);
	}
	
	/**
	 * 通用事件
	 * 
	 * @param event_name
	 * @param event_id
	 * @param eventValues
	 */
	public static void RecordAction(String event_name, String event_id,
			String eventValues) {
		
		// Fixed keys are put after parsing, so they overwrite same-named keys from eventValues:
		// with eventValues {"role_id":"9"} and mRoleID "12", the event carries role_id "12".
		Map<String, String> eventData = GetMapByJsonString(eventValues);
		eventData.put("event_id", event_id);
		eventData.put("event_name", event_name);
		eventData.put("role_id", mRoleID);
		eventData.put("server_id", mServerID);
		eventData.put("user_id", mUserID);
		eventData.put("role_key", mRoleKey);
		RecordSDK.getInstance().toRecordAction(eventData);
	}

	/**
	 * 公共信息Key
	 * 
	 * @param commonValue
	 */
	public static void RecordCommonValue(String commonValue) {
		
		// For example, {"role_id":"0","server_id":"5"} keeps the stored role ID and sets mServerID
		// to "5". An exception is caught and printed, and any IDs updated before it stay updated.
		try {
			// The values may be numbers as well as strings, so each is read as its text.
			Map<String, ?> commData = GetMapByJsonString(commonValue);
			
			// A missing key or a value of "0" counts as "not provided" and keeps the stored ID.
			if(commData.get("role_id") != null && !"0".equals(commData.get("role_id").toString())){
				mRoleID = commData.get("role_id").toString();
			}
			
			if(commData.get("server_id") != null && !"0".equals(commData.get("server_id").toString())){
				mServerID = commData.get("server_id").toString();
			}
			
			if(commData.get("user_id") != null && !"0".equals(commData.get("user_id").toString())){
				mUserID = commData.get("user_id").toString();
			}
			
			if(commData.get("role_key") != null && !"0".equals(commData.get("role_key").toString())){
				mRoleKey = commData.get("role_key").toString();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 玩家信息
	 * @param userInfo
	 */
	public static void RecordUserInfoAction(String userInfo) {
		
	}


	/**
	 * Returns "empty" when ConfigSDK has no device ID and "" if the lookup throws, so callers can
	 * tell the two cases apart.
	 */
	public static String RecordBDCDeviceID() {
		try {
			String deviceID = ConfigSDK.instance().getDeviceId();
			return deviceID == null ? "empty" : deviceID;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	

	/**
	 * Same contract as RecordBDCDeviceID, "empty" for null and "" on an exception;
	 * MarketSDKConnector sends this value as the uid.
	 */
	public static String RecordBDCCusetomerUserId() {
		try {
			String customerUserId = ConfigSDK.instance().getCusetomerUserId();
			return customerUserId == null ? "empty" : customerUserId;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 通过json 字符串  获取 Map
	 * @param jsonString
	 * @return
	 */
	private static Map<String, String> GetMapByJsonString(String jsonString){
		
		// If parsing throws or gives nothing (a null or empty string), an empty map is returned, and
		// callers still add their fixed keys to it.
		Map<String, String> java_map = new HashMap<String, String>();
		try {
			java_map = JSON.parseObject(jsonString, Map.class);	
		} catch (Exception e) {
		}
		return java_map == null ? new HashMap<String, String>() : java_map;
	}


	/**
	 * Forward pause and resume to the RecordSDK singleton.
	 */
	public static void onPause() {
		RecordSDK.getInstance().onPause();
	}

	public static void onResume() {
		RecordSDK.getInstance().onResume();
	}



	/**
	 * Builds {"EventType":102,"bdcserverbean":...} and sends it to the Unity object _GameManager_,
	 * method SDKCallbackReceiver; a JSONException is only printed, and the message is still sent.
	 */
	private static void CallBackUnityBdcServerBean(String bdcServerBean)
	{
		JSONObject retJson = new JSONObject();
		try {
			retJson.put("EventType", 102);
			retJson.put("bdcserverbean", bdcServerBean);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		UnityPlayer.UnitySendMessage("_GameManager_", "SDKCallbackReceiver", retJson.toString());
	}
	
	
	/**
	 * Returns ConfigSDK's ads JSON unchanged after logging it at error level under the tag
	 * TestAds.
	 */
	public static String GetBDCAdsJson()
	{
		String ads_json = ConfigSDK.instance().getAdsJson();
		Log.e("TestAds", "G-AdsJson: "+ ads_json);
		return ads_json;
	}
}
