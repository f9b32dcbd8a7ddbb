/*
 * A simple tip dialog with an optional title, content text and a single button that dismisses it.
 * Every setter reaches views found in onCreate, so each one must be called after show.
 */
package com.pt365.common.pop;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenvilin.pt.delivery.R;

public class MyWalletTipsDialog extends Dialog {

    private TextView txt_tipDialog_title ;
    private TextView txt_tipDialog_content ;
    private TextView btn_tipDialog ;
    public MyWalletTipsDialog(Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips_mywallet);
        getWindow().getDecorView().setPadding(0,0,0,0);
        getWindow().setLayout(-1,-2);
        txt_tipDialog_title = (TextView) findViewById(R.id.txt_tipDialog_title);
        txt_tipDialog_content = (TextView) findViewById(R.id.txt_tipDialog_content);
        btn_tipDialog = (TextView) findViewById(R.id.btn_tipDialog);

        btn_tipDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyWalletTipsDialog.this.dismiss();
            }
        });
    }

    public void setTitle(String title){
        // An empty or null title leaves the title view at whatever visibility the layout defines.
        // A non-empty one forces it visible.
        if(!TextUtils.isEmpty(title)){
            txt_tipDialog_title.setVisibility(View.VISIBLE);
            txt_tipDialog_title.setText(title);
        }
    }

    public void setContent(String content){
        txt_tipDialog_content.setText(content);
    }

    public void setBtnText(String btnText){
        btn_tipDialog.setText(btnText);
    }

    /**
     * Calling setOnClickListener on the returned view replaces the default dismiss action, so a
     * caller that does this must dismiss the dialog itself.
     */
    public TextView getBtn_tipDialog() {
        return btn_tipDialog;
    }
}
