/*
 * Connects Unity to the RedMagicGameKit device kit and to the system vibrator. Init stores the
 * activity, fetches the vibrator, creates and initializes the kit, registers a listener and then
 * asks the kit to connect. The listener's four callbacks are relayed to Unity as "code|info"
 * strings. Each request method sends one kit message constant with two int arguments, using 0 for
 * an unused one. GameVibrator plays a waveform and picks the vibrate API by OS level.
 */
package com.games.HZ.SDK.RedMagicSDK;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import com.dradaria.kit.RedMagicGameKit;
import com.unity3d.player.UnityPlayer;

public class RedMagicSDKConnector  
{  
	
	private static String TAG = "[RMGK]";
	
	private static Activity mActivity = null;
	private static Vibrator mVibrator = null;
	private static RedMagicGameKit mGameKit = null;
	private static boolean isInitSucess = false;
    
	public static void Init(Activity activity) 
    {
		mActivity = activity;
		mVibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
		
        mGameKit = new RedMagicGameKit();
        mGameKit.Init(mActivity);
        
        // The listener is set after kit Init and before MSG_START_CONNECT, so the connection
        // result reaches OnInit.
        mGameKit.SetListener(new RedMagicGameKit.IListener() {

			@Override
			public void OnConnect(int code) {
				RedMagicSDKConnector.OnInit(code);
			}

			@Override
			public void OnQuerySystemInfo(String info) {
				RedMagicSDKConnector.OnGetSystemInfo(info);
			}

			@Override
			public void OnQueryFrameRateCurrt(String info) {
				RedMagicSDKConnector.OnGetFrameRateCurrent(info);
			}

			@Override
			public void OnQueryFrameRateAbliable(String info) {
				RedMagicSDKConnector.OnGetFrameRateAvailable(info);
			}
		});
        
        mGameKit.SendRequest(RedMagicGameKit.MSG_START_CONNECT,0,0);
    }
    
    /**
     * Every request method needs Init first; before that mGameKit is null and throws
     * NullPointerException.
     */
    public static void StopConnect(){
    	mGameKit.SendRequest(RedMagicGameKit.MSG_STOP_CONNECT,0,0);
    }
	
	public static void GetSystemInfo(){
		mGameKit.SendRequest(RedMagicGameKit.MSG_SEND_QUERY_SYSINFO,0,0);
	}
	
	public static void GetFrameRateAvailable(){
		mGameKit.SendRequest(RedMagicGameKit.MSG_SEND_QUERY_FRAMERATE_AVLIABLE,0,0);
	}

	public static void GetFrameRateCurrent(){
		mGameKit.SendRequest(RedMagicGameKit.MSG_SEND_QUERY_FRAMERATE_CURRT,0,0);
	}

	/**
	 * type and level go as the two int arguments; the other requests send 0 where an argument is
	 * unused, e.g. ReportScenceId(7) sends (7, 0).
	 */
	public static void SetPerformance(int type,int level){
		mGameKit.SendRequest(RedMagicGameKit.MSG_SEND_REQUEST_PERFORMACE,type,level);
	}
	
	public static void ReportScenceId(int sceneId){
		mGameKit.SendRequest(RedMagicGameKit.MSG_SEND_REPORT_SCENCE,sceneId,0);
	}

	public static void SetLightEffect(int effect,int pixels){
		mGameKit.SendRequest(RedMagicGameKit.MSG_SEND_REPORT_LIGHT_EFFECT,effect,pixels);
	}

	public static void ReportFrameRate(int rate){
		mGameKit.SendRequest(RedMagicGameKit.MSG_SEND_REPORT_FRAMERATE,rate,0);
	}

	/**
	 * pattern holds alternating off and on durations in milliseconds, and index is the position in
	 * pattern to repeat from, or -1 for no repeat. API 26 and later use VibrationEffect, older
	 * versions use the long[] overload, and without a vibrator nothing happens.
	 */
	public static void GameVibrator(int index, long[] pattern) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mVibrator != null)
                mVibrator.vibrate(VibrationEffect.createWaveform(pattern,index));
        } else {
            if (mVibrator != null)
                mVibrator.vibrate(pattern, index);
        }
    }

	
    /**
     * Codes 1 to 4 tell Unity which callback fired: connect, system info, current frame rate,
     * available frame rate. OnInit turns its int code into text.
     */
    private static void OnInit(int code) {
    	SendMessage(1, ""+code);
	 }
	
    public static void OnGetSystemInfo(String info) {
    	SendMessage(2, info);
	 }
	
    public static void OnGetFrameRateCurrent(String info) {
    	SendMessage(3, info);
	 }
	
	public static void OnGetFrameRateAvailable(String info){
		SendMessage(4, info);
	}
	

	/**
	 * Sends "code|info" to _GameManager_, method RedMagicCallBack; for example, code 3 with info
	 * "60" gives "3|60".
	 */
	private static void SendMessage(int code, String info) {
		Log.i(TAG, "GameKit SystemCallBack. " + code + info);
		String msg = code + "|" + info;
        UnityPlayer.UnitySendMessage("_GameManager_", "RedMagicCallBack", msg);
    }
    

}
