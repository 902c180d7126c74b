package com.games.HZ.SDK.MarketSDK;

/**
 * <br>
 * 事件类型
 */
enum EEventType {

    /** 充值 **/
    E_Event_Recharge,
    /** 自定义 **/
    E_Event_Custom,
}
