/*
 * Shows the accounts saved in the login history cache, with the newest one in the header, and lets
 * the user log back in, switch accounts, delete one, add a new one or open help. initViews ends in
 * refreshData, which runs loadAccountData; that step reads the cache into the static historyUsers
 * list, and refreshAccountList sorts it and builds the adapter. setCurrentUser fills the header
 * views. The popup, the delete confirmation and the list removal all work on that shared list and
 * adapter, so refreshAccountList must run before the popup opens. loginWithAccount picks a
 * password login or a third-party login by login type. This dialog acts as the third-party
 * listener, and loginPending together with dismissProgressTask decides when the progress indicator
 * closes.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belneria.hierarchy.model.LoginResult2;
import com.belneria.hierarchy.login2.AesCipher;
import com.belneria.hierarchy.http.ResultCallback;
import com.belneria.hierarchy.format.TimeFormatter;
import com.belneria.hierarchy.adapter.AccountAdapter;
import com.belneria.hierarchy.login.LoginManager;
import com.belneria.hierarchy.login2.CacheStore;
import com.belneria.hierarchy.login2.NetworkClient;
import com.belneria.hierarchy.login2.StringUtils;
import com.belneria.hierarchy.config.ApiConfig;
import com.belneria.hierarchy.loading.LoadingDialogHelper;
import com.belneria.hierarchy.account.HistoryUser;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.reflect.AiHelpUtil;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConstantUtils;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * 登录首页面，切换账号社面
 */
public class LoginHistoryDialog extends BaseDialog implements OnLoginListener {
    public ImageView accountIcon;
    public TextView userNameView;
    public TextView lastLoginView;
    public TextView commonUserView;

    public FancyButton loginButton;
    public LinearLayout addAccountLayout;
    public LinearLayout helpLayout;

    public LinearLayout moreAccountLayout;
    public AccountAdapter accountAdapter;
    public FrameLayout itemRoot;

    public HistoryUser currentUser;
    public boolean loginPending = false;

