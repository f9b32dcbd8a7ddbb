/*
 * Walks a courier through replacing the account phone number in two steps on one screen. Step one
 * posts the old number and password for checking. On success the verification block fades out, the
 * new-number block fades in, and the step-one title is marked selected. That selected flag is the
 * only step marker: the confirm button either validates the new number and turns the same input
 * into a code field, or submits the code. The send-code button posts the new number and, on
 * success, starts a 60-second countdown whose ticks reach the button through the handler. A
 * successful final submit returns result code 1001 and closes the screen.
 */
package com.pt365.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenvilin.pt.delivery.BaseActivity;
import com.pt365.common.BaseBean;
import com.pt365.common.http.HttpAddressValues;
import com.pt365.common.http.HttpCallback;
import com.pt365.common.http.HttpCommonParams;
import com.pt365.common.http.HttpUtil;
import com.fenvilin.pt.delivery.AlertUtils;
import com.fenvilin.pt.delivery.HandlerCountDownTimer;
import com.fenvilin.pt.delivery.ToastUtils;
import com.fenvilin.pt.delivery.R;

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText edt_changePhone_phoneNum;//原手机号
    private EditText edt_changePhone_pwd;//输入密码
    private EditText edt_changePhone_newPhone;//新手机号
    private FrameLayout layout_changePhone_stepOneTitle;
    private FrameLayout layout_changePhone_stepTwoTitle;
    private LinearLayout layout_changePhone_verify;
    private LinearLayout layout_changePhone_newPhone;
    private TextView btn_changePhone_confirm;
    private TextView btn_changePhone_sendCode;
    private TextView txt_changePhone_agreement;
    private ImageView img_changePhone_icon;

    /**
     * Captured when the login check is tapped, before the request runs, and later sent as
     * emp_phone in changePhone, so it holds whatever was typed at that tap.
     */
    private String oldPhone;//原手机号
    /**
     * Set in the first confirm branch only after the 11-character check passes; sendCode and
     * changePhone both read it.
     */
    private String newPhone;//新手机号
    /**
     * Built in initView with a 60000 ms span and a 1000 ms step, reporting to handler; started
     * only after the server accepts a code request.
     */
    private HandlerCountDownTimer myCountDown = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        initTitle_V2("更换手机号码");
        // initView must run before bindListener, because bindListener dereferences the confirm and
        // agreement fields that initView assigns.
        initView();
        bindListener();
    }

    private void initView() {
        edt_changePhone_phoneNum = (EditText) findViewById(R.id.edt_changePhone_phoneNum);
        edt_changePhone_pwd = (EditText) findViewById(R.id.edt_changePhone_pwd);
        edt_changePhone_newPhone = (EditText) findViewById(R.id.edt_changePhone_newPhone);
        layout_changePhone_stepOneTitle = (FrameLayout) findViewById(R.id.layout_changePhone_stepOneTitle);
        layout_changePhone_stepTwoTitle = (FrameLayout) findViewById(R.id.layout_changePhone_stepTwoTitle);
        layout_changePhone_verify = (LinearLayout) findViewById(R.id.layout_changePhone_verify);
        layout_changePhone_newPhone = (LinearLayout) findViewById(R.id.layout_changePhone_newPhone);
        btn_changePhone_confirm = (TextView) findViewById(R.id.btn_changePhone_confirm);
        btn_changePhone_sendCode = (TextView) findViewById(R.id.btn_changePhone_sendCode);
        txt_changePhone_agreement = (TextView) findViewById(R.id.txt_changePhone_agreement);
        img_changePhone_icon = (ImageView) findViewById(R.id.img_changePhone_icon);

        // The handler below reads arg1 0 as a tick with the remaining milliseconds in obj, and
        // arg1 1 as the end, so this timer is expected to send messages of that shape.
        myCountDown = new HandlerCountDownTimer(60000, 1000, handler);
    }

    private void bindListener() {
        // The login button has no field, so it is looked up only to attach the listener. The
        // send-code button is left unbound here and gets its listener when showSendCodeBtn's
        // animation ends.
        findViewById(R.id.btn_changePhone_login).setOnClickListener(this);
        btn_changePhone_confirm.setOnClickListener(this);
        txt_changePhone_agreement.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_changePhone_login://登陆验证
                // Stored in the field before the empty check, so an empty value still overwrites
                // any earlier one. Only the phone is checked; an empty password is still posted.
                oldPhone = edt_changePhone_phoneNum.getText().toString();
                String pwd = edt_changePhone_pwd.getText().toString();
                if (TextUtils.isEmpty(oldPhone)) {
                    ToastUtils.showToast(this, "手机号不能为空!");
                    return;
                }
                HttpCommonParams params = new HttpCommonParams("http://api.courier.example:8290/PartTimeAppServer/mEmployee/checkEmpCorrect.do");
                params.addBodyParameter("emp_name", oldPhone);
                params.addBodyParameter("emp_password", pwd);
                AlertUtils.showLoading(this);
                HttpUtil.doPost(this, params, new HttpCallback(this, params) {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // The screen reacts only when the base callback has set canContinue;
                        // otherwise nothing here changes.
                        if (canContinue){
                            BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                            if (baseBean != null) {
                                // errorcode 100 means success in these requests; any other code
                                // shows the server message and leaves the screen on step one.
                                if (baseBean.errorcode == 100) {
                                    // Both fades start together and run 400 ms each: the
                                    // verification block goes from alpha 1 to 0 and is removed,
                                    // and the new-number block goes from 0 to 1 and is made
                                    // visible.
                                    alphaAnim(false);
                                    alphaAnim(true);
                                    txt_changePhone_agreement.setVisibility(View.VISIBLE);
                                    // Marks step one as done; the confirm branch below reads this
                                    // flag to decide between entering the new number and
                                    // submitting the code.
                                    layout_changePhone_stepOneTitle.setSelected(true);
                                } else {
                                    ToastUtils.showToast(ChangePhoneActivity.this, baseBean.message);
                                }
                            } else {
                                ToastUtils.showToast(ChangePhoneActivity.this, "验证失败请重试");
                            }
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                    }
                });
                break;
            case R.id.btn_changePhone_sendCode:
                btn_changePhone_sendCode.setSelected(true);
                // Disabled before the request so repeated taps cannot send again. sendCode
                // re-enables the button on a refused or failed request; otherwise the countdown's
                // end message does.
                btn_changePhone_sendCode.setEnabled(false);
                sendCode();
                break;
            case R.id.btn_changePhone_confirm:
                // Selected means the old account was verified and the new number is not yet
                // entered. Once cleared here it is not set again, so later taps always take the
                // submit branch.
                if (layout_changePhone_stepOneTitle.isSelected()) {
                    newPhone = edt_changePhone_newPhone.getText().toString();
                    // Checks length only: a 10-character entry such as "1380013800" is refused,
                    // while any 11 characters, digits or not, pass.
                    if (TextUtils.isEmpty(newPhone) || newPhone.length() != 11) {
                        ToastUtils.showToast(this, "请输入正确手机号!");
                        return;
                    }
                    layout_changePhone_stepOneTitle.setSelected(false);
                    layout_changePhone_stepTwoTitle.setSelected(true);
                    btn_changePhone_confirm.setText("同意并确认更换");
                    img_changePhone_icon.setImageResource(R.mipmap.icon_yanzhengma);
                    edt_changePhone_newPhone.setHint("请输入验证码");
                    // The new-number input is reused as the code input, so its text is cleared and
                    // the number survives only in newPhone.
                    edt_changePhone_newPhone.setText("");
                    showSendCodeBtn();
                } else {//提交更换
                    // The same input now holds the code, and only emptiness is checked before
                    // submitting.
                    String verifyCode = edt_changePhone_newPhone.getText().toString();
                    if (TextUtils.isEmpty(verifyCode)) {
                        ToastUtils.showToast(this, "验证码不能为空!");
                        return;
                    }
                    changePhone(verifyCode);
                }
                break;
            case R.id.txt_changePhone_agreement://协议
                Intent intent = new Intent(this, WebViewActivity.class);
                // WebViewActivity is given the page title and the agreement address as the title
                // and url extras.
                intent.putExtra("title", "速达网骑士协议");
                intent.putExtra("url", HttpAddressValues.Registration_Agreement);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 倒计时更新发送验证码按钮
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // arg1 0 is a tick: the button stays disabled and selected and shows the seconds left.
        // arg1 1 restores the enabled, unselected state and the original label. Other values are
        // ignored.
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 0:
                    btn_changePhone_sendCode.setEnabled(false);
                    btn_changePhone_sendCode.setSelected(true);
                    // obj is read as text and parsed as a long. With obj 45999 the label reads
                    // 重新获取45s, because integer division drops the remainder.
                    btn_changePhone_sendCode.setText("重新获取" + Long.valueOf(msg.obj.toString()) / 1000 + "s");
                    break;
                case 1:
                    btn_changePhone_sendCode.setEnabled(true);
                    btn_changePhone_sendCode.setSelected(false);
                    btn_changePhone_sendCode.setText("获取验证码");
                    break;
            }
        }
    };

    //发送验证码
    private void sendCode() {
        // Checks the new number and asks for a code. newPhone was set by the first confirm branch
        // before this button was revealed.
        HttpCommonParams params = new HttpCommonParams("http://api.courier.example:8290/PartTimeAppServer/mEmployee/checkNewPhone.do?");
        params.addBodyParameter("new_phone", newPhone);
        AlertUtils.showLoading(ChangePhoneActivity.this);
        HttpUtil.doPostWithoutLogin(ChangePhoneActivity.this, params, new HttpCallback(this, params, false) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (canContinue) {
                    // The response is read through the callback's obj rather than BaseBean, and
                    // errorcode is compared as the string "100".
                    if ("100".equals(obj.getString("errorcode"))) {
                        myCountDown.start();
                    } else {
                        // On refusal the button is re-enabled and unselected at once, so the user
                        // can ask again without waiting for a countdown.
                        btn_changePhone_sendCode.setEnabled(true);
                        btn_changePhone_sendCode.setSelected(false);
                        AlertUtils.showToast(ChangePhoneActivity.this, obj.getString("message"));
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Errors also restore the button, since no countdown was started.
                btn_changePhone_sendCode.setEnabled(true);
                btn_changePhone_sendCode.setSelected(false);
                ToastUtils.showToast(ChangePhoneActivity.this, "验证码发送失败，请重试");
            }
        });
    }

    /**
     * Final submit: sends the old number, the new number and the typed code together, so oldPhone
     * and newPhone must already have been set by the earlier steps.
     */
    private void changePhone(String code) {
        HttpCommonParams params = new HttpCommonParams("http://api.courier.example:8290/PartTimeAppServer/mEmployee/chargePhone.do");
        params.addBodyParameter("emp_phone", oldPhone);
        params.addBodyParameter("charge_phone", newPhone);
        params.addBodyParameter("identifying_code", code);
        AlertUtils.showLoading(ChangePhoneActivity.this);
        HttpUtil.doPostWithoutLogin(ChangePhoneActivity.this, params, new HttpCallback(this, params, false) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (canContinue) {
                    BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                    if (baseBean != null) {
                        // On success the caller receives result code 1001 before the screen
                        // finishes. On any other code or an unparsable body a toast is shown and
                        // the screen stays open for another try.
                        if (baseBean.errorcode == 100) {
                            ToastUtils.showToast(ChangePhoneActivity.this, "更改手机号成功");
                            AlertUtils.dismissLoading();
                            setResult(1001);

                            finish();
                        } else {
                            ToastUtils.showToast(ChangePhoneActivity.this, baseBean.message);
                        }
                    } else {
                        ToastUtils.showToast(ChangePhoneActivity.this, "提交失败，请重试");
                    }
                    // Reached on every branch inside canContinue, so the loading dialog is
                    // dismissed whether or not the change succeeded.
                    AlertUtils.dismissLoading();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showToast(ChangePhoneActivity.this, "提交失败，请重试");
                // Errors dismiss the loading dialog here because onSuccess never runs.
                AlertUtils.dismissLoading();
            }
        });
    }

    //动画展示
    private void alphaAnim(final boolean isShow) {
        // isShow picks both the target and the direction: true fades the new-number block from 0
        // to 1, and false fades the verification block from 1 to 0.
        LinearLayout anim_layout = isShow ? layout_changePhone_newPhone : layout_changePhone_verify;
        ObjectAnimator anim = ObjectAnimator.ofFloat(anim_layout, "alpha", isShow ? 0f : 1f, !isShow ? 0f : 1f);
        anim.setDuration(400);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Visibility changes only when the 400 ms fade ends; the hidden block becomes GONE
                // so it no longer takes layout space.
                if (isShow) {
                    if (layout_changePhone_newPhone != null) {
                        layout_changePhone_newPhone.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (layout_changePhone_verify != null) {
                        layout_changePhone_verify.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        anim.start();
    }

    //动画显示发送验证码按钮
    private void showSendCodeBtn() {
        // Grows the send-code button horizontally from zero to full width over 300 ms.
        ObjectAnimator anim = ObjectAnimator.ofFloat(btn_changePhone_sendCode, "scaleX", 0, 1);
        anim.setDuration(300);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible as the growth starts so that the animation can be seen.
                btn_changePhone_sendCode.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The click listener is attached only after the growth finishes, so taps during
                // the animation do nothing.
                btn_changePhone_sendCode.setOnClickListener(ChangePhoneActivity.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        anim.start();
    }

}
