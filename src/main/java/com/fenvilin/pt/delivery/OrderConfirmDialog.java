/*
 * Collects an order password in a full-screen dialog and lets the user ask for the password to be
 * sent again, with a 60-second lockout on the resend button. A completed entry and a confirmed
 * resend both go to the OrderConfirmListener. Neither path checks the listener for null, so it
 * must be set with setCallback before either can happen. The resend button's countdown text is
 * driven by messages to mHandler, which is handed to the timer built in onCreate. All view fields
 * are assigned in onCreate, so the setters and getters need the dialog shown first.
 */
package com.fenvilin.pt.delivery;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pt365.common.view.ItemPasswordLayout;

/**
 * 订单确认弹框
 */
public class OrderConfirmDialog extends Dialog implements View.OnClickListener {


    private TextView titleText, tipsText;                     //标题

    private ItemPasswordLayout passwordLayout;
    private Button getPwdButton;

    private HandlerCountDownTimer countDownTimer = null;

    private OrderConfirmListener callback;

    /**
     * 订单确认监听
     */
    public interface OrderConfirmListener {

        //输入完成
        void onPasswordComplete(String pwd);

        //重新获取密码
        void onResendRequested();
    }

    /**
     * Reads arg1 as the state: 0 means counting, with obj holding the remaining milliseconds shown
     * in whole seconds, so 45000 becomes 重新获取45s. A value of 1 re-enables the button with its
     * normal label, and any other arg1 value is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 0: // 倒计时中
                    getPwdButton.setEnabled(false);
                    getPwdButton.setText("重新获取" + (Long.valueOf(msg.obj.toString()) / 1000) + "s");
                    break;
                case 1: // 倒计时结束
                    getPwdButton.setEnabled(true);
                    getPwdButton.setText("重新获取密码");
                    break;
            }
        }
    };

    public OrderConfirmDialog(Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_order_pwd);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        titleText = (TextView) findViewById(R.id.txt_dialog_getPwd_title);

        passwordLayout = (ItemPasswordLayout) findViewById(R.id.edt_dialog_getPwd);
        getPwdButton = (Button) findViewById(R.id.btn_dialog_getPwd);
        tipsText = (TextView) findViewById(R.id.txt_pwdDialog_tips);
        // Runs 60000 ms in total with a 1000 ms tick, matching the 60s label set when a resend is
        // confirmed.
        countDownTimer = new HandlerCountDownTimer(60000, 1000, mHandler);
        bindListeners();
    }

    /**
     * 绑定监听
     */
    private void bindListeners() {
        getPwdButton.setOnClickListener(this);
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(this);
        passwordLayout.setInputCompleteListener(new com.pt365.common.view.ItemPasswordLayout.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                // Passes the full entered string; callback must not be null at this point.
                callback.onPasswordComplete(passwordLayout.getStrPassword());
            }
        });
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * 输入框获取焦点
     */
    public void focusInput() {
        // Posting delays the focus and keyboard request until the EditText's message queue runs,
        // so it happens after the current layout work rather than immediately.
        passwordLayout.getEditText().post(new Runnable() {
            @Override
            public void run() {
                passwordLayout.getEditText().requestFocus();
                DensityUtils.setKeyboardVisible(getContext(), passwordLayout.getEditText(), true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_cancel:
                dismiss();
                break;
            case R.id.btn_dialog_getPwd:
                String title = titleText.getText().toString();
                String content = "";
                // The prompt is chosen from the current title text: a title containing 收件 asks to
                // resend to the recipient, and anything else asks to resend to the sender.
                if (title.contains("收件")) {
                    content = "是否重新发送收件密码给收件人";
                } else {
                    content = "是否重新发送取件密码给寄件人";
                }
                final AskSendCodePopup sendPopup = new AskSendCodePopup(getContext(), content);
                sendPopup.showAsDropDown(getPwdButton, 0, 0);
                sendPopup.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendPopup.dismiss();
                        // The label and disabled state are set at once, so the button is locked
                        // before the timer's first message arrives.
                        getPwdButton.setText("重新获取60s");
                        getPwdButton.setEnabled(false);
                        countDownTimer.start();
                        callback.onResendRequested();
                    }
                });
                break;
        }
    }

    @Override
    public void dismiss() {
        // Hides the soft keyboard before the window goes away, on every dismissal path including
        // cancel.
        DensityUtils.setKeyboardVisible(getContext(), passwordLayout, false);
        super.dismiss();
    }

    public void hideGetPwdButton() {
        getPwdButton.setVisibility(View.GONE);
    }

    public void setCallback(OrderConfirmListener callback) {
        this.callback = callback;
    }

    public ItemPasswordLayout getPasswordLayout() {
        return passwordLayout;
    }

    public TextView getTipsText() {
        return tipsText;
    }

    /**
     * 清空输入的内容
     */
    public void clearPassword() {
        passwordLayout.clear();
    }
}
