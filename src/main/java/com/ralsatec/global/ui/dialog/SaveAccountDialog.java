/*
 * Asks whether to bind the current tourist account or start a new game. The relation button shows
 * progress and posts the stored suid and current access token to the tourist-bind endpoint.
 * Success clears local tourist data, stores the returned login result and opens RelationTipDialog
 * with the relation type forwarded; failure opens RelationFailedDialog with the server's message.
 * New game, the close control and back all go to proceedToNextStep, which uses the bindType read
 * in initData to either open email binding or dismiss all dialogs.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belneria.hierarchy.config.ApiConfig;
import com.belneria.hierarchy.config.ExtraKeys;
import com.belneria.hierarchy.model.LoginResult2;
import com.belneria.hierarchy.http.TypedResultCallback;
import com.belneria.hierarchy.login2.NetworkClient;
import com.belneria.hierarchy.login2.StringUtils;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.HashMap;
import java.util.Map;

public class SaveAccountDialog extends BaseDialog {
    public TextView titleText;
    public TextView contentText;
    public TextView userAgreementText;
    public LinearLayout closeLayout;
    public FancyButton newGameButton;
    public FancyButton relationButton;
    /**
     * Relation type from the caller, empty when absent; it steers proceedToNextStep and is
     * forwarded to RelationTipDialog after a successful bind.
     */
    public String bindType;

    public SaveAccountDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_public_tips;
    }

    @Override
    public void initData(Map<String, Object> data) {
        super.initData(data);
        bindType = getDataParam(ExtraKeys.KEY_RELATION_TYPE,"");
    }

    @Override
    public void initViews() {
        titleText = findView(R.id.txt_title);
        titleText.setText(getString(R.string.hg_str_save_account));

        contentText = findView(R.id.txt_content_gravity_left_default);
        contentText.setText(getString(R.string.hg_str_save_content));

        closeLayout = findView(R.id.img_close);
        // An invisible view is not sent touch events, so despite its listener the player normally
        // leaves through one of the two buttons or the back key.
        closeLayout.setVisibility(View.INVISIBLE);
        closeLayout.setOnClickListener(this);
        newGameButton = findView(R.id.btn_cancel);
        newGameButton.setText(getString(R.string.hg_str_new_game));
        newGameButton.setOnClickListener(this);
        relationButton = findView(R.id.btn_confirm);
        relationButton.setText(getString(R.string.hg_str_relation));
        relationButton.setOnClickListener(this);

        userAgreementText = findView(R.id.txt_user_agreement);
        StringUtils.setUserAgreement(mActivity, userAgreementText);
    }

    @Override
    public void updateLayoutParams() {
        super.updateLayoutParams();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getLayoutWidth(), getLayoutHeight());
        layoutParams.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(layoutParams);
    }

    @Override
    public void onBackPressed() {
        // Back acts like New game, so leaving this dialog always moves the flow on instead of only
        // closing it.
        proceedToNextStep();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view == newGameButton || view == closeLayout){
            proceedToNextStep();
        }else if(view == relationButton){
            // The progress stays up until one of the request callbacks closes it.
            showProgress();
            // The suid is read from stored config for the current game id, and the token from
            // Global's current login result.
            String suid = ConfigUtil.getSuid(mActivity, Global.getInstance().getGameId());
            String accessToken = Global.getInstance().getLoginResult().getAccessToken();
            requestTouristBind(suid,accessToken);
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams window = getWindow().getAttributes();
        window.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.gravity = Gravity.CENTER;
        getWindow().setAttributes(window);
    }

    /**
     * Binds the current tourist account and shows the result dialog.
     */
    public final void requestTouristBind(String suid, String accessToken) {

        HashMap<String, Object> params = new HashMap<>();
        // These two keys are the only parameters this call sends to the TOURIST_BIND endpoint.
        params.put("suid", suid);
        params.put("accessToken", accessToken);
        NetworkClient.request(getActivity(), ApiConfig.ApiEndpoint.TOURIST_BIND.getUrl(), params, new TypedResultCallback<LoginResult2>(LoginResult2.class) {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                closeProgress();
                // errorMsg travels as "error_msg"; RelationFailedDialog shows it, or its generic
                // bind error text when it is empty.
                DialogManager.showDialog(mActivity,
                        RelationFailedDialog.class,
                        createParams().put("key_overlay", true)
                                .put("error_msg", errorMsg));
            }

            @Override
            public void onSuccess(LoginResult2 bindResult, boolean isCache) {
                closeProgress();
                // Local tourist state is cleared and the bound login result stored before the tip
                // dialog opens.
                ConfigUtil.clear(mActivity, Global.getInstance().getGameId());
                CommonUtils.setHideTourist();
                Global.getInstance().updateLoginResult(bindResult, "");
                // The tourist cache is removed using the suid returned by the bind, not the one
                // that was sent.
                CommonUtils.removeTouristCacheAfterBind(getActivity(), bindResult.getSuid());
                // KEY_RELATION_TYPE is forwarded so the tip dialog can continue into email binding for
                // email flows.
                DialogManager.showDialog(mActivity,
                        RelationTipDialog.class,
                        createParams().put("key_overlay", true)
                                .put(ExtraKeys.KEY_RELATION_TYPE, bindType),true);
            }
        });
    }

    /**
     * Opens email binding when coming from the email flow, otherwise closes the dialogs.
     */
    public final void proceedToNextStep(){
        // Only RELATION_FORCE_BIND_EMAIL continues to email binding. Every other origin, including
        // RELATION_BIND_EMAIL, closes all dialogs.
        if(ExtraKeys.RELATION_FORCE_BIND_EMAIL.equals(bindType)){
            // Passes true for KEY_FROM_EMAIL_BIND, matching what RelationTipDialog sends for the
            // same forced type.
            DialogManager.showDialog(getActivity(),
                    EmailBindDialog.class,
                    DialogManager.newParams()
                            .put("key_overlay", true)
                            .put(ExtraKeys.KEY_FROM_EMAIL_BIND, true));
        }else{
            // An empty bindType, from a caller that sent no relation type, also lands here.
            DialogManager.dismissAll(mActivity);
        }
    }

}
