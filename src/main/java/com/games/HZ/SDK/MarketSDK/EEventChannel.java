/*
 * Analytics channels, chosen by SendEvent through their ordinal, so order matters.
 */
package com.games.HZ.SDK.MarketSDK;

/**
 * 统计渠道
 */
enum EEventChannel {

	E_Event_AppsFlyer,
	E_Event_Firebase,
	E_Event_Facebook,
	E_Event_Adjust,
	E_Event_Unified,
}
