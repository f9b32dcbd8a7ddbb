/*
 * Shows a full-screen popup listing completed-order detail items. The constructor inflates the
 * layout, binds the given list to a ListView through OrderCompleteDetailAdapter and passes the
 * view to setUp, which sizes and styles the window. The close button, routed through onClick, and
 * touches outside the window both dismiss it.
 */
package com.pt365.common.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pt365.adapter.OrderCompleteDetailAdapter;
import com.pt365.common.bean.OrderCompleteDetailBean;
import com.fenvilin.pt.delivery.R;

import java.util.List;

public class OrderDetailPop extends PopupWindow implements View.OnClickListener {
    public OrderDetailPop(Context context, List<OrderCompleteDetailBean.OrderCompleteItem> list_adapter) {
        super(context);
        // Inflated with no parent, so the root's own layout params are not applied; setUp supplies
        // the window size instead.
        View mView = LayoutInflater.from(context).inflate(R.layout.pop_order_detail, null);
        mView.findViewById(R.id.btn_orderDetail_close).setOnClickListener(this);
        ListView list_pop_orderComplete = (ListView) mView.findViewById(R.id.list_pop_orderComplete);
        list_pop_orderComplete.setAdapter(new OrderCompleteDetailAdapter(list_adapter, context));
        setUp(mView);
    }

    private void setUp(View mView) {
        this. setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#eeffffff")));

        // Focus lets the popup receive key input such as back, in addition to closing on outside
        // touches.
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.OrderDetailPopAnim);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_orderDetail_close:
                dismiss();
                break;
            default:
                break;
        }
    }
}
