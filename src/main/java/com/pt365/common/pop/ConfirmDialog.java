/*
 * A confirmation dialog with a title, an optional list of reasons and a cancel button. The confirm
 * button and a text view are handed to the caller, who wires the confirm action and reads the
 * chosen reason through getReason. Every dismissal hides the soft keyboard first.
 */
package com.pt365.common.pop;

import com.fenvilin.pt.delivery.AppConfig;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pt365.adapter.RefuseReasonListAdapter;
import com.pt365.common.AppSession;
import com.pt365.utils.Util;
import com.fenvilin.pt.delivery.R;

/**
 * Confirmation dialog. When from is 1, the reason list is hidden; any other value shows the
 * reasons from AppConfig.designateNote if there are any.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView txt_confirmDialog_title ;
    private TextView main_itemPasswordLayout ;

    private RefuseReasonListAdapter adapter ;
    private ListView list_confirm_reason ;
    private int from ;
    /**
     * The dialog keeps the from value and reads it only in onCreate to decide whether the reason
     * list appears.
     */
    public ConfirmDialog(Context context,int from ) {
        super(context, R.style.Dialog);
        this.from = from ;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_dialog_layout);
        Window win = getWindow() ;
        if(win!=null){
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            win.getDecorView().setPadding(0,0,0,0);
            win.setLayout(-1,-2);
        }

        txt_confirmDialog_title = (TextView) findViewById(R.id.txt_confirmDialog_title);
        main_itemPasswordLayout = (TextView) findViewById(R.id.main_itemPasswordLayout);
        list_confirm_reason = (ListView) findViewById(R.id.list_confirm_reason);
        if(from == 1){
            //原因文本框
            list_confirm_reason.setVisibility(View.GONE);
        }else{
            //指派原因
            if(AppConfig.designateNote!=null && AppConfig.designateNote.size()!=0){
                list_confirm_reason.setVisibility(View.VISIBLE);
                // The adapter is created only here. When from is 1, or designateNote is null or
                // empty, getReason returns "".
                adapter = new RefuseReasonListAdapter(getContext(),AppConfig.designateNote) ;
                list_confirm_reason.setAdapter(adapter);
            }
        }
        bindListener();
    }

    private void bindListener(){
        findViewById(R.id.btn_confirmDialog_cancel).setOnClickListener(this);
    }

    /**
     * The view exists only after onCreate, so a call before the dialog is shown does nothing.
     */
    public void setTitle(String title){
        if(txt_confirmDialog_title!=null){
            txt_confirmDialog_title.setText(title);
        }
    }

    public TextView getMain_itemPasswordLayout() {
        return main_itemPasswordLayout;
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.btn_confirmDialog_cancel :
                Util.controlKeyboard(getContext(),list_confirm_reason,false);
                dismiss() ;
                break;
        }

    }

    /**
     * No listener is set on this button here; the caller must attach one after show so the view
     * exists.
     */
    public Button getConfirmButton(){
        return (Button) findViewById(R.id.btn_confirmDialog_confirm);
    }

    public String getReason(){

        return adapter!=null?adapter.getReason():"" ;
    }

    public void hideKeyboard(){
        Util.controlKeyboard(getContext(),list_confirm_reason,false);
    }

    /**
     * Overriding dismiss makes the cancel button, the caller's own dismiss and any other close
     * path all hide the keyboard.
     */
    @Override
    public void dismiss() {
        Util.controlKeyboard(getContext(),list_confirm_reason,false);
        super.dismiss();
    }
}
