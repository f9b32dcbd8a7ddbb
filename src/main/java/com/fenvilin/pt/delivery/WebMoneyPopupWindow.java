package com.fenvilin.pt.delivery;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 钱包"已缴纳"(online account) guide popup, shown once over the wallet screen.
 * Its button clears "showWebMoneyPop" so the wallet does not show it again.
 */
public class WebMoneyPopupWindow extends PopupWindow {

    public WebMoneyPopupWindow(final Context context) {
        super(context);
        View root = LayoutInflater.from(context).inflate(R.layout.pop_web_money, null);
        TextView knownButton = root.findViewById(R.id.btn_webMoney_known);
        knownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button clears the flag. If the popup closes any other way, the flag
                // stays set and the wallet shows it again.
                ConstantPrefs.putPrefBoolean(context, "showWebMoneyPop", false);
                dismiss();
            }
        });
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Outside taps do nothing, so the rider has to use the button.
        setOutsideTouchable(false);
        // An empty ColorDrawable is a transparent background; the dimming and layout come from
        // pop_web_money itself.
        setBackgroundDrawable(new ColorDrawable());
    }
}
