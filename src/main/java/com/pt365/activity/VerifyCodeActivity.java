package com.pt365.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pt365.common.BaseBean;
import com.fenvilin.pt.delivery.ApiManager;
import io.reactivex.Observer;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.ConstantPrefs;
import com.fenvilin.pt.delivery.HandlerCountDownTimer;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.ToastUtils;

import io.reactivex.disposables.Disposable;

import java.util.Locale;

/**
 * 验证手机号: opened for result from the Home tab's VerifyPhoneDialog ("验证手机号") when the server
 * asks the rider to confirm the bound number. An SMS code is sent to the bound number (pref
 * "userTel", locked); when the server accepts the entered code the screen answers 8899, which
 * closes the dialog.
 */
public class VerifyCodeActivity extends BaseActivity implements View.OnClickListener {
    private String phone;
    private EditText codeEdit;
    private TextView sendCodeButton;
    private HandlerCountDownTimer countDownHelper;

    // arg1: 0 = countdown tick (obj holds remaining millis), 1 = countdown finished
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 0:
                    sendCodeButton.setEnabled(false);
                    // Whole seconds, rounded down: 59400 ms left shows "重新获取59s".
                    sendCodeButton.setText(String.format(Locale.CHINA, "重新获取%ds", Long.valueOf(msg.obj.toString()) / 1000));
                    break;
                case 1:
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setText("获取验证码");
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same form as the sign-up step: phone, code, 获取验证码, 下一步; the phone is the bound one.
        setContentView(R.layout.activity_register);
        setStatusBarWhite();
        initTitle_V2("验证手机号");
        ((TextView) findViewById(R.id.tv_register_title)).setText("请验证您绑定的手机号");
        // May be empty; sending a code is then refused with a toast, since the phone field cannot
        // be edited.
        phone = ConstantPrefs.getPrefString(this, "userTel");
        EditText phoneEdit = (EditText) findViewById(R.id.edt_register_phone);
        phoneEdit.setText(phone);
        // Locked so that the code can only go to the bound number.
        phoneEdit.setEnabled(false);
        codeEdit = (EditText) findViewById(R.id.edt_register_code);
        sendCodeButton = (TextView) findViewById(R.id.btn_register_sendCode);
        sendCodeButton.setOnClickListener(this);
        TextView submitButton = (TextView) findViewById(R.id.btn_register_next);
        submitButton.setText("验 证");
        submitButton.setOnClickListener(this);
        // Lasts 60 s and ticks once a second; the button stays disabled until the finish message
        // arrives.
        countDownHelper = new HandlerCountDownTimer(60 * 1000, 1000, handler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register_sendCode:
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(this, "请您输入手机号");
                    return;
                }
                requestVerifyCode();
                break;
            case R.id.btn_register_next:
                if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                    ToastUtils.showToast(this, getString(R.string.h7_input_code));
                    return;
                }
                submitCode();
                break;
        }
    }

    private void requestVerifyCode() {
        // Disabled before the request so a second tap cannot send another code. It is enabled
        // again on failure or when the countdown ends.
        sendCodeButton.setEnabled(false);
        showLoading(false);
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().getVerifyCode(phone))
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        // A raw Observer, so each result arrives as Object and is cast here.
                        handleVerifyCodeResult((BaseBean) o);
                    }

                    public void handleVerifyCodeResult(BaseBean result) {
                        dismissLoading();
                        // Only errorcode 100 counts as sent, and only then does the countdown
                        // start; any other result lets the rider try again at once.
                        if (result != null && result.errorcode == 100) {
                            countDownHelper.start();
                        } else {
                            sendCodeButton.setEnabled(true);
                            // Shows the server's message; a null result gets a fixed text instead.
                            ToastUtils.showToast(VerifyCodeActivity.this, result == null ? "获取验证码失败，请重试" : result.message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        sendCodeButton.setEnabled(true);
                        ApiRequests.showError(VerifyCodeActivity.this, e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void submitCode() {
        showLoading(false);
        // Sends the same trimmed text that onClick checked for being empty.
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().checkVerifyCode(phone, codeEdit.getText().toString().trim()))
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleCheckResult((BaseBean) o);
                    }

                    public void handleCheckResult(BaseBean result) {
                        dismissLoading();
                        if (result != null && result.errorcode == 100) {
                            ToastUtils.showToast(VerifyCodeActivity.this, "验证成功");
                            // 8899 closes the Home tab's verify-phone dialog.
                            setResult(8899);
                            finish();
                        } else {
                            // On a rejected code the screen stays open and the rider can edit the
                            // code and retry.
                            ToastUtils.showToast(VerifyCodeActivity.this, result == null ? "验证失败请重试" : result.message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        ApiRequests.showError(VerifyCodeActivity.this, e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Stops the timer so no tick messages reach the handler after the screen is gone.
        countDownHelper.cancel();
        super.onDestroy();
    }
}
