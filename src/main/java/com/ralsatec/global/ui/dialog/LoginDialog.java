/*
 * Shows the SDK's login chooser and starts the login that the user taps. The list of login ways
 * comes from Global flags and channel support checks. It is drawn either as a horizontal strip of
 * icon buttons or, when the rectangle UI is enabled, as a RecyclerView grid of cards. Taps go to
 * third-party, account or SUID login. If the init config is not ready yet, initViews shows a
 * spinning loading view and requests the login list; success builds the list UI and failure shows
 * a network-error view whose continue button retries. Handler-posted runnables delay window
 * tracking, the back-button reveal and closing the progress view after an external login returns.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belneria.hierarchy.adapter.LoginWayAdapter;
import com.belneria.hierarchy.adapter.LoginWayHolder;
import com.belneria.hierarchy.analytics.Analytics;
import com.belneria.hierarchy.model.InitConfig;
import com.belneria.hierarchy.loading.LoadingDialogHelper;
import com.belneria.hierarchy.model.LoginWay;
import com.belneria.hierarchy.playgame.PlayGameManager;
import com.belneria.hierarchy.login.LoginDialogs;
import com.belneria.hierarchy.init.SdkInitState;
import com.belneria.hierarchy.login2.LoginFlow;
import com.belneria.hierarchy.login2.ResourceLookup;
import com.belneria.hierarchy.login2.StringUtils;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.SDKManager;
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
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.ConstantUtils;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.CustomHorizontalScrollView;
import com.ralsatec.global.widget.fancybuttons.FancyButton;
import com.ralsatec.global.widget.roundview.RoundFrameLayout;
import com.ralsatec.global.widget.roundview.RoundLinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The dialog is its own OnLoginListener, so results for channels started through loginWithChannel
 * come back to onLoginCancel, onLoginFailed and onLoginSucceed below.
 */
public class LoginDialog extends BaseDialog implements OnLoginListener {

    /**
     * Retry button; it is visible only in the network-error state, and a click on it reloads the
     * login config.
     */
    public FancyButton continueButton;
    /**
     * loginListLayout and progressLayout are swapped by showLoginList, showLoadingView and
     * showNetworkError so that only one of them is visible at a time.
     */
    public LinearLayout loginListLayout;
    public LinearLayout progressLayout;
    public ImageView progressImage;
    public LinearLayout backLayout;
    public ImageView backImage;
    /**
     * Replaced with a fresh list on every buildLoginWays call; addExtraWay and the size checks in
     * setupLoginUi read this field.
     */
    public List<LoginWay> loginWays;
    /**
     * Taken from the "dialog_back" param, default false. When false, a back press only shows a
     * toast, and the back button stays hidden until showBackButton reveals it.
     */
    public boolean dialogBackEnabled;
    /**
     * Delayed window-tracking task posted by showAfter; it is kept so that cancelTrackRunnable can
     * remove it.
     */
    public Runnable trackRunnable;
    /**
     * Short labels are resolved once, when the dialog is built; they are used in the icon strip
     * and on grid cards in landscape with more than four ways.
     */
    public final String googleLabel = getString
            (R.string.hg_str_google);
    public final String playGameLongLabel = getString
            (R.string.hg_str_login_long_play_game);
    public final String facebookLabel = getString
            (R.string.hg_str_facebook);
    public final String twitterLabel = getString
            (R.string.hg_str_twitter);
    public final String lineLabel = getString
            (R.string.hg_str_line);
    public final String hmsLabel = getString
            (R.string.hg_str_hms);
    public final String oppoLabel = getString
            (R.string.hg_str_oppo);
    public final String accountLabel = getString
            (R.string.hg_str_account);
    public final String touristLabel = getString
            (R.string.hg_str_tourist);
    public final String gamewithLabel = getString
            (R.string.hg_str_gamewith);
    public final String emailLabel = getString
            (R.string.hg_str_email);
    public final String suidLabel = getString
            (R.string.hg_str_relation_suid_login);

    public final String vkidLabel = getString
            (R.string.hg_str_vkid);

    /**
     * Starting at 0 means the first click always passes, since the current time minus 0 is far
     * above 3500 ms.
     */
    public long lastClickTime = 0;
    /**
     * Set to true by showBackButton after the loading view has waited 1.5 s. A back click consumes
     * it with getAndSet(false), so setIsLoginClose is signalled at most once per setting.
     */
    public final AtomicBoolean loginCloseFlag = new AtomicBoolean(false);
    public LinearLayout helpLayout;
    /**
     * True while an external login screen may be in front. onResume uses it to schedule closing
     * the progress view.
     */
    public boolean loginPending = false;
    /**
     * Posted by onResume and removed by each login callback, so the progress view closes only if
     * no result arrives within 1 s.
     */
    public Runnable closeProgressRunnable = new Runnable() {
        @Override
        public void run() {
            closeProgress();
        }
    };
    /**
     * Read once, when the dialog is constructed. It chooses between the grid and strip layouts and
     * changes the root sizing in updateLayoutParams.
     */
    public boolean rectangleLoginUi = SDKManager.getConfig().isEnableRectangleLoginUI();
    /**
     * Pending reveal of the back button while config loads; loadLoginConfig's success removes it
     * if it has not run yet.
     */
    public Runnable showBackRunnable;

