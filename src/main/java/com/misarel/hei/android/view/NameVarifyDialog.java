/*
 * Collects a name and an ID number, checks them locally and submits them for real-name
 * verification through HeSDKUserCenterHelper.getRealName. On success the returned data is read as
 * an age, stored in preferences under the current user id and passed to the confirm listener. The
 * same ID and name are then reported with the user's account fields by the static addNameInfo,
 * which needs only an activity, so it can also be called from outside the dialog. Failures reach
 * the listener as false with age 0, and the dialog never dismisses itself.
 */
package com.misarel.hei.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.hei.adapter.entity.UserInfo;
import com.misarel.hei.android.HeSDKBuilder;
import com.misarel.hei.android.helper.HeSDKAccountHelper;
import com.misarel.hei.android.okhttp.util.Parameter;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.HeSharedPreferences;
import com.misarel.hei.android.utils.RegexUtils;
import com.misarel.hei.android.utils.UIUtils;
import com.misarel.hei.core.R;
import com.misarel.hei.net.callback.HeSDKNetCallback;
import com.misarel.hei.net.certification.HeSDKUserCertHelper;
import com.misarel.hei.net.usercenter.HeSDKUserCenterHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class NameVarifyDialog extends Dialog {
    private static final String TAG = "[NameVarifyDialog]  ";
    private EditText name;
    private EditText idNum;
    private ImageButton close;
    private TextView submit;
    private onCancelClickListener noOnclickListener;
    private onConfrimClickListener yesOnclickListener;
    private Activity context;

    public NameVarifyDialog(Activity context) {
        super(context, R.style.HeDialog);
        this.context = context;
    }

    public void setOnCancelClickListener(onCancelClickListener onclickListener) {
        noOnclickListener = onclickListener;
    }

    public void setOnConfirmclickListener(onConfrimClickListener onclickListener) {
        yesOnclickListener = onclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.he_nameverify);
        // initView must run before initEvent, since the handlers are attached to the views it
        // finds.
        setCanceledOnTouchOutside(false);
        initView();
        initEvent();
    }

    private void initEvent() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = name.getText().toString();
                String userIdNum = idNum.getText().toString();

                // All three refusals show the same toast; only the log tells the two format
                // failures apart.
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userIdNum)) {
                    Toast.makeText(context, "请输入正确的身份信息", Toast.LENGTH_SHORT).show();
                } else if (!RegexUtils.checkChinese(userName)) {
                    HeLog.d(TAG + "请输入中文汉字");
                    Toast.makeText(context, "请输入正确的身份信息", Toast.LENGTH_SHORT).show();
                } else if (!RegexUtils.checkIdCard(userIdNum)) {
                    HeLog.d(TAG + "身份证号格式不正确");
                    Toast.makeText(context, "请输入正确的身份信息", Toast.LENGTH_SHORT).show();
                } else {
                    // Argument order is ID number first, then name.
                    realName(userIdNum, userName);
                }
            }
        });


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onCloseClick();
                }
            }
        });

    }

    private void initView() {
        name = findViewById(R.id.he_verify_et_name);
        idNum = findViewById(R.id.he_verify_et_id);
        close = findViewById(R.id.he_verify_btn_close);
        submit = findViewById(R.id.he_verify_btn_confirm);
    }

    public interface onCancelClickListener {
        void onCloseClick();
    }

    public interface onConfrimClickListener {
        /**
         * On failure isSuccess is false and age is 0.
         */
        void onConfrimClick(boolean isSuccess, int age);
    }

    /**
     * 实名认证
     */
    private void realName(final String userIdNum, final String userName) {
        UIUtils.showLoadingDialog(context);
        Parameter parameter = new Parameter();
        parameter.add("appId", HeSDKBuilder.getInstance().getAppId());
        parameter.add("idNum", userIdNum);
        parameter.add("name", userName);
        HeSDKUserCenterHelper.getInstance().getRealName(context, parameter, new HeSDKNetCallback() {
            @Override
            public void onResult(ResultCode resultCode, String data) {
                // Hidden on both outcomes, before any parsing.
                UIUtils.hideLoadingDialog(context);
                if (resultCode == ResultCode.SUCCESS) {
                    HeLog.d(TAG + "实名成功 " + data);
                    // The data must be a plain integer string such as "18"; anything else makes
                    // Integer.valueOf throw NumberFormatException, after the loading dialog is
                    // hidden but before the age is stored or the listener runs.
                    int age = Integer.valueOf(data);
                    // The preference key is the current user id, so each user keeps their own age.
                    HeSharedPreferences.put(context, HeSDKBuilder.getInstance().getUserId(), age);
                    if (yesOnclickListener != null) {
                        yesOnclickListener.onConfrimClick(true, age);
                    }
                    // Runs after the listener has been told of success, with the same activity and
                    // values that passed verification.
                    addNameInfo(context, userIdNum, userName);
                } else {
                    HeLog.d(TAG + "实名失败");
                    if (yesOnclickListener != null) {
                        yesOnclickListener.onConfrimClick(false, 0);
                    }
                }
            }
        });
    }

    /**
     * 增加验证信息(身份证号姓名上报)
     */
    public static void addNameInfo(Activity activity, String idCard, String name) {
        // Without a configured certification key nothing is sent, and the method returns after
        // logging an error.
        if (TextUtils.isEmpty(HeSDKBuilder.getInstance().getCertification())) {
            HeLog.e(TAG + "统一账户认证服务密钥未配置");
            return;
        }
        UserInfo userInfo = HeSDKAccountHelper.getInstance().getUser();
        JSONObject jsonRequest = new JSONObject();
        JSONObject userInfoJ = new JSONObject();
        try {
            jsonRequest.put("login_type", HeSDKBuilder.getInstance().getLoginChannelName());
            jsonRequest.put("open_id", userInfo.getChannelUid());
            jsonRequest.put("union_id", userInfo.getUnionid());
            jsonRequest.put("gid", HeSDKBuilder.getInstance().getUserId());
            jsonRequest.put("app_id", HeSDKBuilder.getInstance().getDcAppId());
            userInfoJ.put("id_card", idCard);
            userInfoJ.put("name", name);
            jsonRequest.put("user_info", userInfoJ);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The ID number and name stay out of the log.
        HeLog.d(TAG + "addNameInfo open_id " + userInfo.getChannelUid());
        // The certification key checked at the start is passed along with the built request.
        HeSDKUserCertHelper.getInstance().addInfo(activity, jsonRequest, HeSDKBuilder.getInstance().getCertification());
    }
}
