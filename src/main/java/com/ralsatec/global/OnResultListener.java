/*
 * Declares the single callback through which results are handed back as an Intent, along with
 * shared string key constants and integer state codes.
 */
package com.ralsatec.global;

import android.content.Intent;

public interface OnResultListener {

    String K_STATUS = "state";
    String K_RESULT_TOKEN = "token";
    String K_RESULT_BIND_STATE = "bindState";
    String K_RESULT_USER_TYPE = "userType";
    String K_RESULT_UID = "uid";
    String K_RESULT_PWD_STATE = "pwdStatus";
    String K_RESULT_ORDER = "order";
    String K_MSG = "msg";
    String K_FIRST_LOGIN = "firstLogin";

    /**
     * 操作成功，填充登陆数据。可取相关数据
     */
    int V_STATE_SUCCESS = 0;
    /**
     * 操作成功，填充绑定数据
     */
    int V_STATE_SETTED = 1;
    /**
     * 操作成功，已解绑
     */
    int V_STATE_UNREGISTER = 2;
    /**
     * 操作成功，填充注销数据
     */
    int V_STATE_CANCELLATION = 3;
    /**
     * 用户取消操作
     */
    int V_STATE_USER_REJECT = 4;
    /**
     * 未知状态，异常
     */
    int V_STATE_UNKNOWN = 5;
    /**
     * 操作失败
     */
    int V_STATE_FAILED = -2;
    /**
     * 取消操作
     */
    int V_STATE_CANCEL = -1;
    /**
     * 操作挂起
     */
    int V_STATE_PENDING = 1;

    /**
     * HgActivity passes V_STATE_FAILED, V_STATE_USER_REJECT and V_STATE_UNKNOWN from these codes
     * to Global when payment, binding or login ends without a result.
     */
    void onResult(Intent resultData);
}
