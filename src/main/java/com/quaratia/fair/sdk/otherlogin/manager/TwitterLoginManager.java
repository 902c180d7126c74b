/*
 * Runs Google Sign-In and reports the Google account itself as the login result, with no server
 * exchange. The account's ID token, Google id and display name are stored as token, uid and
 * nickname in shared preferences. A host calls getInstance, then init with an Activity and an
 * InitCallback, then initLogin, then getIdToken. The Activity forwards results to
 * onActivityResult, and refreshIdToken feeds the same handler silently. signOut and revokeAccess
 * blank the stored token and call onLogout once the Google task completes.
 */
package com.quaratia.fair.sdk.otherlogin.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.quaratia.fair.sdk.api.dto.ResultDto;
import com.quaratia.fair.sdk.api.dto.resp.LoginRespDto;
import com.quaratia.fair.sdk.api.manager.callback.InitCallback;
import com.quaratia.fair.sdk.api.manager.callback.LoginCallback;
import com.quaratia.fair.sdk.otherlogin.common.common.CommonUtils;
import com.quaratia.fair.sdk.otherlogin.common.common.Sharedpreference;
import com.quaratia.fair.sdk.otherlogin.common.common.ToastUtils;

public class TwitterLoginManager {
    /**
     * Request code for the sign-in screen; onActivityResult responds only to this value.
     */
    private static final int RC_GET_TOKEN = 9002;
    public GoogleSignInClient mGoogleSignInClient;
    private static TwitterLoginManager mInstance;
    private Activity activity;
    private LoginCallback loginCallback;

    private boolean isLogin = true;
    private String uid;
    /**
     * Told once per init whether the sign-in client could be built.
     */
    private InitCallback initCallback;

    /**
     * Lazily creates the shared instance. destroy resets it, so the next call returns a fresh
     * object that needs init again.
     */
    public synchronized static TwitterLoginManager getInstance() {
        if (mInstance == null) {
            synchronized (TwitterLoginManager.class) {
                if (mInstance == null) {
                    mInstance = new TwitterLoginManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化
     * @param activity
     */
    public void init(Activity activity, InitCallback initCallback){
        // The callback is saved first so that both the success branch and the failure branch below
        // can report to it.
        this.initCallback = initCallback;
        this.activity = activity;
        validateServerClientID();
        String serverClientId = null;
        GoogleSignInOptions gso = null;
        try {
            serverClientId = CommonUtils.readApplicationMetaData(this.activity, "server_client_id");
            // Configure sign-in to request the user's ID, email address, and basic profile. ID and
            // basic profile are included in DEFAULT_SIGN_IN.
            gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(serverClientId)
                    .requestEmail()
                    .build();



            // Build a GoogleSignInClient with the options specified by gso.
            mGoogleSignInClient = GoogleSignIn.getClient(this.activity, gso);

            // onSuccess fires only after the client is built. Missing metadata jumps to the catch,
            // which leaves mGoogleSignInClient unset and passes the exception message to onError.
            if(this.initCallback != null){
                this.initCallback.onSuccess();
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            if(this.initCallback != null){
                this.initCallback.onError(e.getMessage());
            }
        }


    }

    /**
     * signOut and revokeAccess call this callback without a null check, so register it first.
     */
    public void initLogin(LoginCallback loginCallback){
        this.loginCallback = loginCallback;
    }

    /**
     * 首次获取Id_token
     * @param flag
     */
    public void getIdToken(boolean flag) {
        this.isLogin = flag;
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result comes back through the host Activity, which must forward it to
        // onActivityResult.
        this.activity.startActivityForResult(signInIntent, RC_GET_TOKEN);
    }

    /**
     * 刷新，在后台刷新 id_token
     */
    public void refreshIdToken() {
        // Silent sign-in with the last account. Its outcome goes through handleSignInResult just
        // like the interactive flow.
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
            // Throws ApiException on failure, so the storing steps below run only for a real
            // account.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // The Google ID token becomes the session token and the Google account id becomes uid,
            // so the result reflects Google's values directly.
            String idToken = account.getIdToken();
            LoginRespDto loginRespDto = new LoginRespDto();
            loginRespDto.setToken(account.getIdToken());
            loginRespDto.setUid(account.getId());
            loginRespDto.setEmail(account.getEmail());
            Sharedpreference.getInstance().putString(activity,"token",idToken);
            Sharedpreference.getInstance().putString(activity,"uid",account.getId());
            Sharedpreference.getInstance().putString(activity,"nickname", account.getDisplayName());
            uid = account.getId();
            if(loginCallback != null){
                // Runs after the token, uid and nickname are saved, so the callback reads this
                // account's values.
                loginCallback.onSuccess(loginRespDto);
            }

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            resultDto.setStatusCode(1000);
            // Failure is reported as status 1000 with the exception text. Unlike a success, it
            // leaves the stored values untouched.
            resultDto.setMessage(e+"");
            Log.w("fair", "handleSignInResult:error", e);
            if(loginCallback != null){
                loginCallback.onFailed(resultDto);
            }
        }
    }


    /**
     * 退出登录
     */
    public void signOut() {
        // Only the token is blanked, while uid and nickname stay stored.
        Sharedpreference.getInstance().putString(activity,"token","");
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(
                        this.activity,
                        new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                // Runs on completion whether or not sign-out succeeded.
                                loginCallback.onLogout();
                            }
                        });
    }


    /**
     *  完全解绑，谨慎调用
     */
    public void revokeAccess() {
        // Blanks the token and then revokes the app's Google access, which goes further than
        // signOut.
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
     * 验证 Client ID 格式
     */
    private void validateServerClientID() {
        String serverClientId = null;
        try {
            serverClientId = CommonUtils.readApplicationMetaData(activity, "server_client_id");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ToastUtils.showLongToast(this.activity,"Invalid server client ID is null");//Invalid server client ID is null
        }

        String suffix = ".apps.googleusercontent.com";
        // Trimmed before the suffix check. A null id, which means the metadata is missing, skips
        // this warning because the catch above already showed a toast.
        if (serverClientId != null && !serverClientId.trim().endsWith(suffix)) {
            String message = "Invalid server client ID  must end with " + suffix;
            Log.w("fair", message);
            ToastUtils.showLongToast(this.activity,message);
        }
    }

    /**
     * Clears only the client and the singleton. Callbacks and the activity stay on the discarded
     * object.
     */
    public void destroy(){
        mGoogleSignInClient = null;
        mInstance = null;
    }

    /**
     * Set only by a successful handleSignInResult in this instance, so it is null before the first
     * sign-in.
     */
    public String getUid(){
        return this.uid;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is ignored. A cancelled or failed sign-in surfaces as an ApiException from
        // this task.
        if (requestCode == RC_GET_TOKEN) {
            // This task is always completed immediately, there is no need to attach an
            // asynchronous listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }
}
