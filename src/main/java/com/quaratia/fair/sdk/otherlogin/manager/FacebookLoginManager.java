/*
 * Runs Facebook sign-in through one shared instance and turns the Facebook access token into
 * either a login or an account binding on the game server. Calls must go init, then initLogin,
 * then getIdToken, and the hosting activity must forward onActivityResult so Facebook's result
 * reaches the registered callback. A successful Facebook login passes through successDo and
 * getLoginInfo, which stores the Graph profile in ext. It then goes to authenticationLogin or
 * bingdingLogin, as chosen by the isLogin flag. Server results are stored in Sharedpreference
 * under token, uid and nickname, and each is reported through the single LoginCallback.
 */
package com.quaratia.fair.sdk.otherlogin.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.quaratia.fair.sdk.api.dto.ResultDto;
import com.quaratia.fair.sdk.api.dto.resp.LoginRespDto;
import com.quaratia.fair.sdk.api.manager.callback.LoginCallback;
import com.quaratia.fair.sdk.constants.Constants;
import com.quaratia.fair.sdk.otherlogin.action.OtherAccountAction;
import com.quaratia.fair.sdk.otherlogin.common.api.manager.ErrorCodeManager;
import com.quaratia.fair.sdk.otherlogin.common.bean.FanFBRpData;
import com.quaratia.fair.sdk.otherlogin.common.bean.OtherLoginData;
import com.quaratia.fair.sdk.otherlogin.common.bean.ServerLoginData;
import com.quaratia.fair.sdk.otherlogin.common.common.ResourcesUtils;
import com.quaratia.fair.sdk.otherlogin.common.common.Sharedpreference;
import com.quaratia.fair.sdk.otherlogin.common.common.ToastUtils;
import com.quaratia.fair.sdk.otherlogin.service.OtherAccountServiceImpl;
import com.quaratia.httputils.callback.StringCallback;
import com.quaratia.httputils.model.Response;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLoginManager {
    /**
     * The Graph path that signOut and revokeBindingAccess delete to revoke the app's permissions.
     */
    private static final String GRAPH_PATH = "me/permissions";
    /**
     * The key in the delete response whose true value means the permissions were revoked.
     */
    private static final String SUCCESS = "success";
    /**
     * destroy clears this, so the next getInstance returns a fresh manager with no activity or
     * callback.
     */
    private static FacebookLoginManager mInstance;
    private Activity activity;
    private LoginButton fbLoginButton;
    /**
     * Created once by init and kept across repeated init calls. initLogin and onActivityResult use
     * it only when it is non-null.
     */
    private CallbackManager callbackManager;
    private LoginCallback loginCallback;
    /**
     * The Facebook user id from the last successful server login or binding. It is null until
     * then, and it is not the server uid stored in preferences.
     */
    private String uid;

    public static synchronized FacebookLoginManager getInstance() {
        if (mInstance == null) {
            synchronized (FacebookLoginManager.class) {
                if (mInstance == null) {
                    mInstance = new FacebookLoginManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Must run before initLogin, which builds the LoginButton from this activity. The activity is
     * held until destroy.
     */
    public void init(Activity activity) {
        this.activity = activity;
        FacebookSdk.sdkInitialize(activity);
        AppEventsLogger.activateApp(activity);
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
    }

    /**
     * true routes results to the login path (authenticationLogin, onFailed) and false to the
     * binding path (bingdingLogin, bindingFailed). The flag is read when a callback fires, so a
     * later getIdToken call also redirects a result that is still pending.
     */
    private boolean isLogin=true;
    /**
     * With no usable session, this clicks the LoginButton created in code to start the Facebook
     * flow, and the result comes back through onActivityResult. Otherwise it reuses the current
     * token at once, wrapped in a LoginResult with null permission sets.
     */
    public void getIdToken(boolean isLogin) {
        this.isLogin=isLogin;
        if (!isLoggedIn()) {
            fbLoginButton.callOnClick();
        } else {
            successDo(new LoginResult(AccessToken.getCurrentAccessToken(), null, null));
        }
    }

    /**
     * Relies on init having set activity and callbackManager; without the callback manager the
     * button is made but no result callback is registered. Each call builds a new button and
     * replaces the stored LoginCallback.
     */
    public void initLogin(LoginCallback loginCallback) {
        fbLoginButton = new LoginButton(activity);
        fbLoginButton.setReadPermissions(Arrays.asList(
                "public_profile", "email", "user_mobile_phone"));
        this.loginCallback = loginCallback;
        if (fbLoginButton != null && callbackManager != null) {
            fbLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(final LoginResult result) {
                    successDo(result);
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException error) {

                    Log.w("fair", "handleSignInResult:error" + error.getMessage());
                    ErrorCodeManager.showError(activity, error.getMessage());
                    // Facebook errors are reported with status 0 and the SDK's message.
                    ResultDto resultDto=new ResultDto();
                    resultDto.setStatusCode(0);
                    resultDto.setMessage(error.getMessage());
                    if (FacebookLoginManager.this.loginCallback != null) {
                        if(!isLogin) {
                            FacebookLoginManager.this.loginCallback.bindingFailed(resultDto);
                        }else{
                            FacebookLoginManager.this.loginCallback.onFailed(resultDto);
                        }
                    }
                }
            });
        }
    }

    /**
     * getLoginInfo only queues an async Graph request, so the catch covers failures in building or
     * sending it. In that case the flow continues without a profile and is routed by isLogin, just
     * as the Graph callback would route it.
     */
    private void successDo(LoginResult result){
        try {
            getLoginInfo(result);
        }catch (Exception e){
            e.printStackTrace();
            if(!isLogin) {
                bingdingLogin(result);
            }else{
                authenticationLogin(result);
            }
        }
    }

    /**
     * Asks the server for a login keyed by the Facebook user id. A reply that is not accepted, or
     * one that fails to parse, falls back to authenticationLogin with the same token.
     */
    public void doFanLogin(final LoginResult loginResult) {
        OtherAccountServiceImpl.fanFBLogin(loginResult.getAccessToken().getUserId(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LoginRespDto loginRespDto = new LoginRespDto();
                    FanFBRpData fanFBRpData = JSON.parseObject(response.body(), FanFBRpData.class);
                    // Accepted when either condition holds: for example, any ERROR_MSG with ERROR
                    // 0 passes. A null ERROR_MSG throws here and ends in the catch's fallback.
                    if (fanFBRpData.getERROR_MSG().equals("成功") || fanFBRpData.getERROR() == 0) {
                        // On this path srcuid becomes the token and PUID the uid, and login type 5
                        // is both set globally and persisted.
                        loginRespDto.setToken(fanFBRpData.getSrcuid());
                        loginRespDto.setUid(fanFBRpData.getPUID());
                        Sharedpreference.getInstance().putString(activity, "token", fanFBRpData.getSrcuid());
                        Sharedpreference.getInstance().putString(activity, "uid", fanFBRpData.getPUID());
                        Sharedpreference.getInstance().putString(activity, "nickname", "");
                        Constants.LOGIN_TYPE=5;
                        Sharedpreference.getInstance().putInt(activity,"login_type",5);

                        if (loginCallback != null) {
                            loginCallback.onSuccess(loginRespDto);
                        }
                    }else{
                        authenticationLogin(loginResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    authenticationLogin(loginResult);
                }
            }
        });
    }

    /**
     * 授权登录
     *
     * @param loginResult
     */
    private void authenticationLogin(final LoginResult loginResult) {
        // Sends the Facebook user id and token with an empty head image and nickname. ext carries
        // the Graph profile JSON when one arrived, otherwise the access token serialized by
        // fastjson.
        final LoginRespDto loginRespDto = new LoginRespDto();
        ServerLoginData serverLoginData = new ServerLoginData();
        serverLoginData.setSnsType("4");
        serverLoginData.setHeadImg("");
        serverLoginData.setOpenUid(loginResult.getAccessToken().getUserId());
        serverLoginData.setOpenToken(loginResult.getAccessToken().getToken());
        serverLoginData.setNikeName("");
        serverLoginData.setExtJson((TextUtils.isEmpty(ext)) ? JSON.toJSONString(loginResult.getAccessToken()) : ext);

        OtherAccountServiceImpl.serverLogin(serverLoginData, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    OtherLoginData loginData = JSON.parseObject(response.body(), OtherLoginData.class);
                    // Only status 1 counts as success. The token and uid are read from data.obj,
                    // so a missing data or obj throws into the catch below.
                    if (loginData.getStatusCode() == 1) {
                        // When OtherAccountAction.isSW is set, the caller gets onChangeLogin and
                        // onLogout before onSuccess for the new account.
                        if(OtherAccountAction.isSW) {
                            if (loginCallback != null) {
                                loginCallback.onChangeLogin();
                                loginCallback.onLogout();
                            }
                        }
                        loginRespDto.setToken(loginData.getData().getObj().getToken());
                        loginRespDto.setUid(loginData.getData().getObj().getUid());
                        uid=loginResult.getAccessToken().getUserId();
                        Sharedpreference.getInstance().putString(activity, "token",
                                loginData.getData().getObj().getToken());
                        Sharedpreference.getInstance().putString(activity, "uid",
                                loginData.getData().getObj().getUid());
                        Sharedpreference.getInstance().putString(activity, "nickname", "");
                        if (loginCallback != null) {
                            loginCallback.onSuccess(loginRespDto);
                        }
                    } else {
                        // Any other status shows the server's sysMessage and passes that status
                        // and message to onFailed.
                        ToastUtils.showShortToast(activity, loginData.getSysMessage());
                        ResultDto resultDto = new ResultDto();
                        resultDto.setStatusCode(loginData.getStatusCode());
                        resultDto.setMessage(loginData.getSysMessage());
                        if (loginCallback != null) {
                            loginCallback.onFailed(resultDto);
                        }
                    }
                } catch (Exception e) {
                    // Parse failures and missing fields are reported as status 1000.
                    ToastUtils.showShortToast(activity, "认证服务器数据异常");
                    e.printStackTrace();
                    ResultDto resultDto = new ResultDto();
                    resultDto.setStatusCode(1000);
                    resultDto.setMessage("认证服务器数据异常");
                    if (loginCallback != null) {
                        loginCallback.onFailed(resultDto);
                    }
                }
            }
        });
    }
    /**
     * Shared between getLoginInfo, which resets it and fills it with the profile JSON, and the two
     * server calls, which read whatever value it holds when they run.
     */
    String ext=null;
    /**
     * 绑定
     *
     * @param loginResult
     */
    private void bingdingLogin(final LoginResult loginResult) {
        // Works like authenticationLogin but calls the binding endpoint and adds vUid, the server
        // uid stored in preferences ("" when none), as the account to bind to.
        final LoginRespDto loginRespDto = new LoginRespDto();
        ServerLoginData serverLoginData = new ServerLoginData();
        serverLoginData.setSnsType("4");
        serverLoginData.setHeadImg("");
        serverLoginData.setOpenUid(loginResult.getAccessToken().getUserId());
        serverLoginData.setOpenToken(loginResult.getAccessToken().getToken());
        serverLoginData.setNikeName("");
        serverLoginData.setvUid(Sharedpreference.getInstance().getString(activity, "uid", ""));
        serverLoginData.setExtJson((TextUtils.isEmpty(ext)) ? JSON.toJSONString(loginResult.getAccessToken()) : ext);

        OtherAccountServiceImpl.bingdingServer(serverLoginData, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    OtherLoginData loginData = JSON.parseObject(response.body(), OtherLoginData.class);
                    // Status 1 stores the returned token and uid and reports bindingSuccess. Login
                    // type 2 is set and persisted only after that callback returns.
                    if (loginData.getStatusCode() == 1) {

                        loginRespDto.setToken(loginData.getData().getObj().getToken());
                        loginRespDto.setUid(loginData.getData().getObj().getUid());
                        uid=loginResult.getAccessToken().getUserId();
                        Sharedpreference.getInstance().putString(activity, "token",
                                loginData.getData().getObj().getToken());
                        Sharedpreference.getInstance().putString(activity, "uid",
                                loginData.getData().getObj().getUid());
                        Sharedpreference.getInstance().putString(activity, "nickname", "");
                        if (loginCallback != null) {
                            loginCallback.bindingSuccess(loginRespDto);
                        }
                        Constants.LOGIN_TYPE=2;
                        Sharedpreference.getInstance().putInt(activity,"login_type",2);
                    } else if (loginData.getStatusCode() == 40029) {
                        ResultDto resultDto = new ResultDto();
                        resultDto.setStatusCode(40029);
                        resultDto.setMessage(loginData.getData().getObj().getUid());
                        if (loginCallback != null) {
                            loginCallback.bindingFailed(resultDto);
                        }
                    }else{
                        ToastUtils.showShortToast(activity, loginData.getSysMessage());
                        ResultDto resultDto = new ResultDto();
                        resultDto.setStatusCode(loginData.getStatusCode());
                        resultDto.setMessage(loginData.getSysMessage());
                        if (loginCallback != null) {
                            loginCallback.bindingFailed(resultDto);
                        }
                    }
                } catch (Exception e) {
                    // Unlike the login path, a parse failure here shows no toast. It still reports
                    // status 1000, this time to bindingFailed.
                    e.printStackTrace();
                    ResultDto resultDto = new ResultDto();
                    resultDto.setStatusCode(1000);
                    resultDto.setMessage("认证服务器数据异常");
                    if (loginCallback != null) {
                        loginCallback.bindingFailed(resultDto);
                    }
                }
            }
        });
    }

    /**
     * Example: an active token with an empty permission set counts as logged out, so getIdToken
     * starts a new Facebook login.
     */
    private boolean isLoggedIn() {
        return AccessToken.isCurrentAccessTokenActive()
                && !AccessToken.getCurrentAccessToken().getPermissions().isEmpty();
    }

    public void signOut() {
        // The stored token is cleared first, even when there is no session and the method returns
        // after the toast.
        Sharedpreference.getInstance().putString(activity, "token", "");
        if (!isLoggedIn()) {
            Toast.makeText(activity, ResourcesUtils.getString(activity, "app_not_logged_in"),
                    Toast.LENGTH_LONG).show();
            return;
        }
        GraphRequest.Callback graphCallback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                try {
                    if (response.getError() != null) {
                        Toast.makeText(activity,
                                ResourcesUtils.getString(activity, "failed_to_deauth"),
                                Toast.LENGTH_LONG).show();
                    } else if (response.getJSONObject().getBoolean(SUCCESS)) {
                        LoginManager.getInstance().logOut();
                        if (loginCallback != null) {
                            loginCallback.onLogout();
                        }
                    }
                } catch (JSONException e) { }
            }
        };

        new GraphRequest(AccessToken.getCurrentAccessToken(), GRAPH_PATH, new Bundle(),
                HttpMethod.DELETE, graphCallback).executeAsync();
    }


    /**
     * Queues a Graph /me request for the fields set below. The server login or binding starts only
     * after it completes, so the caller gets no result before then.
     */
    public void getLoginInfo(final LoginResult loginResult) {
        // Without a profile the login goes on with the access token, as in successDo.
        ext = null;
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                if (object != null) {
                    ext = object.toString();
                    Log.i("andly", "=== profile received");
                }
                // isLogin is read when the response arrives, not when the request was made.
                if(!isLogin) {
                    bingdingLogin(loginResult);
                }else{
                    authenticationLogin(loginResult);
                }
            }
        });

        Bundle parameters = new Bundle();
        parameters.putString("fields","id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Identical to signOut: it clears the stored token and deletes the app's permissions.
     */
    public void revokeAccess() {
        signOut();
    }

    /**
     * Deletes the app's permissions but leaves the stored token, the SDK login state and
     * loginCallback untouched. The response is ignored.
     */
    public void revokeBindingAccess() {
        try {

            GraphRequest.Callback callback = new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {

                }
            };
            new GraphRequest(AccessToken.getCurrentAccessToken(), GRAPH_PATH, new Bundle(),
                    HttpMethod.DELETE, callback).executeAsync();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clears the singleton and every reference. The instance getInstance returns next needs init
     * and initLogin again, and onActivityResult on this one becomes a no-op.
     */
    public void destroy() {
        mInstance=null;
        fbLoginButton=null;
        callbackManager=null;
        loginCallback=null;
        activity=null;

    }

    public String getUid() {
        return uid;
    }

    /**
     * Must be called from the hosting activity's onActivityResult. This is the only path by which
     * results of the Facebook flow started in getIdToken reach the FacebookCallback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
