/*
 * Last step of changing the phone number: it reads "oldPhone" and "newPhone" from the intent, asks
 * the server to send a code to the new number as soon as it opens, and submits the code
 * automatically once ItemPasswordLayout reports that input is complete. The send-code button stays
 * disabled and selected while a request or the 60-second countdown runs, and is restored when a
 * request fails or the countdown ends. On success the new number is stored under "userName" and
 * result 1001 is returned.
 */
package com.pt365.activity;

import io.reactivex.Observer;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.pt365.common.BaseBean;
import com.pt365.common.view.ItemPasswordLayout;
import com.fenvilin.pt.delivery.ApiManager;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.ConstantPrefs;
import io.reactivex.disposables.Disposable;
import com.fenvilin.pt.delivery.HandlerCountDownTimer;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.ToastUtils;

import java.util.Locale;

public class ChangePhoneStepThreeActivity extends BaseActivity implements View.OnClickListener {
    private ItemPasswordLayout passwordLayout;
    private TextView sendCodeButton;

    /**
     * Both come from intent extras and are null if the previous step did not set them.
     */
    private String oldPhone, newPhone;
    private HandlerCountDownTimer countDownHelper = null;

    // arg1: 0 = countdown tick (obj holds remaining millis), 1 = countdown finished
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // arg1 0 is a tick and 1 is the finish; selected tracks disabled so the button's style
        // follows the lock.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 0:
                    sendCodeButton.setEnabled(false);
                    sendCodeButton.setSelected(true);
                    // The remaining millis divided by 1000 give the seconds shown, so 30000
                    // appears as 30.
                    sendCodeButton.setText(String.format(Locale.CHINA, "重新获取%ds", Long.valueOf(msg.obj.toString()) / 1000));
                    break;
                case 1:
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setSelected(false);
                    sendCodeButton.setText("获取验证码");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_step_three);
        setStatusBarWhite();
        initTitle_V2("");
        // A 60000 ms wait with a tick every 1000 ms, started only after a code is sent
        // successfully.
        countDownHelper = new HandlerCountDownTimer(60 * 1000, 1000, handler);
        oldPhone = getIntent().getStringExtra("oldPhone");
        newPhone = getIntent().getStringExtra("newPhone");
        passwordLayout = (ItemPasswordLayout) findViewById(R.id.pwdLayout_changePhone_stepTwo);
        sendCodeButton = findViewById(R.id.btn_changePhone_sendCode);
        sendCodeButton.setOnClickListener(this);
        // Each time the code entry is complete, whatever text the layout holds is submitted;
        // failures clear the layout, so typing the code again submits it again.
        passwordLayout.setInputCompleteListener(new ItemPasswordLayout.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                String code = passwordLayout.getStrPassword();
                submitPhoneChange(code);
            }
        });
        // The button is locked before the automatic first request, matching the state that onClick
        // sets before a manual resend.
        sendCodeButton.setEnabled(false);
        sendCodeButton.setSelected(true);
        requestVerifyCode();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_changePhone_sendCode:
                sendCodeButton.setEnabled(false);
                sendCodeButton.setSelected(true);
                requestVerifyCode();
                break;
        }
    }

    private void requestVerifyCode() {
        showLoading(false);
        // The code goes to the new number, not the old one, so the user has to own the phone they
        // are switching to.
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().sendVerifyCode(newPhone))
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleVerifyCodeResult((BaseBean) o);
                    }

                    public void handleVerifyCodeResult(BaseBean result) {
                        // On success the button stays locked until the countdown's finish message;
                        // on failure it is unlocked right away and the server message is shown.
                        if (result.errorcode == 100) {
                            countDownHelper.start();
                        } else {
                            sendCodeButton.setEnabled(true);
                            sendCodeButton.setSelected(false);
                            ToastUtils.showToast(ChangePhoneStepThreeActivity.this, result.message);
                        }
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed send unlocks the button at once, because no countdown was
                        // started.
                        sendCodeButton.setEnabled(true);
                        sendCodeButton.setSelected(false);
                        ApiRequests.showError(ChangePhoneStepThreeActivity.this, e);
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void submitPhoneChange(String code) {
        showLoading(false);
        // The old number, new number and entered code all go in one changePhone call.
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().changePhone(oldPhone, newPhone, code))
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleChangeResult((BaseBean) o);
                    }

                    public void handleChangeResult(BaseBean result) {
                        if (result != null) {
                            if (result.errorcode == 100) {
                                // The stored "userName" is replaced with the new number so that
                                // later reads of that preference see it.
                                ConstantPrefs.putPrefString(ChangePhoneStepThreeActivity.this, "userName", newPhone);
                                ToastUtils.showToast(ChangePhoneStepThreeActivity.this, "更改手机号成功");
                                dismissLoading();
                                setResult(1001);
                                finish();
                            } else {
                                ToastUtils.showToast(ChangePhoneStepThreeActivity.this, result.message);
                                // A rejected code clears the entry so the user can type it again,
                                // which triggers another submit through the input-complete
                                // listener.
                                passwordLayout.clear();
                            }
                        } else {
                            ToastUtils.showToast(ChangePhoneStepThreeActivity.this, "提交失败，请重试");
                            passwordLayout.clear();
                        }
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ApiRequests.showError(ChangePhoneStepThreeActivity.this, e);
                        // Errors also clear the code entry, so the next complete input tries
                        // again.
                        passwordLayout.clear();
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
