/*
 * A one-button tip dialog that inflates dialog_tips, widens its window to the full screen width
 * and closes itself when its button is tapped. Callers fill in the title, subtitle, content and
 * button text through the setters, or style the views directly through the getters. The four view
 * fields are looked up only in onCreate, which Dialog runs on the first show(). Calling a setter
 * or getter before that finds null fields.
 */
package com.fenvilin.pt.delivery;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CancelOrderDialog2 extends Dialog{
    private TextView titleView;
    private TextView contentView;
    private TextView subTitleView;
    private TextView buttonView;

    /**
     * Always applies the R.style.Dialog theme; callers cannot pass their own theme.
     */
    public CancelOrderDialog2(Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_tips);

        // Clearing the decor padding and using MATCH_PARENT width lets the content reach both
        // screen edges, while WRAP_CONTENT keeps the height to what the layout needs.
        if(getWindow()!=null&&getWindow().getDecorView()!=null){
            getWindow().getDecorView().setPadding(0,0,0,0);
            getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        titleView= (TextView) findViewById(R.id.txt_tipDialog_title);
        contentView= (TextView) findViewById(R.id.txt_tipDialog_content);
        subTitleView= (TextView) findViewById(R.id.txt_tipDialog_subTitle);

        buttonView= (TextView) findViewById(R.id.btn_tipDialog);
        // The button only dismisses, so a caller that needs its own action must replace this
        // listener through getButtonView() after the dialog is created.
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CancelOrderDialog2.this.dismiss();
            }
        });

    }

    /**
     * A null or empty title is ignored, so the view keeps whatever visibility and text it already
     * had.
     */
    public void setTitle(String title) {
        if(!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * Unlike setTitle, this always makes the subtitle visible, even when given null or an empty
     * string.
     */
    public void setSubTitle(String subTitle) {
        subTitleView.setVisibility(View.VISIBLE);
        subTitleView.setText(subTitle);
    }

    public TextView getSubTitleView() {
        return subTitleView;
    }

    public void setTitleColor(int color){
        titleView.setTextColor(color);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    /**
     * Lets callers pass styled text, such as coloured spans, which setContent would take only as a
     * plain String.
     */
    public void setSpannableContent(SpannableString ss){
        contentView.setText(ss);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getContentView() {
        return contentView;
    }

    public void setButtonText(String string){
        buttonView.setText(string);
    }
    public TextView getButtonView(){
        return buttonView;
    }
}
