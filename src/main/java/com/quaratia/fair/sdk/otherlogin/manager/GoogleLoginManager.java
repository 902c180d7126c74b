/*
 * Runs Google Sign-In and exchanges the signed-in account with the SDK server, either as a plain
 * login or as a binding to the uid already stored on the device. A host calls getInstance, then
 * init with an Activity to build the sign-in client, then initLogin to register the callback, then
 * getIdToken to open the sign-in screen. The Activity must pass its results to onActivityResult.
 * Results from that screen and from refreshIdToken both reach handleSignInResult, which uses
 * isLogin to pick authenticationLogin or bingdingLogin. Both server paths store token, uid and
 * nickname in shared preferences; signOut and revokeAccess later blank the token.
 */
package com.quaratia.fair.sdk.otherlogin.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.quaratia.fair.sdk.api.dto.ResultDto;
import com.quaratia.fair.sdk.api.dto.resp.LoginRespDto;
import com.quaratia.fair.sdk.api.manager.callback.LoginCallback;
import com.quaratia.fair.sdk.constants.Constants;
import com.quaratia.fair.sdk.otherlogin.action.OtherAccountAction;
import com.quaratia.fair.sdk.otherlogin.common.api.manager.ErrorCodeManager;
import com.quaratia.fair.sdk.otherlogin.common.bean.OtherLoginData;
import com.quaratia.fair.sdk.otherlogin.common.bean.ServerLoginData;
import com.quaratia.fair.sdk.otherlogin.common.common.CommonUtils;
import com.quaratia.fair.sdk.otherlogin.common.common.Sharedpreference;
import com.quaratia.fair.sdk.otherlogin.common.common.ToastUtils;
import com.quaratia.fair.sdk.otherlogin.service.OtherAccountServiceImpl;
import com.quaratia.httputils.callback.StringCallback;
import com.quaratia.httputils.model.Response;

public class GoogleLoginManager {
    /**
     * Request code for the sign-in screen. onActivityResult handles only results that carry this
     * value and ignores every other code.
     */
    private static final int RC_GET_TOKEN = 9002;
    public GoogleSignInClient mGoogleSignInClient;
    private static GoogleLoginManager mInstance;
    private Activity activity;
    private LoginCallback loginCallback;

    /**
     * Picks the path taken after sign-in. True sends the account to authenticationLogin and
     * failures to onFailed. False sends it to bingdingLogin and failures to bindingFailed.
     * getIdToken sets it, and refreshIdToken reuses whatever value it last held.
     */
    private boolean isLogin = true;
    /**
     * Uid from the last successful server reply in this instance. It is null until then and is not
     * loaded from preferences.
     */
    private String uid;