    public LoginDialog(Activity context) {
        super(context);
        // Reports that the login window was shown as soon as the dialog object exists.
        DataAnalyzeUtils.showLoginWindow(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_login;
    }

    @Override
    public void initData(Map<String, Object> param) {
        super.initData(param);
        DataAnalyzeUtils.track(activity, "g_l_view_init_data");
        // Back navigation is off unless the caller passed dialog_back = true.
        dialogBackEnabled = getDataParam("dialog_back", false);
    }

    @Override
    public void initViews() {

        DataAnalyzeUtils.track(activity, "g_l_view_init_view");

        loginListLayout = findViewById(R.id.login_list_layout);
        progressLayout = findViewById(R.id.login_progress_layout);


        progressImage = findViewById(R.id.login_progress_img);
        continueButton = findViewById(R.id.login_progress_continue);
        // Click listeners set to this dialog all go to onClick, which dispatches by view identity
        // or by LoginWay tag.
        continueButton.setOnClickListener(this);

        backLayout = findView(R.id.img_back);
        backImage = findViewById(R.id.image_view_back);
        backLayout.setOnClickListener(this);
        // When back is disabled, the button may still appear later through showBackRunnable on the
        // loading path.
        if (dialogBackEnabled) {
            backLayout.setVisibility(View.VISIBLE);
        }

        // Without a finished config step, the list is fetched first and the UI is built in its
        // callback. Otherwise the UI is built at once, and the init request is reported if it has
        // not yet succeeded.
        if (!SdkInitState.isStepDone(SdkInitState.InitStep.Config)) {
            loadLoginConfig();
        } else {
            setupLoginUi();
            if (!SdkInitState.isStepDone(SdkInitState.InitStep.Init_Req_Succ)) {
                LoginDialogs.reportInitRequest(activity);
            }
        }

        //获取playGame信息
        if (isPlayGameSelectable() && TextUtils.isEmpty(PlayGameManager.getInstance().getPlayGameName())) {
            // Runs only when Play Games is logged in and shown but no name is known yet. Its
            // success calls setupLoginUi again, so buildLoginWays reads PlayGameManager afresh.
            fetchPlayGameInfo();
        }

    }

    @Override
    public void updateLayoutParams() {
        super.updateLayoutParams();

        // Default width for the strip layout; the rectangle layout overrides it below.
        int width = getLayoutWidth();
        int height;
        View v = findView(R.id.layout_root);

        // Rectangle UI fills the screen with a 70% black backdrop and square corners. Height is
        // MATCH_PARENT in landscape and WRAP_CONTENT in portrait, and both sizes become
        // WRAP_CONTENT once Play Games is logged in. The cast assumes layout_root is a
        // RoundFrameLayout.
        if (rectangleLoginUi) {
            height = isLandscape() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            height = PlayGameManager.getInstance().isLoggedIn() ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
            width = PlayGameManager.getInstance().isLoggedIn() ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;

            View realRoot = findView(R.id.fl_real_root);
            realRoot.setBackgroundColor(Color.BLACK);
            realRoot.setAlpha(0.7f);
            ((RoundFrameLayout) v).getDelegate().setCornerRadius(0);
        } else {
            // The strip layout is 7.7% taller than getLayoutHeight, truncated; for example 500 px
            // gives 538.
            height = (int) (getLayoutHeight() * 1.077);
        }
        // Size constants appear as raw numbers in the event name, so a full-screen rectangle
        // layout logs g_l_view_w_h_-1_-1 (MATCH_PARENT is -1, WRAP_CONTENT is -2).
        DataAnalyzeUtils.track(activity, "g_l_view_w_h_" + width + "_" + height);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER;
        v.setLayoutParams(layoutParams);
    }

    /**
     * Can run more than once: from initViews, after loadLoginConfig succeeds, and after
     * fetchPlayGameInfo succeeds. Each run rebuilds the ways and swaps the progress view out.
     */
    public final void setupLoginUi() {
        DataAnalyzeUtils.track(activity, "g_l_create_LoginList");
        showLoginList();
        helpLayout = findView(R.id.img_help);
        helpLayout.setOnClickListener(this);
        // The help icon keeps its listener but is hidden when Global turns off the help dialog.
        if (!Global.getInstance().isShowHelpDialog()) {
            helpLayout.setVisibility(View.GONE);
        }
        TextView userAgreement = findView(R.id.txt_user_agreement);
        StringUtils.setUserAgreement(activity, userAgreement);

        ImageView logo = findViewById(R.id.img_logo);
        CommonUtils.setImageLogo(activity, logo);
        //滚动组件
        FrameLayout flScrollBar = findViewById(R.id.fl_scroll_bar);
        CustomHorizontalScrollView horizontalScrollView = findViewById(R.id.horizontal_scroll_login_way);
        TextView chooseModeText = findViewById(R.id.tv_choose_login_mode);
        RecyclerView rv = findViewById(R.id.rv_login_mode);
        LinearLayout llContainerLoginWay = findViewById(R.id.ll_login_way);

        // Strip branch: the icon row inside the horizontal scroll view, with a custom scroll bar.
        if (!rectangleLoginUi) {
            addLoginWayViews(llContainerLoginWay);

            rv.setVisibility(View.GONE);
            chooseModeText.setVisibility(View.VISIBLE);
            flScrollBar.setVisibility(View.VISIBLE);
            horizontalScrollView.setVisibility(View.VISIBLE);
            // The scroll bar shows only for more than four ways, because up to four share the row
            // width and need no scrolling.
            if (loginWays.size() > 4) {
                flScrollBar.setVisibility(View.VISIBLE);
            } else {
                flScrollBar.setVisibility(View.INVISIBLE);
            }

            ImageView imgScrollBar = findViewById(R.id.img_scroll_bar);
            ImageView backView = findViewById(R.id.backView);
            //滚动监听
            horizontalScrollView.setOnScrollListener((scrollX, maxScrollWidth) -> {
                updateScrollBar(flScrollBar, imgScrollBar, backView, scrollX, maxScrollWidth);
            });
        } else {

            // Grid branch: the RecyclerView replaces the strip, and the strip's scroll parts are
            // hidden.
            createLoginGrid(rv);
            RoundLinearLayout rllLoginList = findViewById(R.id.rll_login_list);
            int padding = CommonUtils.dp2px(activity, 5);
            rllLoginList.setPadding(0, padding, 0, padding);
            loginListLayout.setVisibility(View.GONE);

            // Landscape, not logged in to Play Games: up to four ways get a centered 325 dp
            // column. More ways get the full width minus 100 dp on each side, matching the
            // two-column grid chosen in createLoginGrid.
            if (isLandscape()) {
                if (!PlayGameManager.getInstance().isLoggedIn()) {
                    FrameLayout.LayoutParams p;
                    if (loginWays.size() <= 4) {
                        p = new FrameLayout.LayoutParams(CommonUtils.dp2px(activity, 325), FrameLayout.LayoutParams.WRAP_CONTENT);
                    } else {
                        p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        p.leftMargin = CommonUtils.dp2px(activity, 100);
                        p.rightMargin = CommonUtils.dp2px(activity, 100);
                    }
                    p.gravity = Gravity.CENTER;
                    rv.setLayoutParams(p);
                    LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    titleLayoutParams.topMargin = CommonUtils.dp2px(activity, 5);
                    titleLayoutParams.bottomMargin = CommonUtils.dp2px(activity, 5);
                    chooseModeText.setLayoutParams(titleLayoutParams);
                }
            }
            View rootLayout = findView(R.id.fl_login_parent);
            // Keeps the panel at least 150 dp tall even with a short list.
            rootLayout.setMinimumHeight(CommonUtils.dp2px(activity, 150));

            rv.setVisibility(View.VISIBLE);

            // With Play Games logged in, the grid keeps at least 250 dp height and 320 dp width,
            // which matches the WRAP_CONTENT root set in updateLayoutParams.
            if (PlayGameManager.getInstance().isLoggedIn()) {
                rv.setMinimumHeight(CommonUtils.dp2px(activity, 250));
                rv.setMinimumWidth(CommonUtils.dp2px(activity, 320));
            }
            chooseModeText.setTextColor(Color.WHITE);

            userAgreement.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            userAgreement.setTextColor(Color.WHITE);
            flScrollBar.setVisibility(View.GONE);
            horizontalScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one TextView per way from buildLoginWays, with the icon above the label, and adds it
     * to the strip.
     */
    public final void addLoginWayViews(LinearLayout llWay) {
        DataAnalyzeUtils.track(activity, "g_l_view_createUI");
        // Rebuilds the loginWays field as well. setupLoginUi reads loginWays.size() only after
        // this call or createLoginGrid. setupLoginUi may run again, so earlier way views go first.
        llWay.removeAllViews();
        List<LoginWay> loginWays = buildLoginWays();
        for (LoginWay way : loginWays) {
            TextView wayView = new TextView(activity);
            // Up to four ways split the row equally with weight 1 and width 0. With more ways,
            // each view is (layoutWidth − 50 dp) / 4 wide; for example 1080 px with dp2px(50) =
            // 150 gives 232 px, so four are visible at once and the rest scroll.
            LinearLayout.LayoutParams params = loginWays.size() <= 4 ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1) : new LinearLayout.LayoutParams((getLayoutWidth() - dp2px(50)) / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
            wayView.setLayoutParams(params);
            // Bounds are set by hand because setCompoundDrawables, unlike the WithIntrinsicBounds
            // variant, draws nothing without bounds.
            Drawable top = activity.getResources().getDrawable(way.getIconRes());
            top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());

            wayView.setCompoundDrawables(null, top, null, null);
            // The gap between icon and label is 12 raw pixels, not dp.
            wayView.setCompoundDrawablePadding(12);
            wayView.setText(way.getLabel());
            wayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            Typeface tf = Typeface.defaultFromStyle(Typeface.BOLD);
            wayView.setTypeface(tf);
            wayView.setTextColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_font_color_17)));
            wayView.setGravity(Gravity.CENTER_HORIZONTAL);
            wayView.setSingleLine(true);
            llWay.addView(wayView);
            wayView.setOnClickListener(this);
            // The tag carries the LoginWay so that onClick can tell way views apart from the fixed
            // buttons with instanceof.
            wayView.setTag(way);
        }
    }

    /**
     * Grid version of the list. The adapter draws each way as a white rounded card with its
     * rectangle icon, and taps go to loginByWay.
     */
    public final void createLoginGrid(RecyclerView rv) {
        List<LoginWay> loginWays = buildLoginWays();
        LoginWayAdapter<LoginWay> adapter = new LoginWayAdapter<LoginWay>(activity, loginWays) {

            @Override
            public int getItemLayoutId(int position) {
                return ResourceLookup.layoutId(context, "hg_sdk_item_login_mode");
            }

            @Override
            public void bindItem(LoginWayHolder holder, int position, LoginWay loginWay) {
                // Card background: 4 dp corners on all four radii pairs, white fill, and a shadow
                // tinted with the way's shadow color, offset 2 px right and 10 px down.
                float r = LoginDialog.this.dp2px(4);
                float[] radii = {r, r, r, r, r, r, r, r};
                RoundRectShape roundRectShape = new RoundRectShape(radii, null, null);
                ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
                shapeDrawable.getPaint().setColor(Color.WHITE);
                shapeDrawable.getPaint().setShadowLayer(LoginDialog.this.dp2px(4), 2, 10, loginWay.getShadowColor());

                holder.getView(ResourceLookup.viewId(context, "ll_item")).setBackground(shapeDrawable);
                holder.getImageView(ResourceLookup.viewId(context, "img")).setImageResource(loginWay.getRectangleIconRes());

                TextView textView = holder.getTextView(ResourceLookup.viewId(context, "text"));
                textView.setTextColor(Color.BLACK);
                // Short labels fit the two-column landscape grid (more than four ways); the
                // one-column layouts use long labels.
                textView.setText(loginWays.size() > 4 && LoginDialog.this.isLandscape() ? loginWay.getLabel() : loginWay.getLongLabel());
            }
        };
        // Span count is 2 only with more than four ways, in landscape, and not logged in to Play
        // Games; for example 6 ways in landscape give 2 columns, and 4 ways give 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, loginWays.size() <= 4 || !isLandscape() || PlayGameManager.getInstance().isLoggedIn() ? 1 : 2, GridLayoutManager.VERTICAL, false);
        rv.setLayoutManager(gridLayoutManager);
        // Positions index this call's list, the same list buildLoginWays stored in the field at
        // that time.
        adapter.setOnItemClickListener((view, position) -> onItemClick(loginWays, view, position));
        rv.setAdapter(adapter);
    }

    private void onItemClick(List<LoginWay> data, View v, int position) {
        LoginWay loginWay = data.get(position);
        loginByWay(loginWay);
    }

    @Override
    public void showAfter() {
        super.showAfter();
        DataAnalyzeUtils.track(activity, "g_l_view_end");
        trackRunnable = () -> trackDelayedWindow();
        handler.postDelayed(trackRunnable, 20000);
    }

    private void trackDelayedWindow() {
        DataAnalyzeUtils.trackWindow(activity);
    }

    @Override
    public void setContentView(View view) {
        // The window itself fills the screen, so the visible panel's size and centering come from
        // updateLayoutParams on the content root.
        setContentView(view, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        // Global is told the dialog is showing; onDestroy reports false.
        Global.getInstance().noticeLoginDialogShow(true);
    }

    /**
     * Shared path for third-party channels: throttled by isClickTooFast, records the clicked type
     * in a static, optionally shows progress, then hands off with this dialog as the listener.
     */
    public final void loginWithChannel(ThirdChannel thirdChannel, int loginType, boolean needProgress) {
        long currentTime = System.currentTimeMillis();
        if (isClickTooFast(currentTime)) {
            return;
        }
        ConstantUtils.sClickedLoginType = loginType;
        if (needProgress) {
            showProgress();
        }
        // VKID does not set loginPending, so onResume will not schedule closeProgressRunnable for
        // it.
        if (loginType != ThirdChannel.VKID.getValueInt()) {
            loginPending = true;
        }
        DataAnalyzeUtils.chooseLoginType(activity, "1", thirdChannel.getTag(), "0");
        ThirdController.loginThird(activity, thirdChannel, this);
    }


    /**
     * Account login uses type 9. It shows no progress and sends its result to
     * CommonUtils.onLoginBack instead of this dialog's callbacks.
     */
    public final void loginWithAccount() {
        long currentTime = System.currentTimeMillis();
        if (isClickTooFast(currentTime)) {
            return;
        }
        ConstantUtils.sClickedLoginType = 9;
        DataAnalyzeUtils.chooseLoginType(activity, "1", "account", "0");
        loginPending = true;
        // Static flag set before the hand-off so that the login path started by SDKManager can see
        // that it was called from this dialog.
        ConstantUtils.sdkAutoCallLogin = true;
        SDKManager.accountPasswordLogin(activity, new OnResultListener() {
            @Override
            public void onResult(Intent data) {
                CommonUtils.onLoginBack(activity, data, "acount");
            }
        });
    }

    /**
     * SUID login uses type 6. It is throttled and handed off like account login, with the same
     * onLoginBack result path.
     */
    public final void loginWithSuid() {
        long currentTime = System.currentTimeMillis();
        if (isClickTooFast(currentTime)) {
            return;
        }
        ConstantUtils.sClickedLoginType = 6;
        DataAnalyzeUtils.chooseLoginType(activity, "1", "SUID", "0");
        loginPending = true;
        ConstantUtils.sdkAutoCallLogin = true;
        SDKManager.suidLogin(activity, true, new OnResultListener() {
            @Override
            public void onResult(Intent data) {
                CommonUtils.onLoginBack(activity, data, "suid");
            }
        });
    }

    /**
     * Builds the ordered list: Google, Play Games, Facebook, Twitter, email, SUID, Line, GameWith,
     * HMS, OPPO, account, VKID, each gated by its flag. Before each add, addExtraWay inserts the
     * tourist way when exactly three are present. If the list ends with three or fewer, the
     * tourist way is appended, so it appears at most once. Example: Google, Facebook, Twitter,
     * Line enabled gives Google, Facebook, Twitter, tourist, Line.
     */
    public final List<LoginWay> buildLoginWays() {
        loginWays = new ArrayList<>();
        LoginWay touristWay = new LoginWay(ThirdChannel.TOURIST.getValueInt(), ResUtils.id
                (activity, R.drawable.hg_sdk_icon_tourist), touristLabel, ResUtils.id
                (activity, R.drawable.hg_sdk_icon_tourist), getString
                (R.string.hg_str_login_long_guest), Color.parseColor("#33B39F"), Color.WHITE);
        // Tourist defaults to shown. Only when Global's tourist flag is off does a stored
        // hgIsShowTourist of 0 hide it; a missing value (-1) or any other value keeps it.
        boolean showTourist = true;
        if (!Global.getInstance().isShowTouristButton()) {
            int showTouristPref = ConfigUtil.readConfigFromSharedPreferences(activity, "hgIsShowTourist", -1);
            Log.d("hgsdk", "spIsShow:" + showTouristPref);
            if (showTouristPref == 0) {
                showTourist = false;
            }
        }

        // Google and OPPO have separate rectangle icons; the other ways reuse their strip icon in
        // the grid.
        LoginWay googleWay = new LoginWay(ThirdChannel.GOOGLE.getValueInt(), ResUtils.id
                (activity, R.drawable.hg_sdk_icon_google), googleLabel, ResUtils.id
                (activity, R.drawable.hg_sdk_icon_google_rectangle), getString
                (R.string.hg_str_login_long_google), Color.WHITE, Color.BLACK);
        if (Global.getInstance().isShowGp() && ThirdChannel.GOOGLE.isSupport()) {
            addExtraWay(showTourist, touristWay);
            loginWays.add(googleWay);
        }

        String playGameWayName = PlayGameManager.getInstance().getPlayGameName();
        // With a known Play Games name, the label is the formatted "login with" string holding
        // that name; otherwise it is the generic long label. The same text serves as both short
        // and long label.
        String playGameLabel = TextUtils.isEmpty(playGameWayName) ? playGameLongLabel :
                String.format(getString(R.string.hg_str_login_with), playGameWayName);
        LoginWay playGameWay = new LoginWay(ThirdChannel.PLAY_GAME.getValueInt(), ResUtils.id
                (activity, R.drawable.hg_sdk_icon_play_game), playGameLabel, ResUtils.id
                (activity, R.drawable.hg_sdk_icon_play_game), playGameLabel, Color.WHITE, Color.BLACK);
        if (Global.getInstance().isShowPlayGame() && ThirdChannel.PLAY_GAME.isSupport()) {
            addExtraWay(showTourist, touristWay);
            loginWays.add(playGameWay);
        }
        LoginWay fbWay = new LoginWay(ThirdChannel.FB.getValueInt(), ResUtils.id(activity, R.drawable.hg_sdk_icon_facebook),
                facebookLabel, ResUtils.id(activity, R.drawable.hg_sdk_icon_facebook),
                getString(R.string.hg_str_login_long_facebook), Color.parseColor("#3B5999"), Color.WHITE);
        if (Global.getInstance().isShowFb() && ThirdChannel.FB.isSupport()) {
            addExtraWay(showTourist, touristWay);
            loginWays.add(fbWay);
        }

        LoginWay twitterWay = new LoginWay(ThirdChannel.TWITTER.getValueInt(), ResUtils.id
                (activity, R.drawable.hg_sdk_icon_twitter), twitterLabel, ResUtils.id
                (activity, R.drawable.hg_sdk_icon_twitter), getString
                (R.string.hg_str_login_long_twitter), Color.parseColor("#00ACED"), Color.WHITE);
        if (Global.getInstance().isShowTwitter() && ThirdChannel.TWITTER.isSupport()) {
            addExtraWay(showTourist, touristWay);
            loginWays.add(twitterWay);
        }


        LoginWay emailWay = new LoginWay(ThirdChannel.EMAIL_LOGIN.getValueInt(), ResUtils.id
                (activity, R.drawable.hg_sdk_icon_email_login), emailLabel, ResUtils.id
                (activity, R.drawable.hg_sdk_icon_email_login), getString
                (R.string.hg_str_login_long_email), Color.parseColor("#5F69E5"), Color.WHITE);
        // Email, SUID, GameWith and account are gated only by Global flags, with no isSupport
        // check.
        if (Global.getInstance().isShowEmailLogin()) {
            addExtraWay(showTourist, touristWay);
            loginWays.add(emailWay);
        }

        // Channel value 6 marks SUID, and loginByWay routes it to loginWithSuid.
        LoginWay suidWay = new LoginWay(6,
                ResUtils.id(activity, R.drawable.hg_sdk_icon_suid),
                suidLabel, ResUtils.id(activity, R.drawable.hg_sdk_icon_suid),
                getString(R.string.hg_str_login_long_suid), Color.parseColor("#4BABEC"), Color.WHITE);
        if (Global.getInstance().isShowUname()) {
            addExtraWay(showTourist, touristWay);
            loginWays.add(suidWay);
        }

        LoginWay lineWay = new LoginWay(ThirdChannel.LINE.getValueInt(), ResUtils.id(activity, R.drawable.hg_sdk_icon_line),
                lineLabel, ResUtils.id(activity, R.drawable.hg_sdk_icon_line),
                getString(R.string.hg_str_login_long_line), Color.parseColor("#00B900"), Color.WHITE);
        if (Global.getInstance().isShowLine() && ThirdChannel.LINE.isSupport()) {
            addExtraWay(showTourist, touristWay);
            loginWays.add(lineWay);
        }
        LoginWay gamewithWay = new LoginWay(ThirdChannel.GAMEWITH.getValueInt(), ResUtils.id(activity, R.drawable.hg_sdk_icon_gamewith),
                gamewithLabel, ResUtils.id(activity, R.drawable.hg_sdk_icon_gamewith), getString
                (R.string.hg_str_login_long_gamewith),
                Color.parseColor("#35B793"), Color.WHITE);

        if (Global.getInstance().isShowGameWith()
        ) {
            addExtraWay(showTourist, touristWay);
            loginWays.add(gamewithWay);
        }

        LoginWay hmsWay = new LoginWay(ThirdChannel.HMS_LOGIN.getValueInt(), ResUtils.id
                (activity, R.drawable.hg_sdk_icon_login_hms), hmsLabel, ResUtils.id
                (activity, R.drawable.hg_sdk_icon_login_hms), getString
                (R.string.hg_str_login_long_hms), Color.parseColor("#DB0000"), Color.WHITE);
        if (Global.getInstance().isShowHmsLogin()
                && ThirdChannel.HMS_LOGIN.isSupport()) {
            addExtraWay(showTourist, touristWay);
            loginWays.add(hmsWay);
        }
        LoginWay oppoWay = new LoginWay(ThirdChannel.OPPO_LOGIN.getValueInt(), ResUtils.id
                (activity, R.drawable.hg_sdk_icon_login_oppo), oppoLabel, ResUtils.id
                (activity, R.drawable.hg_sdk_icon_login_oppo_rectangle), getString
                (R.string.hg_str_login_long_oppo), Color.WHITE, Color.BLACK);
        if (Global.getInstance().isShowOPPOLogin()
                && ThirdChannel.OPPO_LOGIN.isSupport()) {
            addExtraWay(showTourist, touristWay);
            loginWays.add(oppoWay);
        }

        // Channel value 9 marks account login, and loginByWay routes it to loginWithAccount.
        LoginWay accountWay = new LoginWay(9, ResUtils.id(activity, R.drawable.hg_sdk_icon_account), accountLabel, ResUtils.id(activity, R.drawable.hg_sdk_icon_account),
                getString(R.string.hg_str_login_long_account), Color.parseColor("#585C6A"), Color.WHITE);
        if (Global.getInstance().isShowAccount()) {
            addExtraWay(showTourist, touristWay);
            loginWays.add(accountWay);
        }

        LoginWay vkidWay = new LoginWay(ThirdChannel.VKID.getValueInt(), ResUtils.id(activity, R.drawable.hg_sdk_icon_vkid), vkidLabel, ResUtils.id(activity, R.drawable.hg_sdk_icon_vkid),
                getString(R.string.hg_str_login_long_vkid), Color.parseColor("#0077FF"), Color.WHITE);
        if (Global.getInstance().isShowVKID() && ThirdChannel.VKID.isSupport()) {
            addExtraWay(showTourist, touristWay);
            loginWays.add(vkidWay);
        }


        // Covers lists that never reached three entries before an add, and lists that ended at
        // exactly three.
        if (loginWays.size() <= 3 && Global.getInstance().isShowQk() && showTourist) {
            loginWays.add(touristWay);
        }
        DataAnalyzeUtils.track(activity, "g_l_view_l_size_" + loginWays.size());
        return loginWays;
    }

    /**
     * True only when Play Games is both logged in and enabled for display.
     */
    public final boolean isPlayGameSelectable() {
        return PlayGameManager.getInstance().isLoggedIn() && Global.getInstance().isShowPlayGame();
    }

    /**
     * Runs a Play Games login only to read the identity. Cancel and failure are ignored. Success
     * stores the openId, username and token in PlayGameManager and rebuilds the UI.
     */
    public final void fetchPlayGameInfo() {
        Logger.d("LoginDialog", "getPlayGameInfo.");
        ThirdController.loginThird(activity, ThirdChannel.PLAY_GAME, new OnLoginListener() {
            @Override
            public void onLoginCancel(ThirdChannel thirdChannel) {
            }

            @Override
            public void onLoginFailed(ThirdChannel thirdChannel, String msg) {
            }

            @Override
            public void onLoginSucceed(ThirdChannel thirdChannel, LoginResult loginResult) {
                Logger.d("LoginDialog", "getPlayGameInfo success, start to query.");

                PlayGameManager.getInstance().setOpenId(loginResult.getOpenId());
                PlayGameManager.getInstance().setUsername(loginResult.getUsername());
                PlayGameManager.getInstance().setAccessToken(loginResult.getAccessToken());
                setupLoginUi();
            }
        });
    }


    /**
     * Shows the loading view, then requests the login list. Success cancels the pending
     * back-button reveal if it has not run, logs the shown types, registers the device and builds
     * the UI. Failure logs the error and shows the network-error view.
     */
    public final void loadLoginConfig() {
        DataAnalyzeUtils.track(activity, "g_l_init_LoginList");
        showLoadingView();
        LoginDialogs.requestLoginList(activity, new LoginDialogs.LoginListCallback() {
            @Override
            public void onSuccess(InitConfig initConfig, boolean isApplied) {
                if (showBackRunnable != null) {
                    handler.removeCallbacks(showBackRunnable);
                    showBackRunnable = null;
                }
                Analytics.logEvent(activity, "g_l_getlogtype", "login_list", LoginFlow.getShowLoginTypes());
                LoginFlow.registerDevice(activity);
                setupLoginUi();
            }

            @Override
            public void onFailure(int error, String msg) {
                Analytics.logEvent(activity, "g_l_getlogtype",
                        "req_err", "req_err", msg, "req_code", error);
                showNetworkError();
            }
        });
    }

    /**
     * Shows the list and stops the loading spinner, which could otherwise keep animating in the
     * hidden progress view.
     */
    public final void showLoginList() {
        loginListLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        progressImage.clearAnimation();
    }

    // Rejects a click within 3.5 s of the last accepted one.
    public final boolean isClickTooFast(long currentTime) {
        // Example: last accepted at 10000 ms and a click at 12000 gives 2000 < 3500, so the click
        // is rejected and lastClickTime stays 10000; a click at 13500 passes. Rejected clicks
        // therefore never extend the window.
        long duration = currentTime - lastClickTime;
        if (duration < 3500L) {
            return true;
        } else {
            lastClickTime = currentTime;
            return false;
        }
    }


    /**
     * Maps a way's channel value to its login path. Most third-party channels and tourist show
     * progress. Email starts without progress. Values 9 and 6 go to account and SUID login. Any
     * other value is ignored.
     */
    public final void loginByWay(LoginWay loginWay) {
        ThirdChannel thirdChannel;
        int channelValue;
        if (loginWay.getChannelValue() == ThirdChannel.GOOGLE.getValueInt()) {
            thirdChannel = ThirdChannel.GOOGLE;
            channelValue = thirdChannel.getValueInt();
        } else if (loginWay.getChannelValue() == ThirdChannel.PLAY_GAME.getValueInt()) {
            thirdChannel = ThirdChannel.PLAY_GAME;
            channelValue = thirdChannel.getValueInt();
        } else if (loginWay.getChannelValue() == ThirdChannel.VKID.getValueInt()) {
            thirdChannel = ThirdChannel.VKID;
            channelValue = thirdChannel.getValueInt();
        } else if (loginWay.getChannelValue() == ThirdChannel.FB.getValueInt()) {
            thirdChannel = ThirdChannel.FB;
            channelValue = thirdChannel.getValueInt();
        } else if (loginWay.getChannelValue() == ThirdChannel.TWITTER.getValueInt()) {
            thirdChannel = ThirdChannel.TWITTER;
            channelValue = thirdChannel.getValueInt();
        } else if (loginWay.getChannelValue() == ThirdChannel.LINE.getValueInt()) {
            thirdChannel = ThirdChannel.LINE;
            channelValue = thirdChannel.getValueInt();
        } else if (loginWay.getChannelValue() == ThirdChannel.HMS_LOGIN.getValueInt()) {
            thirdChannel = ThirdChannel.HMS_LOGIN;
            channelValue = thirdChannel.getValueInt();
        } else if (loginWay.getChannelValue() == ThirdChannel.OPPO_LOGIN.getValueInt()) {
            thirdChannel = ThirdChannel.OPPO_LOGIN;
            channelValue = thirdChannel.getValueInt();
        } else if (loginWay.getChannelValue() == ThirdChannel.GAMEWITH.getValueInt()) {
            thirdChannel = ThirdChannel.GAMEWITH;
            channelValue = thirdChannel.getValueInt();
        } else if (loginWay.getChannelValue() == ThirdChannel.EMAIL_LOGIN.getValueInt()) {
            thirdChannel = ThirdChannel.EMAIL_LOGIN;
            loginWithChannel(thirdChannel, thirdChannel.getValueInt(), false);
            return;
        } else if (loginWay.getChannelValue() == 9) {
            loginWithAccount();
            return;
        } else if (loginWay.getChannelValue() == ThirdChannel.TOURIST.getValueInt()) {
            thirdChannel = ThirdChannel.TOURIST;
            channelValue = thirdChannel.getValueInt();
        } else {
            if (loginWay.getChannelValue() != 6) {
                return;
            }

            loginWithSuid();
            return;
        }

        loginWithChannel(thirdChannel, channelValue, true);
    }

    /**
     * Removes the pending 20-second window tracking; the null check makes repeat calls harmless.
     */
    public final void cancelTrackRunnable() {
        if (trackRunnable != null) {
            handler.removeCallbacks(trackRunnable);
            trackRunnable = null;
        }
    }

    /**
     * Thumb offset = (track width − thumb width) × scrollX / maxScrollWidth; for example track
     * 200, thumb 50 and scrollX 300 of 600 give 75. Multiplying before the integer division keeps
     * precision. The widths come from LayoutParams, so they must be fixed pixel sizes.
     */
    public static void updateScrollBar(FrameLayout flScrollBar, ImageView imgScrollBar, ImageView backView, int scrollX, int maxScrollWidth) {
        if (flScrollBar.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imgScrollBar.getLayoutParams();
            layoutParams.setMarginStart((((FrameLayout.LayoutParams) backView.getLayoutParams()).width - layoutParams.width) * scrollX / maxScrollWidth);
            imgScrollBar.setLayoutParams(layoutParams);
        }
    }


    @Override
    public void onClick(View v) {
        // Any click in the dialog cancels the delayed window tracking.
        super.onClick(v);
        cancelTrackRunnable();
        Object tag = v.getTag();
        if (tag instanceof LoginWay) {
            loginByWay((LoginWay) tag);
        } else if (v == helpLayout) {
            AiHelpUtil.updateUserInfo(activity);
            boolean shown = AiHelpUtil.showBotSupport();
            if (!shown) {
                DialogManager.show(activity, HelpSupportDialog.class, createParams().put("key_overlay", Boolean.TRUE));
            }
            DataAnalyzeUtils.clickLoginHelp(activity, shown);
        } else if (v == backLayout) {
            // Tells Global about the close only if the back button was revealed by the loading
            // timeout, then closes through DialogManager.
            if (loginCloseFlag.getAndSet(false)) {
                Global.getInstance().setIsLoginClose();
            }

            DialogManager.close(activity);
        } else if (v == continueButton) {
            loadLoginConfig();
        }
    }

    /**
     * Stops the spinner, swaps in the wifi image and shows the continue button, which retries
     * loadLoginConfig.
     */
    public final void showNetworkError() {
        loginListLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        progressImage.clearAnimation();
        continueButton.setVisibility(View.VISIBLE);

        progressImage.setImageResource(ResUtils.id(activity, R.drawable.hg_sdk_login_wifi));
    }

    /**
     * The back button is revealed 1.5 s later so the user can leave if config is slow. The spinner
     * turns counterclockwise (360 to 0 degrees) around its center, once every 2 s, forever, at a
     * constant rate.
     */
    public final void showLoadingView() {
        showBackRunnable = () -> showBackButton();
        handler.postDelayed(showBackRunnable, 1500);

        loginListLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        continueButton.setVisibility(View.GONE);

        progressImage.setImageResource(ResUtils.id(activity, R.drawable.hg_sdk_login_loading));

        RotateAnimation rotateAnimation = new RotateAnimation(360f, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        progressImage.startAnimation(rotateAnimation);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the dialog also drops the delayed window tracking.
        cancelTrackRunnable();
    }

    @Override
    public void onLoginCancel(ThirdChannel ch) {
        DataAnalyzeUtils.loginCallBack(activity, "1", ch.getTag(), "0", "0", "cancel");
        loginPending = false;
        handler.removeCallbacks(closeProgressRunnable);
        showToast(getString(R.string.hg_str_login_cancle));
        closeProgress();
    }

    @Override
    public void onLoginFailed(ThirdChannel ch, String msg) {
        DataAnalyzeUtils.loginCallBack(activity, "1", ch.getTag(), "0", "0", msg);
        loginPending = false;
        handler.removeCallbacks(closeProgressRunnable);
        showToast(msg);
        closeProgress();
    }

    @Override
    public void onLoginSucceed(ThirdChannel ch, LoginResult loginResult) {
        DataAnalyzeUtils.loginCallBack(activity, "1", ch.getTag(), "0", "1", "success");
        loginPending = false;
        handler.removeCallbacks(closeProgressRunnable);
        // On success, the loading dialog is dismissed. Tourist results go through touristCheck and
        // others through checkThirdData, both with this dialog as the listener.
        LoadingDialogHelper.getInstance(activity).dismiss();
        if (ch == ThirdChannel.TOURIST) {
            CommonUtils.touristCheck(activity, ch, loginResult, this);
        } else {
            CommonUtils.checkThirdData(activity, ch, loginResult, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loginPending) {
            loginPending = false;
            handler.postDelayed(closeProgressRunnable, 1000);
        }
    }

    // Puts the tourist way in as the fourth entry when it is enabled.
    public final void addExtraWay(boolean showTourist, LoginWay touristWay) {
        // Fires only at exactly three entries, and buildLoginWays' final check covers shorter
        // lists.
        if (loginWays.size() == 3 && Global.getInstance().isShowQk() && showTourist) {
            loginWays.add(touristWay);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the true notice given in setContentView.
        Global.getInstance().noticeLoginDialogShow(false);
    }

    /**
     * Swaps the back icon for the close image and raises loginCloseFlag only if it is not already
     * set.
     */
    private void showBackButton() {
        backLayout.setVisibility(View.VISIBLE);
        backImage.setImageResource(ResUtils.id(activity, R.drawable.hg_sdk_dialog_img_close));
        loginCloseFlag.compareAndSet(false, true);
    }


    @Override
    public void onBackPressed() {
        if (dialogBackEnabled) {
            close();
        } else {
            CommonUtils.showToast(activity, activity.getString(ResUtils.id(activity, R.string.hg_str_please_login_first)), Toast.LENGTH_SHORT);
        }
    }
}
