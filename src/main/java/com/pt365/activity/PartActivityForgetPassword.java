/*
 * Lets a logged-in courier set a new password after confirming an SMS code. xUtils injects the
 * layout, the views and the click handlers, and the phone field is filled from the saved "userTel"
 * preference and locked. The code button posts that phone to request an SMS and, on success,
 * starts a 60-second countdown shown on the button through mhandler. The submit button checks the
 * two password fields and the code, then posts the new password with the user id, phone and code.
 * On success the password is saved under "userPwd" and the screen closes.
 */
package com.pt365.activity;

import com.fenvilin.pt.delivery.AppConfig;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;

import com.pt365.common.AppSession;
import com.fenvilin.pt.delivery.BaseActivity;
import com.pt365.common.http.HttpCallback;
import com.pt365.common.http.HttpCommonParams;
import com.pt365.common.http.HttpUtil;
import com.pt365.common.view.ClearEditText;
import com.fenvilin.pt.delivery.AlertUtils;
import com.fenvilin.pt.delivery.HandlerCountDownTimer;
import com.fenvilin.pt.delivery.ConstantPrefs;
import com.fenvilin.pt.delivery.StringUtil;
import com.fenvilin.pt.delivery.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.part_activity_forget)
public class PartActivityForgetPassword extends BaseActivity {

    @ViewInject(R.id.username)
    private ClearEditText editText;
    @ViewInject(R.id.password)
    private ClearEditText passwordeditText;
    @ViewInject(R.id.passwordagain)
    private ClearEditText againpassword;
    @ViewInject(R.id.verification)
    private ClearEditText verification;
    @ViewInject(R.id.regsetpassword)
    private Button regsetpassword;
    @ViewInject(R.id.Regetcode)
    private Button getcodeBtn;

    /**
     * Created in onCreate with a 60000 ms span and a 1000 ms step; started only after the server
     * accepts the SMS request.
     */
    HandlerCountDownTimer myCountDown = null;

    /**
     * arg1 0 is a tick: the button is disabled, greyed and shows the seconds left, so obj 30000
     * shows 重新获取30s. arg1 1 restores the enabled orange style and the original label.
     */
    private Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 0:
                    getcodeBtn.setEnabled(false);
                    getcodeBtn.setTextColor(getResources().getColor(
                            R.color.grayFontColor));
                    getcodeBtn.setBackgroundResource(R.drawable.common_select_gray_stroke);
                    getcodeBtn.setText("重新获取"
                            + Long.valueOf(msg.obj.toString()) / 1000 + "s");
                    break;
                case 1:
                    getcodeBtn.setEnabled(true);
                    getcodeBtn
                            .setTextColor(getResources().getColor(R.color.orangeFontColor));
                    getcodeBtn.setBackgroundResource(R.drawable.common_whiteback_orangefont);
                    getcodeBtn.setText("获取验证码");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initTitle("修改密码");
        // Must exist before reSendMSM can start it on a successful code request.
        myCountDown = new HandlerCountDownTimer(60000, 1000, mhandler);
        // 密码框输入类型为密码
        passwordeditText.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        againpassword.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The phone comes from saved preferences, and the field is disabled and unfocusable, so
        // both requests use that stored number unchanged.
        String userName = ConstantPrefs.getPrefString(this,"userTel");
        editText.setText(userName);
        editText.setEnabled(false);
        editText.setFocusable(false);

    }

    /**
     * 校验输入后提交修改密码
     * @param view
     */
    @Event(type = View.OnClickListener.class, value = R.id.regsetpassword)
    private void sendMessageonClick(View view) {
        // Checks run in order and stop at the first failure: password, confirmation, their match,
        // then code. For example, "abc" and "abd" fail at the match step before the code is looked
        // at.
        if (StringUtil.isEmpty(passwordeditText.getText().toString())) {
            AlertUtils.showToast(this, "请输入密码");
            return;
        }
        if (StringUtil.isEmpty(againpassword.getText().toString())) {
            AlertUtils.showToast(this, "请输入确认密码");
            return;
        }
        if (!passwordeditText.getText().toString()
                .equals(againpassword.getText().toString())) {
            AlertUtils.showToast(this, "二次输入密码不一致请确认");
            return;
        }
        if (StringUtil.isEmpty(verification.getText().toString())) {
            AlertUtils.showToast(this, "请输入验证码");
            return;
        }
        updatePassword();
    }

    /**
     * 修改密码
     */
    private void updatePassword() {
        HttpCommonParams params = new HttpCommonParams(
                "http://api.courier.example:8290/PartTimeAppServer/mEmployee/updatePassword.do");
        // The user id is taken from AppConfig, and the phone is the locked field's value.
        params.addBodyParameter("empId", AppConfig.userId);
        params.addBodyParameter("empPwd", passwordeditText.getText().toString());
        params.addBodyParameter("user_phone", editText.getText().toString());
        params.addBodyParameter("identifying_code", verification.getText()
                .toString());
        AlertUtils.showLoading(this);
        HttpUtil.doPostWithoutLogin(this, params, new HttpCallback(this, params, false) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if(canContinue){
                    // Only errorcode "100" saves the new password under userPwd and closes the
                    // screen; any other code leaves the form filled for another try.
                    if ("100".equals(obj.getString("errorcode"))) {
                        ConstantPrefs.putPrefString(PartActivityForgetPassword.this,
                                "userPwd",
                                passwordeditText.getText().toString());
                        PartActivityForgetPassword.this.finish();
                    }
                    // The server message is shown for success and failure alike, even after finish
                    // has been called.
                    AlertUtils.showToast(PartActivityForgetPassword.this, obj.getString("message"));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only delegates to the base callback; this screen adds no handling of its own.
                super.onError(ex, isOnCallback);
            }
        });

    }

    /**
     * 发送验证码
     * @param view
     */
    @Event(type = View.OnClickListener.class, value = R.id.Regetcode)
    private void reSendMSM(View view) {
        // The field is locked, so this prompt appears only when the stored phone was empty.
        if (StringUtil.isEmpty(editText.getText().toString())) {
            AlertUtils.showToast(this, "请您输入手机号");
            return;
        }
        HttpCommonParams params = new HttpCommonParams("http://api.courier.example:8290/PartTimeAppServer/mEmployee/sendShortMessage.do");
        params.addBodyParameter("user_phone", editText.getText().toString());
        AlertUtils.showLoading(this);
        HttpUtil.doPostWithoutLogin(this, params, new HttpCallback(this, params, false) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if(canContinue){
                    if ("100".equals(obj.getString("errorcode"))) {
                        // On success the countdown keeps the button disabled for 60 seconds. On
                        // refusal the button stays usable and the server message is shown.
                        myCountDown.start();
                    } else {
                        AlertUtils.showToast(PartActivityForgetPassword.this, obj.getString("message"));
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }
}