    public LoginHistoryDialog(Activity activity) {
        super(activity);
        DataAnalyzeUtils.showLoginWindow(this.activity);
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        // The flag defaults to false when the caller leaves it out, so the session analytics call
        // runs only when the dialog opens to switch accounts.
        boolean switchAccount = getDataParam("key_sdk_switch_account", Boolean.FALSE);
        if (switchAccount) {
            DataAnalyzeUtils.mCSessionPlus(activity, false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_layout_login_history;
    }

    @Override
    public void initViews() {
        Logger.d("hgsdk.LoginHistoryDialog", "initView");
        itemRoot = findViewById(R.id.item_root);

        helpLayout = findView(R.id.img_help);
        helpLayout.setOnClickListener(this);
        // The help entry stays clickable but is hidden whenever the global help setting is off.
        if (!Global.getInstance().isShowHelpDialog()) {
            helpLayout.setVisibility(View.GONE);
        }
        accountIcon = findView(R.id.imgAcIcon);
        userNameView = findView(R.id.txtName);
        lastLoginView = findView(R.id.txtTime);
        commonUserView = findView(R.id.txtCommon);

        moreAccountLayout = findView(R.id.layout_more_account);
        moreAccountLayout.setVisibility(View.VISIBLE);
        moreAccountLayout.setOnClickListener(this);

        loginButton = findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(this);

        addAccountLayout = findView(R.id.layout_add_new_account);
        addAccountLayout.setOnClickListener(this);

        ImageView logoView = findView(R.id.img_logo);
        CommonUtils.setImageLogo(activity, logoView);

        // This runs last because loading the accounts writes into the header views found above.
        refreshData();
    }

    @Override
    public void updateLayoutParams() {
        super.updateLayoutParams();
        // The root keeps the base width and gets 1.077 times the base height, so a base height of
        // 600 px becomes (int) 646.2 = 646 px.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getLayoutWidth(), (int) (getLayoutHeight() * 1.077));
        layoutParams.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(layoutParams);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CommonUtils.showToast(activity, activity.getString(ResUtils.id(activity, R.string.hg_str_please_login_first)), Toast.LENGTH_SHORT);
    }

    public final void loadAccountData() {
        Logger.d("hgsdk.LoginHistoryDialog", "getAccountData");
        // The clear is only for logging order, because findDefaultUser replaces the static list
        // with a fresh one read from the cache.
        historyUsers.clear();
        HistoryUser defaultUser = findDefaultUser();
        if (defaultUser != null) {
            // The header is set here, and refreshAccountList then sets it again after currentFlag
            // has been decided for that same user.
            setCurrentUser(defaultUser);
            refreshAccountList(currentUser);
        } else {
            // The login dialog opens when the cache is missing or when no cached entry has
            // lastLogin set, even if other entries exist.
            DialogManager.show(getActivity(), LoginDialog.class,
                    DialogManager.newParams().put("key_overlay", true));
        }
    }

    public final HistoryUser findDefaultUser() {
        // user cache
        historyUsers = CommonUtils.getHistoryUserList(activity);
        if (historyUsers == null) {
            Logger.d("hgsdk", "removeSdkUserCache remove");
            historyUsers = new ArrayList<>();
            return null;
        }
        for (int i = 0; i < historyUsers.size(); i++) {
            if (historyUsers.get(i).lastLogin) {
                return historyUsers.get(i);
            }
        }
        return null;
    }

    public final void refreshAccountList(HistoryUser pendingUser) {
        Logger.d("hgsdk.LoginHistoryDialog", "handleData");
        // Sorts newest login first, e.g. of times 300 and 100 the 300 entry comes first.
        Collections.sort(historyUsers, LoginHistoryDialog::compareByLastLogin);
        Logger.d("hgsdk.LoginHistoryDialog", "handleData sdkUsers.size：" + historyUsers.size());

        // mark current user
        if (historyUsers.size() != 0) {
            // After the sort, index 0 holds the newest login and is marked current; the flag is
            // set on the shared cached object and is not cleared elsewhere in this class.
            historyUsers.get(0).currentFlag = true;
        }
        ArrayList<HistoryUser> displayUsers = new ArrayList<>();
        for (int i = 0; i < historyUsers.size(); i++) {
            // The pending user is flagged only when it matches the newest entry by toString, which
            // is what lets setCurrentUser show the common badge.
            if (pendingUser != null && historyUsers.get(i).toString().equals(pendingUser.toString()) && i == 0) {
                pendingUser.currentFlag = true;
            }
            displayUsers.add(historyUsers.get(i));
        }
        if (displayUsers.size() != 0) {
            // When the head is flagged, the unflagged entries are sorted newest first and the head
            // is put in front; for times 300 (flagged), 100 and 200 the result is 300, 200, 100.
            if (displayUsers.get(0).currentFlag) {
                ArrayList<HistoryUser> otherUsers = new ArrayList<>();
                for (HistoryUser user : displayUsers) {
                    if (!user.currentFlag) {
                        otherUsers.add(user);
                    }
                }
                // recently logged in list
                Collections.sort(otherUsers, new Comparator<HistoryUser>() {
                    @Override
                    public int compare(HistoryUser o1, HistoryUser o2) {
                        return Long.compare(o2.lastLoginTime, o1.lastLoginTime);
                    }
                });
                otherUsers.add(0, displayUsers.get(0));
                displayUsers.clear();
                displayUsers.addAll(otherUsers);
            } else {
                // recently logged in list
                Collections.sort(displayUsers, new Comparator<HistoryUser>() {
                    @Override
                    public int compare(HistoryUser o1, HistoryUser o2) {
                        return Long.compare(o2.lastLoginTime, o1.lastLoginTime);
                    }
                });

            }
        }
        // A new adapter is built on every refresh, and createAccountPopup reads this field, so the
        // popup always shows the latest order.
        accountAdapter = new AccountAdapter(activity, displayUsers);
        if (pendingUser != null) {
            // The header changes only when there is a pending user; a null argument leaves the
            // current header as it was.
            setCurrentUser(pendingUser);
        }
    }

    public final void setCurrentUser(HistoryUser historyUser) {
        Logger.d("hgsdk.LoginHistoryDialog", "setCurSdkUser");
        currentUser = historyUser;
        CommonUtils.setUserTypeName(activity, userNameView, currentUser);
        CommonUtils.setUserTypeDrawable(accountIcon, currentUser.loginType);
        // INVISIBLE, not GONE, so the header layout keeps the same size whether or not the badge
        // shows.
        commonUserView.setVisibility(currentUser.currentFlag ? View.VISIBLE : View.INVISIBLE);
        //上次登入时间
        String lastLoginTime = TimeFormatter.formatTime(activity, currentUser.lastLoginTime);
        // When the formatter returns an empty string, the previous last-login text stays on
        // screen.
        if (!TextUtils.isEmpty(lastLoginTime)) {
            lastLoginView.setText(activity.getString(ResUtils.id(activity, R.string.hg_str_last_login)) + "：" + lastLoginTime);
        }
    }

    /**
     * Kept as a field so the item-click handler can dismiss the popup that is currently shown.
     */
    public PopupWindow accountPopup = null;

    public final PopupWindow createAccountPopup() {
        Logger.d("hgsdk.LoginHistoryDialog", "getAccountPopupWindow");
        int showH = ViewGroup.LayoutParams.WRAP_CONTENT;
        // With more than two accounts the popup is capped at 2.5 rows, so a row of 80 px gives 200
        // px; two or fewer accounts use wrap content.
        if (historyUsers.size() > 2) {
            showH = (int) (itemRoot.getMeasuredHeight() * 2.5);
        }
        // itemRoot only supplies the width and the starting content; the content view is replaced
        // by the inflated list layout below.
        accountPopup = new PopupWindow(itemRoot, itemRoot.getMeasuredWidth(), showH, true) {
            // This calls the superclass method directly, so the override below can change the
            // height before the popup is shown.
            public void showAsDropDownBase(View anchor, int xoff, int yoff) {
                super.showAsDropDown(anchor, xoff, yoff);
            }

            @Override
            public void showAsDropDown(View anchor, int xoff, int yoff) {
                // On API 24 and later, the height is clamped to the bottom edge of the anchor's
                // visible rectangle; for a bottom of 500 px and content measured at 620 px the
                // height becomes 500 px.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Rect visibleFrame = new Rect();
                    if (anchor.getGlobalVisibleRect(visibleFrame)) {
                        View contentView = getContentView();
                        if (contentView.getMeasuredHeight() >= visibleFrame.bottom) {
                            setHeight(visibleFrame.bottom);
                        } else {
                            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                            // When the content fits at measure time, its real height is checked
                            // after the first layout and clamped in the same way if it turns out
                            // too tall.
                            ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    int contentHeight = contentView.getHeight();
                                    if (contentHeight > 0) {
                                        // The listener removes itself at the first non-zero
                                        // height, so the clamp is applied at most once for each
                                        // showing.
                                        contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                        if (contentHeight >= visibleFrame.bottom) {
                                            setHeight(visibleFrame.bottom);
                                            update();
                                        }
                                    }
                                }
                            };
                            contentView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
                        }
                    } else {
                        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                }

                showAsDropDownBase(anchor, xoff, yoff);
            }
        };
        accountPopup.setClippingEnabled(true);
        accountPopup.setTouchable(true);
        accountPopup.setOutsideTouchable(true);
        //设置背景
        accountPopup.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        //创建布局
        View view = View.inflate(activity, ResUtils.id(activity, R.layout.hg_sdk_layout_login_history_popwindow), null);
        //设置到pw
        accountPopup.setContentView(view);
        //listView
        ListView listView = view.findViewById(ResUtils.id(activity, R.id.listView));
        // A tap on a row is handled by onAccountItemClick, which needs the accountPopup field set
        // before it runs.
        listView.setOnItemClickListener(this::onAccountItemClick);
        // A delete tap only asks for confirmation; the account is removed only after the user
        // confirms.
        accountAdapter.setOnDeleteListener(user -> confirmDeleteAccount(user));
        listView.setAdapter(accountAdapter);
        accountPopup.setFocusable(true);
        return accountPopup;
    }

