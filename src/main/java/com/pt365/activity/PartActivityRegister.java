package com.pt365.activity;

import io.reactivex.Observer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pt365.common.BaseBean;
import com.fenvilin.pt.delivery.ApiManager;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.HandlerCountDownTimer;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.ToastUtils;

import io.reactivex.disposables.Disposable;

import java.util.Locale;

/**
 * First step of sign-up (立即注册, no extra) and of the forgotten-password reset (忘记密码, int extra
 * "from"=1), both opened from PartActivityLogin. The user enters the phone number, asks for an SMS
 * code and enters it; once the server accepts the code, PartActivityRegister3 opens with
 * "user_phone" and the same "from", and sets the password there.
 * Sign-up sends the code to a new number (sendVerifyCode, as for a new phone in the change-phone
 * steps); the reset sends it to the registered number (getVerifyCode, as ChangePasswordActivity).
 */
public class PartActivityRegister extends BaseActivity implements View.OnClickListener {
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView sendCodeButton;
    private int fromType;
    private HandlerCountDownTimer countDownHelper;

    // arg1: 0 = countdown tick (obj holds remaining millis), 1 = countdown finished
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 0:
                    // The button is disabled again on every tick, so it stays off for the whole
                    // countdown.
                    sendCodeButton.setEnabled(false);
                    // obj must be non-null here. Remaining millis are cut to whole seconds, so
                    // 59500 shows "重新获取59s".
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
        setContentView(R.layout.activity_register);
        setStatusBarWhite();
        // A missing extra falls back to 0: sign-up.
        fromType = getIntent().getIntExtra("from", 0);
        initTitle_V2(fromType == 1 ? "忘记密码" : "注册");
        ((TextView) findViewById(R.id.tv_register_title)).setText(fromType == 1 ? "验证手机号以重设密码" : "注册成为骑士");
        phoneEdit = (EditText) findViewById(R.id.edt_register_phone);
        codeEdit = (EditText) findViewById(R.id.edt_register_code);
        sendCodeButton = (TextView) findViewById(R.id.btn_register_sendCode);
        sendCodeButton.setOnClickListener(this);
        findViewById(R.id.btn_register_next).setOnClickListener(this);
        // The timer runs 60 s with 1 s ticks and reports to handler through arg1 0 and 1.
        countDownHelper = new HandlerCountDownTimer(60 * 1000, 1000, handler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register_sendCode:
                if (checkPhone()) {
                    requestVerifyCode();
                }
                break;
            case R.id.btn_register_next:
                if (!checkPhone()) {
                    return;
                }
                if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                    ToastUtils.showToast(this, getString(R.string.h7_input_code));
                    return;
                }
                checkVerifyCode();
                break;
        }
    }

    private boolean checkPhone() {
        String phone = phoneEdit.getText().toString().trim();
        // The trimmed input must be exactly 11 characters. The same check guards both the
        // send-code and next buttons.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            ToastUtils.showToast(this, "请输入正确手机号!");
            return false;
        }
        return true;
    }

    private void requestVerifyCode() {
        String phone = phoneEdit.getText().toString().trim();
        // The button is disabled before the request so a second tap cannot send another code. It
        // comes back on failure or when the countdown finishes.
        sendCodeButton.setEnabled(false);
        showLoading(false);
        // The reset (from=1) sends the code to the registered number; sign-up sends it to a new
        // number.
        ApiRequests.applySchedulers(fromType == 1
                ? ApiManager.INSTANCE.getPartTimeServer().getVerifyCode(phone)
                : ApiManager.INSTANCE.getPartTimeServer().sendVerifyCode(phone))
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
                        // Only errorcode 100 starts the 60 s countdown; otherwise the button is
                        // enabled again and the server message is shown.
                        if (result != null && result.errorcode == 100) {
                            countDownHelper.start();
                        } else {
                            sendCodeButton.setEnabled(true);
                            // A null body is shown with a fixed message. Otherwise the server's
                            // message is shown.
                            ToastUtils.showToast(PartActivityRegister.this, result == null ? "获取验证码失败，请重试" : result.message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        sendCodeButton.setEnabled(true);
                        ApiRequests.showError(PartActivityRegister.this, e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void checkVerifyCode() {
        // The phone is read once at tap time, so the number passed on is the one whose code was
        // checked, even if the field is edited meanwhile.
        final String phone = phoneEdit.getText().toString().trim();
        showLoading(false);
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
                            Intent intent = new Intent(PartActivityRegister.this, PartActivityRegister3.class);
                            intent.putExtra("user_phone", phone);
                            // The same "from" is forwarded so PartActivityRegister3 knows sign-up
                            // from reset.
                            intent.putExtra("from", fromType);
                            startActivity(intent);
                            // Closed so that Back from the password step does not return to code
                            // entry.
                            finish();
                        } else {
                            ToastUtils.showToast(PartActivityRegister.this, result == null ? "验证失败请重试" : result.message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        ApiRequests.showError(PartActivityRegister.this, e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so no more ticks reach the handler, which holds this activity, after
        // it is destroyed.
        countDownHelper.cancel();
        super.onDestroy();
    }
}
