/*
 * A popup showing the given content text. The cancel button dismisses it, and the confirm button
 * has no listener until the caller attaches one through getConfirmButton.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class AskSendCodePopup extends PopupWindow {
    private Context mContext;
    /**
     * 弹窗的确认按钮
     */
    private TextView confirmButton;

    public AskSendCodePopup(Context context, String content) {
        super(context);
        mContext = context;
        // The view is inflated without a parent, so initPopup sets the width and height
        // explicitly.
        View view = LayoutInflater.from(context).inflate(R.layout.pop_ask_send_code, null);
        confirmButton = view.findViewById(R.id.btn_popAsk_confirm);
        ((TextView) view.findViewById(R.id.txt_sendCode_content)).setText(content);
        view.findViewById(R.id.btn_popAsk_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AskSendCodePopup.this.dismiss();
            }
        });
        initPopup(view);
    }

    private void initPopup(View view) {
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets taps outside the popup
        // dismiss it, and focusable lets it receive key events such as back.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
    }


    /**
     * 获取确认按钮
     */
    public TextView getConfirmButton() {
        return confirmButton;
    }

}
