/*
 * Shows a phone-number login dialog: the user enters a country code, a number and an SMS code,
 * asks for the code through getVerifyCode and then logs in through loginWithMobile. Both requests
 * go through HeSDKUserCenterHelper with the same platform, channel and app id fields. The phone is
 * sent as country code, a hyphen and the number, for example "86-1234". The timer field is shared
 * by the get-code handler, the phone watcher and the request callback, and runs a 60 second
 * countdown on the get-code button after a code is sent. Results leave through the two listener
 * interfaces, since the dialog never dismisses itself.
 */
package com.misarel.hei.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.hei.android.HeSDKBuilder;
import com.misarel.hei.android.okhttp.util.Parameter;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.HeSharedPreferences;
import com.misarel.hei.android.utils.RR;
import com.misarel.hei.android.utils.RegexUtils;
import com.misarel.hei.android.utils.UIUtils;
import com.misarel.hei.core.R;
import com.misarel.hei.net.callback.HeSDKNetCallback;
import com.misarel.hei.net.usercenter.HeSDKUserCenterHelper;

public class MobileLoginDialog extends Dialog {

    private static final String TAG = "[MobileLoginDialog]  ";
    private EditText localNum;
    private EditText phoneNum;
    private EditText phoneCode;
    private ImageButton close;
    private TextView submit;
    private TextView getCode;
    private TextView errorMsg;
    /**
     * Both listeners are optional; when they are null, close and a successful login do nothing
     * beyond their local steps.
     */
    private onCancelClickListener noOnclickListener;
    private onConfrimClickListener yesOnclickListener;
    /**
     * Holds the full number, with country code, of the last get-code request. The callback sets it
     * whatever the result and nothing clears it, so after the first request every valid edit of
     * the number stops the countdown.
     */
    private String getCodePhoneNum;
    private Activity context;

    public MobileLoginDialog(Activity context) {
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
        // initView must run before initEvent, because the handlers are attached to the views it
        // looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.he_login_phonenum);
        // Outside touches do not close the dialog, and no code here calls dismiss, so closing it
        // is left to the listeners.
        setCanceledOnTouchOutside(false);
        initView();
        initEvent();
    }

