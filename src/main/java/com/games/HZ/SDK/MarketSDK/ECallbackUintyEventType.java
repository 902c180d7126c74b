/*
 * Two callback kinds: attribution changes and ordinary marketing events.
 */
package com.games.HZ.SDK.MarketSDK;

enum ECallbackUintyEventType {

	E_Event_AttributionChange,		// 归因
	E_Event_MarketCallBackPoint		// 普通事件
}