    /**
     * Lazily creates the one shared instance. destroy sets it back to null, so the next call
     * builds a fresh object that needs init again.
     */
    public synchronized static GoogleLoginManager getInstance() {
        if (mInstance == null) {
            synchronized (GoogleLoginManager.class) {
                if (mInstance == null) {
                    mInstance = new GoogleLoginManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化
     * @param activity
     */
    public void init(Activity activity){
        // The activity serves as the context for preferences and toasts and as the lifecycle owner
        // for every task listener, so init must run before any other method.
        this.activity = activity;
        // Validation only logs and shows toasts; it never stops initialisation.
        validateServerClientID();
        String serverClientId = null;
        GoogleSignInOptions gso = null;
        try {
            // The metadata entry is read again here because validateServerClientID does not return
            // it. Passing it to requestIdToken makes the signed-in account carry an ID token for
            // that client id, and the server calls later send that token.
            serverClientId = CommonUtils.readApplicationMetaData(this.activity, "server_client_id");
            // Configure sign-in to request the user's ID, email address, and basic profile. ID and
            // basic profile are included in DEFAULT_SIGN_IN.
            gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(serverClientId)
                    .requestEmail()
                    .build();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this.activity, gso);

    }


    /**
     * signOut and revokeAccess call this callback without a null check, so register it before
     * using them.
     */
    public void initLogin(LoginCallback loginCallback){
        this.loginCallback = loginCallback;
    }

    /**
     * 首次获取Id_token
     * @param flag
     */
    public void getIdToken(boolean flag) {
        // Stored before launching because the result comes back later through onActivityResult,
        // and handleSignInResult needs the mode then.
        this.isLogin = flag;
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result reaches the host Activity's onActivityResult, which has to forward it to this
        // class's onActivityResult.
        this.activity.startActivityForResult(signInIntent, RC_GET_TOKEN);
    }

    /**
     * 刷新，在后台刷新 id_token
     */
    public void refreshIdToken() {
        // Signs in without showing any UI. The outcome goes through the same handler as the
        // interactive flow, so it follows the current isLogin mode.
        mGoogleSignInClient.silentSignIn()
                .addOnCompleteListener(
                        this.activity,
                        new OnCompleteListener<GoogleSignInAccount>() {
                            @Override
                            public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                                handleSignInResult(task);
                            }
                        });
    }

    /**
     * 注册返回结果处理
     * @param completedTask
     */
    public void handleSignInResult(@NonNull Task<GoogleSignInAccount> completedTask) {
        ResultDto resultDto = new ResultDto();
        try {
            // getResult throws ApiException when sign-in failed, so successDo only ever receives a
            // real account.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);


            successDo(account);

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            resultDto.setStatusCode(1000);
            // Every local failure in this class reports status 1000. Here the message is the
            // exception text, and the Google status code goes only to ErrorCodeManager.
            resultDto.setMessage(e+"");
            ErrorCodeManager.showError(this.activity,String.valueOf(e.getStatusCode()));
            Log.w("fair", "handleSignInResult:error", e);

            if(loginCallback != null){
                // The failure callback matches the mode: a binding attempt reports bindingFailed
                // and a login reports onFailed.
                if(!isLogin){
                    loginCallback.bindingFailed(resultDto);
                }else{
                    loginCallback.onFailed(resultDto);
                }
            }
        }
    }

    /**
     *  根据模式进行登录或绑定
     * @param account
     */
    private void successDo(GoogleSignInAccount account){
        if(!isLogin){
            //如果是绑定
            bingdingLogin(account);
        }else{
            //普通登录
            authenticationLogin(account);
        }

    }



    /**
     * 普通登录
     * @param account
     */
    private void authenticationLogin(GoogleSignInAccount account){
        // Builds the server request from the Google account. Concatenating the photo URL with ""
        // gives the text "null" when the account has no photo.
        LoginRespDto loginRespDto = new LoginRespDto();


        ServerLoginData serverLoginData = new ServerLoginData();
        serverLoginData.setSnsType("3");
        serverLoginData.setHeadImg(account.getPhotoUrl()+"");
        serverLoginData.setOpenUid(account.getId());
        serverLoginData.setOpenToken(account.getIdToken());
        serverLoginData.setNikeName(account.getDisplayName());
        serverLoginData.setExtJson(account.zac());

        // The server reply is handled asynchronously, and only onSuccess is overridden here.
        OtherAccountServiceImpl.serverLogin(serverLoginData, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // A body that fails to parse, or that lacks data or obj, throws here and ends
                    // in the catch block below as status 1000.
                    OtherLoginData loginData = JSON.parseObject(response.body(),OtherLoginData.class);
                    // Status 1 is the only success value. Any other status is passed on with the
                    // server's sysMessage.
                    if(loginData.getStatusCode() == 1){
                        // When OtherAccountAction.isSW is set, the callback gets onChangeLogin and
                        // then onLogout before the new session is stored and reported.
                        if(OtherAccountAction.isSW && loginCallback != null){
                            loginCallback.onChangeLogin();
                            loginCallback.onLogout();
                        }
                        loginRespDto.setToken(loginData.getData().getObj().getToken());
                        loginRespDto.setUid(loginData.getData().getObj().getUid());
                        uid = loginData.getData().getObj().getUid();

                        // Preferences are written before onSuccess, so callback code that reads
                        // them sees the new session. bingdingLogin later reads this uid as vUid.
                        Sharedpreference.getInstance().putString(activity,"token",loginData.getData().getObj().getToken());
                        Sharedpreference.getInstance().putString(activity,"uid",loginData.getData().getObj().getUid());
                        Sharedpreference.getInstance().putString(activity,"nickname", loginData.getData().getObj().getNickname());

                        if(loginCallback != null){
                            loginCallback.onSuccess(loginRespDto);
                        }
                    }else{
                        // The server's message is shown as a toast and also passed to onFailed
                        // along with the server's status code.
                        ToastUtils.showShortToast(activity,loginData.getSysMessage());
                        ResultDto resultDto = new ResultDto();
                        resultDto.setStatusCode(loginData.getStatusCode());
                        resultDto.setMessage(loginData.getSysMessage());
                        if(loginCallback != null){
                            loginCallback.onFailed(resultDto);
                        }
                    }
                } catch (Exception e) {
                    // This path shows a toast, while the matching catch in bingdingLogin reports
                    // silently.
                    ToastUtils.showShortToast(activity,"认证服务器数据异常");//认证服务器数据异常
                    e.printStackTrace();
                    ResultDto resultDto = new ResultDto();
                    resultDto.setStatusCode(1000);
                    resultDto.setMessage("认证服务器数据异常");
                    if(loginCallback != null){
                        loginCallback.onFailed(resultDto);
                    }
                }

            }
        });
    }