    private void onAccountItemClick(AdapterView<?> parent, View view, int position, long id) {
        HistoryUser tmpUser = accountAdapter.getItem(position);
        // The popup is dismissed before either branch, so the new login dialog or the refreshed
        // header is not covered by it.
        accountPopup.dismiss();
        if (tmpUser == null) {
            // A null item opens the login dialog as an overlay with back navigation allowed,
            // instead of switching accounts.
            DialogManager.show(activity, LoginDialog.class, createParams()
                    .put("key_overlay", true)
                    .put("dialog_back", true));
        } else {
            // The chosen account becomes the header, but it is marked common only if it is also
            // the newest entry.
            refreshAccountList(tmpUser);
        }
    }

    private void confirmDeleteAccount(HistoryUser pendingUser) {
        DialogManager.show(activity, DeleteTipDialog.class, createParams()
                .put("callback", (DeleteTipDialog.ConfirmCallback) () -> {
                    removeAccount(pendingUser);
                }));

    }

    private void removeAccount(HistoryUser pendingUser) {
        // currentUser is needed because removeFromList compares it with the removed account to
        // choose the next header.
        if (currentUser == null || pendingUser == null) {
            return;
        }
        // The persistent cache is updated before the in-memory list, so the next findDefaultUser
        // read no longer returns the deleted account.
        removeFromCache(pendingUser);
        removeFromList(pendingUser);
    }

