/*
 * Lets a signed-in user set a new password, with the phone number taken from the stored "userTel"
 * preference and locked against editing. The user requests a verification code for that number,
 * then sends the new password, its confirmation and the code to updatePassword. One TextWatcher
 * covers all four fields and keeps the submit button's selected state in line with whether each is
 * non-empty; a submit click does nothing until that state is set. The code button's look is driven
 * by a HandlerCountDownTimer posting to mHandler. On success the new password is saved under
 * "userPwd" and the activity finishes with result 1001.
 */
package com.pt365.activity;

import io.reactivex.Observer;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.pt365.common.BaseBean;
import com.pt365.common.view.ClearEditText;
import com.fenvilin.pt.delivery.AlertUtils;
import com.fenvilin.pt.delivery.ApiManager;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.BaseActivity;
import android.support.v4.content.ContextCompat;
import com.fenvilin.pt.delivery.ConstantPrefs;
import io.reactivex.disposables.Disposable;
import com.fenvilin.pt.delivery.HandlerCountDownTimer;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.StringUtil;
import com.fenvilin.pt.delivery.ToastUtils;

import java.util.Locale;

public class ChangePasswordActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private ClearEditText phoneEdit;
    private ClearEditText passwordEdit;
    private ClearEditText confirmPasswordEdit;
    private ClearEditText verifyCodeEdit;
    private Button getCodeButton;
    private Button submitButton;

    /**
     * Built in onCreate with a 60000 ms total and a 1000 ms step, and started only when the code
     * request returns errorcode 100.
     */
    private HandlerCountDownTimer countDownHelper = null;

    // arg1: 0 = countdown tick (obj holds remaining millis), 1 = countdown finished
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // The anonymous Handler is created while the activity is constructed on the main thread,
        // so these button changes run on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 0:
                    // While the countdown runs the button is disabled and greyed, which blocks a
                    // second code request until the finish message arrives.
                    getCodeButton.setEnabled(false);
                    getCodeButton.setTextColor(ContextCompat.getColor(ChangePasswordActivity.this, R.color.grayFontColor));
                    getCodeButton.setBackgroundResource(R.drawable.common_select_gray_stroke);
                    // obj is read through toString and divided by 1000, so a tick carrying 45000
                    // remaining millis shows 45 in the retry label.
                    getCodeButton.setText(String.format(Locale.CHINA, "重新获取%ds", Long.valueOf(msg.obj.toString()) / 1000));
                    break;
                case 1:
                    // The finish message re-enables the button and restores its orange style and
                    // default label.
                    getCodeButton.setEnabled(true);
                    getCodeButton.setTextColor(ContextCompat.getColor(ChangePasswordActivity.this, R.color.orangeFontColor));
                    getCodeButton.setBackgroundResource(R.drawable.common_whiteback_orangefont);
                    getCodeButton.setText("获取验证码");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.part_activity_forget);
        initTitle_V2("");
        phoneEdit = findViewById(R.id.edt_changePwd_userName);
        passwordEdit = findViewById(R.id.edt_changePwd_password);
        confirmPasswordEdit = findViewById(R.id.edt_changePwd_confirmPassword);
        verifyCodeEdit = findViewById(R.id.edt_changePwd_verifyCode);
        getCodeButton = findViewById(R.id.btn_changePwd_getCode);
        submitButton = findViewById(R.id.btn_changePwd_submit);

        // 60 * 1000 gives a sixty-second wait, with one tick message per second sent to mHandler.
        countDownHelper = new HandlerCountDownTimer(60 * 1000, 1000, mHandler);

        // Both password fields mask their characters; the phone and code fields keep the layout's
        // input type.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Editing is then switched off, so the code request and the password update both use this
        // stored number.
        String phone = ConstantPrefs.getPrefString(this, "userTel");
        phoneEdit.setText(phone);
        phoneEdit.setEnabled(false);
        phoneEdit.setFocusable(false);

        // Listeners are attached after the phone text is set, so the prefill does not reach
        // afterTextChanged, and submit stays unselected until another field changes.
        bindListeners();
    }

    private void bindListeners() {
        submitButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        phoneEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);
        confirmPasswordEdit.addTextChangedListener(this);
        verifyCodeEdit.addTextChangedListener(this);
    }

    /**
     * Sends the user id, new password, phone and code in that order, and shows a loading view that
     * is dismissed on both the result and the error path.
     */
    private void submitChangePassword() {
        showLoading();
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().updatePassword(AppConfig.userId,
                passwordEdit.getText().toString(), phoneEdit.getText().toString(), verifyCodeEdit.getText().toString()))
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleSubmitResult((BaseBean) o);
                    }

                    public void handleSubmitResult(BaseBean result) {
                        dismissLoading();
                        ToastUtils.showToast(ChangePasswordActivity.this, result.message);
                        // errorcode 100 counts as success; the server message is shown as a toast
                        // whatever the code. Only on success is the password stored and result
                        // 1001 returned to the caller.
                        if (result.errorcode == 100) {
                            ConstantPrefs.putPrefString(ChangePasswordActivity.this, "userPwd", passwordEdit.getText().toString());
                            setResult(1001);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        ApiRequests.showError(ChangePasswordActivity.this, e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The button is disabled before anything else so that repeated taps cannot send several
     * requests while one is pending.
     */
    private void requestVerifyCode() {
        getCodeButton.setEnabled(false);
        if (StringUtil.isEmpty(phoneEdit.getText().toString())) {
            AlertUtils.showAlert(ChangePasswordActivity.this, "请您输入手机号");
            return;
        }
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().getVerifyCode(phoneEdit.getText().toString()))
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleVerifyCodeResult((BaseBean) o);
                    }

                    public void handleVerifyCodeResult(BaseBean result) {
                        dismissLoading();
                        // On success the countdown takes over the button's enabled state through
                        // mHandler; on any other code the button is re-enabled right away so the
                        // user can retry.
                        if (result.errorcode == 100) {
                            countDownHelper.start();
                        } else {
                            getCodeButton.setEnabled(true);
                            ToastUtils.showToast(ChangePasswordActivity.this, result.message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request re-enables the button, since the countdown never
                        // started.
                        ApiRequests.showError(ChangePasswordActivity.this, e);
                        dismissLoading();
                        getCodeButton.setEnabled(true);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_changePwd_getCode:
                requestVerifyCode();
                break;
            case R.id.btn_changePwd_submit:
                // Readiness is held in the selected state, not the enabled state, so clicks still
                // arrive here and are dropped until all four fields are non-empty.
                if (!submitButton.isSelected()) {
                    return;
                }
                validateAndSubmit();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure with an alert. For example, password "abc"
     * with confirmation "abd" passes both empty checks, then fails the exact, case-sensitive
     * equals and no request is sent.
     */
    private void validateAndSubmit() {
        if (StringUtil.isEmpty(passwordEdit.getText().toString())) {
            AlertUtils.showAlert(ChangePasswordActivity.this, "请输入密码");
            return;
        }
        if (StringUtil.isEmpty(confirmPasswordEdit.getText().toString())) {
            AlertUtils.showAlert(ChangePasswordActivity.this, "请输入确认密码");
            return;
        }
        if (!passwordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
            AlertUtils.showAlert(ChangePasswordActivity.this, "二次输入密码不一致请确认");
            return;
        }
        if (StringUtil.isEmpty(verifyCodeEdit.getText().toString())) {
            AlertUtils.showAlert(ChangePasswordActivity.this, getString(R.string.input_verify_code_please));
            return;
        }
        submitChangePassword();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The same watcher serves every field, so s is ignored and all four fields are checked
        // again on each change.
        submitButton.setSelected((!TextUtils.isEmpty(phoneEdit.getText().toString()))
                && (!TextUtils.isEmpty(passwordEdit.getText().toString()))
                && (!TextUtils.isEmpty(confirmPasswordEdit.getText().toString()))
                && (!TextUtils.isEmpty(verifyCodeEdit.getText().toString())));
    }
}
