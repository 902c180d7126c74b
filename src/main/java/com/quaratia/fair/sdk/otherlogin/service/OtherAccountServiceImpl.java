/*
 * Builds the login, account-binding, logout and fan-login requests and sends them over HTTP,
 * passing each caller's StringCallback straight to the transport. The two sns methods copy a
 * ServerLoginData into a map, serialize it to JSON and post it to a relative API path through
 * HttpUtils. The fan methods post their JSON as a single "req" form field to fixed absolute URLs
 * through HttpDo. The class keeps no fields, so its static methods may be called in any order.
 */
package com.quaratia.fair.sdk.otherlogin.service;

import com.alibaba.fastjson.JSON;
import com.quaratia.fair.sdk.http.HttpUtils;
import com.quaratia.fair.sdk.otherlogin.common.bean.FanLoginData;
import com.quaratia.fair.sdk.otherlogin.common.bean.ServerLoginData;
import com.quaratia.httputils.HttpDo;
import com.quaratia.httputils.callback.StringCallback;
import com.quaratia.httputils.model.HttpParams;

import java.util.HashMap;
import java.util.Map;

public class OtherAccountServiceImpl {

    /**
     * Any exception while reading the fields, including one from a null sld, is only printed; the
     * post still goes out with whichever entries were put before it failed.
     */
    public static void serverLogin(ServerLoginData sld, StringCallback callback) {
        Map<String, Object> params = new HashMap<>();
        try {
            params.put("openUid", sld.getOpenUid());
            params.put("snsType", sld.getSnsType());
            params.put("openToken", sld.getOpenToken());
            params.put("nickName", sld.getNikeName());
            params.put("headImg", sld.getHeadImg());
            params.put("extJson", sld.getExtJson());
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtils.sendByPost("/api/user/ptuser/sns/thirdLogin", JSON.toJSONString(params), callback);
    }
    /**
     * Same body as serverLogin plus a "uid" taken from getvUid, posted to the binding path instead
     * of the login path.
     */
    public static void bingdingServer(ServerLoginData sld, StringCallback callback) {
        Map<String, Object> params = new HashMap<>();
        try {
            params.put("openUid", sld.getOpenUid());
            params.put("snsType", sld.getSnsType());
            params.put("openToken", sld.getOpenToken());
            params.put("nickName", sld.getNikeName());
            params.put("headImg", sld.getHeadImg());
            params.put("extJson", sld.getExtJson());
            params.put("uid", sld.getvUid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtils.sendByPost("/api/user/ptuser/sns/binding", JSON.toJSONString(params), callback);
    }


    public static void fanLogin(FanLoginData sld, StringCallback callback) {
        Map<String, Object> params = new HashMap<>();
        try {
            params.put("srcuid", sld.getSrcuid());
            params.put("type", sld.getType());
            params.put("pwd", sld.getPwd());
            params.put("game", "gsws");
            // A null type throws here, is caught, and the request goes out with neither phone nor
            // email; any type other than "phone", such as "email", sends the email field.
            if (sld.getType().equals("phone")) {
                params.put("phone", sld.getPhone());
            } else {
                params.put("email", sld.getEmail());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendByPost(JSON.toJSONString(params), callback);

    }
    public static void fanFBLogin(String fbId, StringCallback callback) {
        Map<String, Object> params = new HashMap<>();
        try {
            params.put("src", "fb");
            params.put("game", "gsws");
            params.put("srcuid", fbId);
            // The email key is sent with an empty string rather than left out.
            params.put("email", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendByFBPost(JSON.toJSONString(params), callback);

    }

    public static void logoff(StringCallback callback){
        sendLogOff(callback);
    }

    private static void sendLogOff(StringCallback callback) {
        // The GET carries no query parameters, only the path.
        HashMap params = new HashMap<>();
        HttpUtils.sendByGet("/api/user/ptuser/visitor/logout",params, callback);
    }

    public static void sendByPost(String params, StringCallback callback) {
        HttpParams httpParams = new HttpParams();
        // The whole JSON document travels as the value of one form field named "req"; sendByFBPost
        // wraps it the same way.
        httpParams.put("req", params, false);
        HttpDo.post("http://203.0.113.1/sdk/UserLoginSv.sv")
                .params(httpParams)
                .execute(callback);
    }
    public static void sendByFBPost(String params, StringCallback callback) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("req", params, false);
        HttpDo.post("http://203.0.113.1/sdk/RegisterQuickUserSv.sv")
                .params(httpParams)
                .execute(callback);
    }

}