    public final void removeFromCache(HistoryUser pendingUser) {
        Logger.d("hgsdk", "removeSdkUserCache suid:" + pendingUser.suid);
        ArrayList<HistoryUser> userArrayList = CommonUtils.getHistoryUserList(getActivity());
        if (userArrayList == null) {
            Logger.d("hgsdk", "removeSdkUserCache remove");
            return;
        }
        Logger.d("hgsdk", "removeSdkUserCache userArrayList size:" + userArrayList.size());
        boolean find = false;
        for (int i = 0; i < userArrayList.size(); i++) {
            HistoryUser sdkuser = userArrayList.get(i);
            // Entries match on the suid and loginType pair, and only the first match is removed.
            if (sdkuser.suid.equals(pendingUser.suid) && sdkuser.loginType == pendingUser.loginType) {
                Logger.d("hgsdk", "removeSdkUserCache return");
                userArrayList.remove(i);
                find = true;
                break;
            }
        }
        // The cache is written back only when something was actually removed.
        if (find) {
            CacheStore.getInstance(activity).putObject("loginSwitchAccount", userArrayList);
        }
    }

    public final void removeFromList(HistoryUser historyUser) {
        Logger.d("hgsdk.LoginHistoryDialog", "remove");
        if (currentUser == null) {
            return;
        }
        int removeIndex = -1;
        for (int i = 0; i < historyUsers.size(); i++) {
            HistoryUser user = this.historyUsers.get(i);
            // Uses the same suid and loginType rule as removeFromCache, so the cache and the list
            // stay in step.
            if (user.suid.equals(historyUser.suid) && user.loginType == historyUser.loginType) {
                removeIndex = i;
                Logger.d("hgsdk", "remove");
                break;
            }
        }
        if (removeIndex != -1) {
            historyUsers.remove(removeIndex);
        }
        // When the last account is removed the login dialog opens; otherwise, if the current
        // account was removed, the entry now at index 0 (the newest one left after the earlier
        // sort) becomes the header.
        if (historyUsers.size() == 0) {
            DialogManager.show(getActivity(), LoginDialog.class,
                    DialogManager.newParams().put("key_overlay", true));
        } else {
            HistoryUser pendingUser = historyUser.suid.equals(currentUser.suid) && historyUser.loginType == currentUser.loginType ? historyUsers.get(0) : currentUser;
            refreshAccountList(pendingUser);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == moreAccountLayout) {
            // A new popup is built on each tap; the negative y offset of one row height makes it
            // cover the header row instead of sitting below it.
            if (historyUsers.size() >= 1) {
                accountPopup = createAccountPopup();
                accountPopup.showAsDropDown(itemRoot, 0, -itemRoot.getMeasuredHeight());
            }
        } else if (view == loginButton) {
            // The account shown in the header is logged in.
            loginWithAccount(currentUser);
        } else if (view == addAccountLayout) {
            DialogManager.show(getActivity(), LoginDialog.class,
                    DialogManager.newParams().put("key_overlay", true)
                            .put("dialog_back", true));

        } else if (view == helpLayout) {
            AiHelpUtil.updateUserInfo(activity);
            // The help dialog opens only when the bot support call returns false, and analytics
            // records which path was taken.
            boolean showBotSupport = AiHelpUtil.showBotSupport();

            if (!showBotSupport) {
                DialogManager.show(activity, HelpSupportDialog.class, createParams().put("key_overlay", true));
            }
            DataAnalyzeUtils.clickLoginHelp(activity, showBotSupport);
        }
    }

