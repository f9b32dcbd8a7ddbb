/*
 * Dialog offering three phone numbers (order maker, sender and receiver), each with a call button,
 * plus a cancel button. onCreate binds the number views and buttons, and setPhoneNums then fills
 * the numbers. onClick reads the text shown in the matching view and hands it to the CallBack set
 * by setCallBack, leaving the actual call to the caller. Call order: show the dialog so onCreate
 * runs, then call setPhoneNums, and set the callback before any call button is pressed.
 */
package com.pt365.common.pop;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvilin.pt.delivery.R;

public class PhoneListDialog extends Dialog implements View.OnClickListener {
    public PhoneListDialog(Context context) {
        super(context, R.style.Dialog);
    }
    private TextView txt_dialog_orderMaker,txt_dialog_sender,txt_dialog_receiver;
    private CallBack callBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_phone_list);
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.txt_dialog_orderMaker = (TextView) this.findViewById(R.id.txt_dialog_orderMaker);
        this.txt_dialog_sender = (TextView) this.findViewById(R.id.txt_dialog_sender);
        this.txt_dialog_receiver = (TextView) this.findViewById(R.id.txt_dialog_receiver);

        this.findViewById(R.id.btn_dialog_orderMaker).setOnClickListener(this);
        this.findViewById(R.id.btn_dialog_callSender).setOnClickListener(this);
        this.findViewById(R.id.btn_dialog_callReceiver).setOnClickListener(this);
        this.findViewById(R.id.btn_dialog_cancel).setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_orderMaker:
                // The number passed is whatever the view displays at click time, so later
                // setPhoneNums calls take effect.
                callBack.callToOrderMaker(this.txt_dialog_orderMaker.getText().toString());
                break;
            case R.id.btn_dialog_callSender:
                callBack.callToSender(this.txt_dialog_sender.getText().toString());
                break;
            case R.id.btn_dialog_callReceiver:
                callBack.callToReceiver(this.txt_dialog_receiver.getText().toString());
                break;
            case R.id.btn_dialog_cancel:
                this.dismiss();
                break;
        }

    }

    /**
     * Needs at least three arguments, in order maker, sender, receiver order. Fewer throws
     * ArrayIndexOutOfBoundsException, and extra ones are ignored.
     */
    public void setPhoneNums(String... phoneNums){
        this.txt_dialog_orderMaker.setText(phoneNums[0]);
        this.txt_dialog_sender.setText(phoneNums[1]);
        this.txt_dialog_receiver.setText(phoneNums[2]);
    }

    public void setCallBack(CallBack callBack){
        this.callBack = callBack;
    }

    /**
     * Implemented by the caller; each method gets the displayed number as a string and decides how
     * to dial it.
     */
    public interface CallBack{
        void callToOrderMaker(String phoneNum);

        void callToSender(String phoneNum);

        void callToReceiver(String phoneNum);
    }
}