    private void initEvent() {
        //手机登录按钮
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numberCode = localNum.getText().toString();
                String userPhoneNum = phoneNum.getText().toString();
                String verifyCode = phoneCode.getText().toString();

                // As in the get-code handler, the mobile format is only enforced for "86" (or an
                // empty code). An empty number is always refused.
                if (TextUtils.isEmpty(userPhoneNum) || (!RegexUtils.isMobile(userPhoneNum)
                        && (TextUtils.isEmpty(numberCode) || numberCode.equals("86")))) {
                    errorMsg.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(verifyCode)) {
                    Toast.makeText(context, RR.stringTo(context, "he_login_inputcode"), Toast.LENGTH_SHORT).show();
                } else {
                    // The default is applied only after validation, so an empty code field
                    // validates as "86" and logs in as "86-" plus the number; with code "1" the
                    // regex check is skipped and "1-" plus the number is sent.
                    if (TextUtils.isEmpty(numberCode)) {
                        numberCode = "86";
                    }
                    loginWithMobile(numberCode, userPhoneNum, verifyCode);
                }
            }
        });

        //关闭按钮
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a cancel listener the close button has no effect.
                if (noOnclickListener != null) {
                    noOnclickListener.onCloseClick();
                }
            }
        });

        //点击获取手机验证码
        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userPhone = phoneNum.getText().toString();
                String numberCode = localNum.getText().toString();

                // Unlike the submit handler, an empty number is not refused on its own: with a
                // code other than "86" it passes and the request is sent for "44-", for example.
                if (TextUtils.isEmpty(numberCode)) {
                    numberCode = "86";
                }

                if (!RegexUtils.isMobile(userPhone) && numberCode.equals("86")) {
                    HeLog.d(TAG + "手机号格式错误");
                    Toast.makeText(context, RR.stringTo(context, "he_login_phonenum_error"), Toast.LENGTH_SHORT).show();
                } else {
                    HeLog.d(TAG + "点击获取验证码");
                    // The button is disabled before the request so repeated taps cannot start a
                    // second one; the callback re-enables it on failure and the countdown's
                    // onFinish does so on success.
                    getCode.setClickable(false);
                    getCode.setBackgroundResource(R.drawable.he_bg_btn_clicked);
                    getVerifyCode(numberCode + "-" + userPhone);
                }
            }
        });

        //用户输入手机号码
        phoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Repeats the get-code check on every edit, so the error text and the button
                // follow the current number.
                String userPhone = phoneNum.getText().toString();
                String numberCode = localNum.getText().toString();

                if (TextUtils.isEmpty(numberCode)) {
                    numberCode = "86";
                }

                if (!RegexUtils.isMobile(userPhone) && numberCode.equals("86")) {
                    errorMsg.setVisibility(View.VISIBLE);
                    // An invalid "86" number disables the button and shows the normal background;
                    // a valid one enables it with the clicked background.
                    getCode.setClickable(false);
                    getCode.setBackgroundResource(R.drawable.he_bg_btn_normal);
                } else {
                    errorMsg.setVisibility(View.GONE);
                    getCode.setClickable(true);
                    getCode.setBackgroundResource(R.drawable.he_bg_btn_clicked);
                    // Once any code has been requested, a valid edit stops the countdown and
                    // restores the label, even if the number is unchanged.
                    if (!TextUtils.isEmpty(getCodePhoneNum)) {
                        timer.cancel();
                        getCode.setText(RR.stringTo(context, "he_login_getcode"));
                    }
                }
            }
        });
    }

    private void initView() {
        localNum = findViewById(R.id.he_login_et_num1);
        phoneNum = findViewById(R.id.he_login_et_num2);
        phoneCode = findViewById(R.id.he_login_et_code);
        close = findViewById(R.id.he_login_btn_close);
        submit = findViewById(R.id.he_login_btn_confirm);
        getCode = findViewById(R.id.he_login_tv_code);
        errorMsg = findViewById(R.id.he_login_num_error);
    }

    public interface onCancelClickListener {
        void onCloseClick();
    }

    public interface onConfrimClickListener {
        void onConfrimClick(String resultData, String phoneNum);
    }


    /**
     * 获取手机验证码
     */
    private void getVerifyCode(final String phoneNum) {
        // The loading dialog is hidden in the callback on both outcomes.
        UIUtils.showLoadingDialog(context);
        Parameter params = new Parameter();
        params.add("platform", HeSDKBuilder.getInstance().getDcPlatform());
        params.add("channelName", "mobile");
        params.add("appId", HeSDKBuilder.getInstance().getAppId());
        params.add("phone", phoneNum);
        HeSDKUserCenterHelper.getInstance().getVerifyCode(context, params, new HeSDKNetCallback() {
            @Override
            public void onResult(ResultCode resultCode, String data) {
                // Recorded before the result is checked, so a failed request also sets it.
                getCodePhoneNum = phoneNum;
                UIUtils.hideLoadingDialog(context);
                if (resultCode == ResultCode.SUCCESS) {
                    HeLog.d(TAG + "获取验证码成功");
                    timer.start();
                } else {
                    HeLog.d(TAG + "获取验证码失败 " + data);
                    Toast.makeText(context, RR.stringTo(context, "he_login_getcode_failed"), Toast.LENGTH_SHORT).show();
                    // On failure the button returns to its ready state at once instead of waiting
                    // for a countdown.
                    getCode.setClickable(true);
                    getCode.setBackgroundResource(R.drawable.he_bg_btn_clicked);
                    getCode.setText(RR.stringTo(context, "he_login_getcode"));
                }
            }
        });
    }

    //获取验证码倒计时
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The remaining time is cut to whole seconds: 45300 ms shows "45" followed by the
            // again-text. A tick with under 1000 ms left gives 0, so the ready state is applied at
            // once.
            if ((millisUntilFinished / 1000) == 0) {
                onFinish();
            }
            if (millisUntilFinished / 1000 != 0) {
                getCode.setText(millisUntilFinished / 1000 + RR.stringTo(context, "he_login_getcode_again"));
            }
        }

        @Override
        public void onFinish() {
            getCode.setClickable(true);
            getCode.setBackgroundResource(R.drawable.he_bg_btn_clicked);
            getCode.setText(RR.stringTo(context, "he_login_getcode"));
        }
    };


    /**
     * 通过手机号和验证码登录
     */
    private void loginWithMobile(final String numberCode, final String phoneNum, String verifyCode) {
        // Shown until the login callback hides it, on success or failure.
        UIUtils.showLoadingDialog(context);
        Parameter params = new Parameter();
        params.add("platform", HeSDKBuilder.getInstance().getDcPlatform());
        params.add("channelName", "mobile");
        params.add("appId", HeSDKBuilder.getInstance().getAppId());
        params.add("phone", numberCode + "-" + phoneNum);
        params.add("code", verifyCode);
        HeSDKUserCenterHelper.getInstance().loginUserCenter(context, params, new HeSDKNetCallback() {
            @Override
            public void onResult(ResultCode resultCode, String resultData) {
                UIUtils.hideLoadingDialog(context);
                if (resultCode == ResultCode.SUCCESS) {
                    HeLog.d(TAG + "登录成功");
                    if (yesOnclickListener != null) {
                        // The number passed on has no country code.
                        yesOnclickListener.onConfrimClick(resultData, phoneNum);
                    }
                    // Only the number without its country code is stored, and only after the
                    // confirm listener has run.
                    HeSharedPreferences.put(context, "heLogin_phoneNum", phoneNum);
                } else {
                    HeLog.d(TAG + "登录失败");
                    Toast.makeText(context, RR.stringTo(context, "he_login_failed"), Toast.LENGTH_SHORT).show();
                    // Only the code field is cleared, so the user can retry with the same number;
                    // the countdown keeps running.
                    phoneCode.setText("");
                }
            }
        });
    }
}