    public final void loginWithAccount(HistoryUser tmpUser) {
        // With no account set, a toast appears and the full login dialog opens instead.
        if (tmpUser == null) {
            Logger.d("hgsdk", "doLogin loginType:null");
            showToast(getString(ResUtils.id(activity, R.string.hg_str_login_account_invalid)));
            DialogManager.show(getActivity(), LoginDialog.class,
                    DialogManager.newParams().put("key_overlay", true));
            return;
        }
        int loginType = tmpUser.loginType;
        // The clicked type is stored in a static field before any branch, so it is already set
        // when asynchronous login results come back.
        ConstantUtils.sClickedLoginType = loginType;
        Logger.d("hgsdk", "doLogin loginType:" + loginType);
        // The channel is created before the branches but is used only in the generic third-party
        // branch.
        ThirdChannel thirdChannel = ThirdChannel.create(loginType);
        if (loginType == 9) {
            loginPending = true;
            showProgress();
            // For the password types the stored password is decrypted and sent with the username,
            // the suid or the email username; the tag passed to onLoginBack names which one was
            // used.
            LoginManager.loginWithAccount(activity, tmpUser.username, AesCipher.decryptPassword(tmpUser.password), new OnResultListener() {
                @Override
                public void onResult(Intent data) {
                    closeProgress();
                    CommonUtils.onLoginBack(activity, data, "acount");
                }
            });
        } else if (loginType == 6) {
            loginPending = true;
            showProgress();
            LoginManager.loginWithUsername(activity, tmpUser.suid, AesCipher.decryptPassword(tmpUser.password), new OnResultListener() {
                @Override
                public void onResult(Intent data) {
                    closeProgress();
                    CommonUtils.onLoginBack(activity, data, "suid");
                }
            });
        } else if (loginType == ThirdChannel.EMAIL_LOGIN.getValueInt()) {
            loginPending = true;
            showProgress();
            LoginManager.loginWithEmail(activity, tmpUser.username, AesCipher.decryptPassword(tmpUser.password), new OnResultListener() {
                @Override
                public void onResult(Intent data) {
                    closeProgress();
                    CommonUtils.onLoginBack(activity, data, ThirdChannel.EMAIL_LOGIN.getTag());
                }
            });
        } else if (loginType == 11) {
            // This type skips the cached-token attempt and starts the interactive third-party
            // login with a fixed channel constant.
            showProgress();
            loginPending = true;
            ThirdController.loginThird(activity, ThirdChannel.OPPO_LOGIN, this);
        } else if (thirdChannel != null) {
            showProgress();
            // The cached token is tried first; a true result means a request is running and
            // loginPending stays unchanged, while false falls through to the interactive login.
            if (tryThirdAutoLogin(tmpUser, thirdChannel)) return;
            loginPending = true;
            ThirdController.loginThird(activity, thirdChannel, this);
        } else {
            Logger.d("hgsdk", "doLogin thirdChannel is null");
        }
    }

    public final boolean tryThirdAutoLogin(HistoryUser tmpUser, ThirdChannel thirdChannel) {
        DataAnalyzeUtils.track(activity, "thirdAutoLogin");
        // position stays 0 when no cached suid matches, so the credentials then come from the
        // first cached entry.
        int position = 0;
        String accessToken = "", openId = "", extra = "", username = "";
        ArrayList<HistoryUser> thirdUsers = CommonUtils.getHistoryUserList(activity);
        if (thirdUsers != null) {
            for (int j = 0; j < thirdUsers.size(); j++) {
                HistoryUser cacheUser = thirdUsers.get(j);
                if (cacheUser.suid.equals(tmpUser.suid)) {
                    position = j;
                    break;
                }
            }
            HistoryUser user = thirdUsers.get(position);
            accessToken = user.token;
            openId = user.openId;
            extra = user.extra;
            username = user.username;
        }
        // cache token is invalid
        if (StringUtils.isEmpty(accessToken)) {
            return false;
        }
        DataAnalyzeUtils.chooseLoginType(activity, "0", thirdChannel.getTag(), "0");
        // The prepared result is given to the callback through getResponseResultObject, and the
        // request parameters are built from the same token, openId and extra values.
        LoginResult2 authResult = CommonUtils.getAutoLoginResult(thirdChannel.getValueInt(), accessToken, openId, extra, username);
        NetworkClient.request(getActivity(), ApiConfig.ApiEndpoint.THIRD_LOGIN.getUrl(), CommonUtils.getParams(thirdChannel.getValueInt(), accessToken, openId, extra), new ResultCallback<LoginResult2>() {

            @Override
            public LoginResult2 getResponseResultObject() {
                return authResult;
            }

            @Override
            public void onSuccess(LoginResult2 result, boolean fromCache) {
                // On success the progress indicator closes and the result goes straight to the
                // common login-success handling.
                finishLogin(thirdChannel.getTag(), result);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // On failure the dialog falls back to the interactive third-party login, sets
                // loginPending again and shows progress again.
                DataAnalyzeUtils.loginCheckCallBack(activity, "1", thirdChannel.getTag(), "0", "0", msg);
                loginPending = true;
                showProgress();
                ThirdController.loginThird(activity, thirdChannel, LoginHistoryDialog.this);
            }
        });
        // true means only that the request was sent; the outcome arrives in the callback.
        return true;
    }