    /**
     * 进行绑定登录
     * @param account
     */
    private void bingdingLogin(GoogleSignInAccount account){
        // Sends the same fields as authenticationLogin plus vUid, the uid stored by an earlier
        // login. vUid is an empty string when nothing was stored.
        LoginRespDto loginRespDto = new LoginRespDto();
        ServerLoginData serverLoginData = new ServerLoginData();
        serverLoginData.setSnsType("3");
        serverLoginData.setHeadImg(account.getPhotoUrl()+"");
        serverLoginData.setOpenUid(account.getId());
        serverLoginData.setOpenToken(account.getIdToken());
        serverLoginData.setNikeName(account.getDisplayName());
        serverLoginData.setExtJson(account.zac());
        serverLoginData.setvUid(Sharedpreference.getInstance().getString(activity,"uid",""));

        OtherAccountServiceImpl.bingdingServer(serverLoginData, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    OtherLoginData loginData = JSON.parseObject(response.body(),OtherLoginData.class);
                    if(loginData.getStatusCode() == 1){



                        // On success the server's token and uid replace the stored session.
                        // bindingSuccess then fires, and login type 1 is saved both in Constants
                        // and in preferences.
                        loginRespDto.setToken(loginData.getData().getObj().getToken());
                        loginRespDto.setUid(loginData.getData().getObj().getUid());
                        uid = loginData.getData().getObj().getUid();

                        Sharedpreference.getInstance().putString(activity,"token",loginData.getData().getObj().getToken());
                        Sharedpreference.getInstance().putString(activity,"uid",loginData.getData().getObj().getUid());
                        Sharedpreference.getInstance().putString(activity,"nickname", loginData.getData().getObj().getNickname());

                        if(loginCallback != null){
                            loginCallback.bindingSuccess(loginRespDto);
                        }
                        Constants.LOGIN_TYPE = 1;

                        Sharedpreference.getInstance().putInt(activity, "login_type", 1);
                    }
                    else if(loginData.getStatusCode() == 40029){
                        ResultDto resultDto = new ResultDto();
                        resultDto.setStatusCode(40029);
                        resultDto.setMessage(loginData.getData().getObj().getUid());
                        if(loginCallback != null){
                            loginCallback.bindingFailed(resultDto);
                        }
                    }
                    else{
                        ToastUtils.showShortToast(activity,loginData.getSysMessage());
                        ResultDto resultDto = new ResultDto();
                        resultDto.setStatusCode(loginData.getStatusCode());
                        resultDto.setMessage(loginData.getSysMessage());
                        if(loginCallback != null){
                            loginCallback.bindingFailed(resultDto);
                        }
                    }
                } catch (Exception e) {
                    // A parse failure, or missing data or obj, is reported as status 1000 through
                    // bindingFailed, with no toast.
                    e.printStackTrace();
                    ResultDto resultDto = new ResultDto();
                    resultDto.setStatusCode(1000);
                    resultDto.setMessage("认证服务器数据异常");
                    if(loginCallback != null){
                        loginCallback.bindingFailed(resultDto);
                    }
                }


            }
        });
    }


    /**
     * 退出登录
     */
    public void signOut() {
        // Only the token is blanked. uid and nickname stay, so a later bingdingLogin still sends
        // the old uid as vUid.
        Sharedpreference.getInstance().putString(activity,"token","");
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(
                        this.activity,
                        new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                // onLogout fires when the task completes, whether sign-out
                                // succeeded or failed.
                                loginCallback.onLogout();
                            }
                        });
    }


    /**
     *  完全解绑，谨慎调用
     */
    public void revokeAccess() {
        // Blanks the stored token the same way, then revokes the app's Google access instead of
        // only signing out. onLogout follows on completion.
        Sharedpreference.getInstance().putString(activity,"token","");
        mGoogleSignInClient.revokeAccess()
                .addOnCompleteListener(
                        this.activity,
                        new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                loginCallback.onLogout();
                            }
                        });
    }

    /**
     * Revokes Google access without touching stored preferences or callbacks. Exceptions thrown
     * while starting the request are printed and swallowed, and the completion listener does
     * nothing.
     */
    public void revokeBindingAccess() {
        try {
            mGoogleSignInClient.revokeAccess()
                    .addOnCompleteListener(
                            this.activity,
                            new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                }
                            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 验证 Client ID 格式
     */
    private void validateServerClientID() {
        String serverClientId = null;
        try {
            // A missing entry produces a toast, and serverClientId stays null, which skips the
            // suffix check below.
            serverClientId = CommonUtils.readApplicationMetaData(activity, "server_client_id");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ToastUtils.showLongToast(this.activity,"Invalid server client ID is null");//Invalid server client ID is null
        }

        String suffix = ".apps.googleusercontent.com";
        // The check trims surrounding spaces first, so "123-abc.apps.googleusercontent.com "
        // passes and "123-abc" fails. Either way, init carries on.
        if (serverClientId != null && !serverClientId.trim().endsWith(suffix)) {
            String message = "Invalid server client ID  must end with " + suffix;
            Log.w("fair", message);
            ToastUtils.showLongToast(this.activity,message);
        }
    }

    /**
     * Clears the singleton and every held reference. Callers must run getInstance and init again
     * before any other call.
     */
    public void destroy(){
        mGoogleSignInClient = null;
        mInstance = null;
        loginCallback = null;
        activity = null;
    }

    public String getUid(){
        return this.uid;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked. A cancelled or failed sign-in shows up as an ApiException
        // from the task inside handleSignInResult.
        if (requestCode == RC_GET_TOKEN) {
            // This task is always completed immediately, there is no need to attach an
            // asynchronous listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }
}
