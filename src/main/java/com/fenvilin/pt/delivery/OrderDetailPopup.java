/*
 * Shows a list of completed-order items in a full-screen popup over a mostly opaque white
 * background, with a close button that dismisses it.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pt365.common.bean.OrderCompleteDetailBean;

import java.util.List;

/**
 * 订单详情
 */

public class OrderDetailPopup extends PopupWindow implements View.OnClickListener {

    public OrderDetailPopup(Context context, List<OrderCompleteDetailBean.OrderCompleteItem> datas) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_order_detail, null);
        View closeBtn = contentView.findViewById(R.id.btn_orderDetail_close);
        closeBtn.setOnClickListener(this);
        ListView orderList = (ListView) contentView.findViewById(R.id.list_pop_orderComplete);
        OrderDetailPopAdapter adapter = new OrderDetailPopAdapter(datas, context);
        orderList.setAdapter(adapter);
        setupPopup(contentView);
    }

    private void setupPopup(View contentView) {
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // The colour #eeffffff is white at high alpha, so the screen behind shows only faintly.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#eeffffff")));
        setOutsideTouchable(true);
        // Making the popup focusable lets it take key events such as back, and together with
        // outside touchable, a tap outside the popup can dismiss it.
        setFocusable(true);
        setAnimationStyle(R.style.OrderDetailPopAnim);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_orderDetail_close:
                dismiss();
                break;
        }
    }
}