    /**
     * Shared by the token path; the progress indicator closes before control passes to the success
     * handler.
     */
    public final void finishLogin(String loginChannel, LoginResult2 loginResult) {
        closeProgress();
        CommonUtils.onLoginSuccess(getActivity(), loginChannel, loginResult, true);
    }

    @Override
    public void setContentView(View view) {
        // Content and window both use match-parent and centre gravity, so the dialog fills the
        // screen and updateLayoutParams centres the inner root.
        setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        /*获取window的LayoutParams*/
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        /*填充*/
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.CENTER;

        getWindow().setAttributes(attributes);
    }

    @Override
    public void onLoginSucceed(ThirdChannel thirdChannel, LoginResult loginData) {
        DataAnalyzeUtils.loginCallBack(activity, "1", thirdChannel.getTag(), "0", "1", "success");
        // All three listener callbacks clear loginPending and cancel a delayed dismiss that
        // refreshData may have posted, so it cannot fire after the result arrives.
        loginPending = false;
        handler.removeCallbacks(dismissProgressTask);
        LoadingDialogHelper.getInstance(activity).dismiss();
        // Tourist results go through the tourist check and every other channel goes through the
        // third-party data check; both get this dialog as the listener.
        if (thirdChannel == ThirdChannel.TOURIST) {
            CommonUtils.touristCheck(activity, thirdChannel, loginData, this);
        } else {
            CommonUtils.checkThirdData(activity, thirdChannel, loginData, this);
        }
    }

    @Override
    public void onLoginFailed(ThirdChannel thirdChannel, String msg) {
        DataAnalyzeUtils.loginCallBack(activity, "1", thirdChannel.getTag(), "0", "0", msg);
        loginPending = false;
        handler.removeCallbacks(dismissProgressTask);
        // The message itself is shown as the toast text.
        showToast(msg);
        closeProgress();
    }

    @Override
    public void onLoginCancel(ThirdChannel thirdChannel) {
        DataAnalyzeUtils.loginCallBack(activity, "1", thirdChannel.getTag(), "0", "0", "cancel");
        loginPending = false;
        handler.removeCallbacks(dismissProgressTask);
        // Cancelling shows the cancel message and closes the progress indicator, with no retry.
        showToast(getString(R.string.hg_str_login_cancle));
        closeProgress();
    }

    /**
     * dismiss progress dialog
     */
    public Runnable dismissProgressTask = this::dismissLoading;

    private void dismissLoading() {
        closeProgress();
    }

    /**
     * Static, so all instances share one list; findDefaultUser replaces it on each load and the
     * sorts and removals change it in place.
     */
    public static ArrayList<HistoryUser> historyUsers = new ArrayList<>();

    /**
     * Newest first by lastLoginTime; the anonymous comparators in refreshAccountList use the same
     * order.
     */
    public static int compareByLastLogin(HistoryUser o1, HistoryUser o2) {
        return Long.compare(o2.lastLoginTime, o1.lastLoginTime);
    }

    public final void refreshData() {
        Logger.d("hgsdk.LoginHistoryDialog", "refreshData");
        loadAccountData();
        // The third-party controller is resumed on every refresh, so it can deliver a result
        // pending from an external login screen.
        ThirdController.onResume(activity);
        // If a login was still pending at refresh time, the flag is cleared and progress closes
        // after 1000 ms unless a listener callback cancels the task first.
        if (loginPending) {
            loginPending = false;
            handler.postDelayed(dismissProgressTask, 1000);
        }
    }
}
