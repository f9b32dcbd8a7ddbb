/*
 * A full-screen dialog for typing an order password into an ItemPasswordLayout; once input
 * completes, the password goes to the caller's callback. The get-password button first asks for
 * confirmation with AskSendCodePop. On confirm it starts a 60-second countdown and calls
 * callBack.getCode. The countdown reports through mHandler, which disables the button and shows
 * seconds left, then re-enables it when done.
 */
package com.pt365.common.pop;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pt365.common.view.ItemPasswordLayout;
import com.fenvilin.pt.delivery.HandlerCountDownTimer;
import com.fenvilin.pt.delivery.R;

/**
 * 输入订单密码Dialog
 */
public class InputOrderPwdDialog extends Dialog implements View.OnClickListener {

    private TextView txt_dialog_getPwd_title;
    private ItemPasswordLayout edt_dialog_getPwd;
    private Button btn_dialog_getPwd;

    /**
     * 获取验证码计时  默认60秒
     */
    private HandlerCountDownTimer myCountDown = null;

    /**
     * The handler expects arg1 0 for a tick, with the remaining milliseconds in obj, and arg1 1
     * for the finish. For example, obj 45000 shows "重新获取45s".
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.arg1) {
                case 0:
                    btn_dialog_getPwd.setEnabled(false);
                    btn_dialog_getPwd.setText("重新获取" + Long.valueOf(msg.obj.toString()) / 1000 + "s");
                    break;
                case 1:
                    //获取验证码计时
                    btn_dialog_getPwd.setEnabled(true);
                    btn_dialog_getPwd.setText("重新获取密码");
                    break;
            }
        }
    };

    private GetPwdDialogCallBack callBack;

    public InputOrderPwdDialog(Context context) {
        super(context, R.style.Dialog);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_input_order_pwd);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // Both dimensions are -1 (match parent), so the dialog covers the whole screen.
        getWindow().setLayout(-1, -1);
        txt_dialog_getPwd_title = findViewById(R.id.txt_dialog_getPwd_title);
        edt_dialog_getPwd = findViewById(R.id.edt_dialog_getPwd);
        btn_dialog_getPwd = findViewById(R.id.btn_dialog_getPwd);

        // The timer is built for 60000 ms in total with 1000 ms ticks, and it is given the handler
        // above.
        myCountDown = new HandlerCountDownTimer(60 * 1000, 1000, mHandler);

        bindListener();
    }

    private void bindListener() {
        btn_dialog_getPwd.setOnClickListener(this);
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(this);

        edt_dialog_getPwd.setInputCompleteListener(new ItemPasswordLayout.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                // setCallBack must be called before the user finishes typing, or this call fails
                // on a null callback.
                callBack.inputComplete(edt_dialog_getPwd.getStrPassword());
            }
        });
    }

    /**
     * Only valid after the dialog is shown, because the views are looked up in onCreate.
     */
    public void setTitle(String title) {

        txt_dialog_getPwd_title.setText(title);

        // The get-password button stays only when the title contains "取件". INVISIBLE keeps its
        // space in the layout.
        if (!title.contains("取件")) {
            btn_dialog_getPwd.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_cancel:
                dismiss();
                break;
            case R.id.btn_dialog_getPwd:
                AskSendCodePop askSendCodePop = new AskSendCodePop(getContext());
                askSendCodePop.showAsDropDown(btn_dialog_getPwd, 0, 0);

                askSendCodePop.getBtn_popAsk_confirm().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        askSendCodePop.dismiss();
                        // The button is disabled at once, before the first tick, so repeated taps
                        // cannot start the timer again.
                        btn_dialog_getPwd.setText("重新获取60s");
                        btn_dialog_getPwd.setEnabled(false);
                        myCountDown.start();
                        callBack.getCode();
                    }
                });
                break;
        }

    }

    /**
     * 隐藏发送验证码按钮
     */
    public void hideSendCodeBtn() {
        // Unlike setTitle, GONE also removes the button's space.
        btn_dialog_getPwd.setVisibility(View.GONE);
    }

    public void setCallBack(GetPwdDialogCallBack callBack) {
        this.callBack = callBack;
    }

    public ItemPasswordLayout getEdt_dialog_getPwd() {
        return edt_dialog_getPwd;
    }

    public interface GetPwdDialogCallBack {
        void getCode();

        void inputComplete(String pwd);
    }
}
