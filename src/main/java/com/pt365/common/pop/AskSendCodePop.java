/*
 * Shows a full-width popup, sized to its content, asking whether to send a code. The cancel button
 * dismisses it, while the confirm button is handed out by getBtn_popAsk_confirm for the caller to
 * wire up. A ColorDrawable background together with outside-touchable and focusable lets outside
 * taps and back close the popup.
 */
package com.pt365.common.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvilin.pt.delivery.R;

public class AskSendCodePop extends PopupWindow {
    private Context mContext;
    private TextView btn_popAsk_confirm;

    public AskSendCodePop(Context context) {
        super(context);
        mContext = context;
        View mView = LayoutInflater.from(context).inflate(R.layout.pop_ask_send_code, null);
        btn_popAsk_confirm = mView.findViewById(R.id.btn_popAsk_confirm);
        mView.findViewById(R.id.btn_popAsk_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setUp(mView);
    }

    private void setUp(View mView) {
        setContentView(mView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Without a background drawable, a PopupWindow on older Android versions does not react to
        // outside touches or back, so this empty drawable keeps both working.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public TextView getBtn_popAsk_confirm() {
        return btn_popAsk_confirm;
    }
}
