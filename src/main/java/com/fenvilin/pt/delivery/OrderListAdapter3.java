/*
 * Fills the rows of a received-order list. getView reuses recycled rows through a holder kept in
 * the row's tag, writes the sender address and a single receiver address row, then hands the
 * status, time and button to bindOrderDetail. bindOrderDetail turns the dispatch status code into
 * a label and the cancel mark, and points the jump button at SqOrderStepActivity with that row's
 * order id and status.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pt365.activity.SqOrderStepActivity;
import com.pt365.common.bean.SqReceivedOrderListBean;

import java.util.List;

/**
 * 已接单
 */
public class OrderListAdapter3 extends BaseListAdapter<SqReceivedOrderListBean.DataBean> {

    public OrderListAdapter3(Context context, List<SqReceivedOrderListBean.DataBean> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReceiveOrderViewHolder viewHolder;
        if (convertView == null) {
            // The row is inflated with the parent's layout params but not attached, since the
            // ListView attaches returned rows itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_receive_order_list, parent, false);
            viewHolder = new ReceiveOrderViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row brings its cached holder, so every view in it is rewritten below to
            // replace the previous order's values.
            viewHolder = (ReceiveOrderViewHolder) convertView.getTag();
        }
        SqReceivedOrderListBean.DataBean data = dataList.get(position);
        String dispatchStatus = data.dispatchStatus;
        viewHolder.sendAddressText.setText(data.senderAddress + data.senderAddressDetail);
        // Clears the address rows left from the last binding of a recycled row before adding this
        // order's single receiver address row.
        viewHolder.receiveAddressLayout.removeAllViews();
        viewHolder.receiveAddressLayout.removeAllViews();
        //收件地址
        View addressItemView = LayoutInflater.from(mContext).inflate(R.layout.item_receive_order_address, viewHolder.receiveAddressLayout, false);
        TextView addressText = addressItemView.findViewById(R.id.txt_orderList_receiveAddress);
        addressText.setText(data.receiverAddress + data.receiverAddressDetail);
        viewHolder.receiveAddressLayout.addView(addressItemView);
        bindOrderDetail(viewHolder, data);
        // Both tag icons are hidden on every bind, so no row shows them whatever its status.
        viewHolder.tagIcon.setVisibility(View.INVISIBLE);
        viewHolder.cancelTagIcon.setVisibility(View.INVISIBLE);
        return convertView;
    }

    private void bindOrderDetail(ReceiveOrderViewHolder viewHolder, SqReceivedOrderListBean.DataBean data) {
        String orderId = data.orderId;
        String dispatchStatus = data.dispatchStatus;
        //订单图标
        viewHolder.orderIcon.setImageResource(R.mipmap.icon_shang);
        //下单时间
        viewHolder.timeText.setText(data.orderTime);
        //订单当前状态
        if ("1102".equals(dispatchStatus) || "7200".equals(dispatchStatus)) {
            viewHolder.statusText.setText("待到达");
        } else if ("7201".equals(dispatchStatus)) {
            viewHolder.statusText.setText("到达寄件位置");
        } else if ("7202".equals(dispatchStatus)) {
            viewHolder.statusText.setText("已取件");
        } else if ("7203".equals(dispatchStatus)) {
            viewHolder.statusText.setText("已致电收货人");
        }
        else if ("7204".equals(dispatchStatus)) {
            viewHolder.statusText.setText("配送完成");
        }else if ("7204".equals(dispatchStatus)) {
            viewHolder.statusText.setText("配送完成");
        }
        //取消标识
        if ("7205".equals(dispatchStatus) || "1105".equals(dispatchStatus)) {
            viewHolder.statusText.setText("已取消");
            viewHolder.cancelTag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.cancelTag.setVisibility(View.INVISIBLE);
        }
        //跳转按钮
        viewHolder.jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SqOrderStepActivity.class);
                intent.putExtra("orderID", orderId);
                intent.putExtra("orderStatus", dispatchStatus);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Looks up each child view once per inflated row and keeps it, so rebinding a recycled row
     * needs no further findViewById calls.
     */
    class ReceiveOrderViewHolder {
        private ImageView orderIcon;    //订单图标
        private final TextView statusText;  //订单状态
        private final TextView timeText;    //下单时间
        private final TextView sendAddressText; //发货地址
        private final LinearLayout receiveAddressLayout;    //地址栏
        private final ImageView cancelTag;    //取消标记
        private final Button jumpButton;    //跳转按钮
        private final ImageView tagIcon; //标示图标
        private final ImageView cancelTagIcon; //取消标示图标

        ReceiveOrderViewHolder(View view) {
            orderIcon = view.findViewById(R.id.ic_orderList);
            statusText = view.findViewById(R.id.txt_orderList_status);
            timeText = view.findViewById(R.id.txt_orderList_time);
            sendAddressText = view.findViewById(R.id.txt_orderList_sendAddress);
            receiveAddressLayout = view.findViewById(R.id.layout_receiveOrder_address);
            cancelTag = view.findViewById(R.id.ic_orderItem_cancel);
            jumpButton = view.findViewById(R.id.btn_orderList_jump);
            tagIcon = view.findViewById(R.id.ic_orderItem_tag);
            cancelTagIcon = view.findViewById(R.id.ic_orderItem_cancelTag);
        }
    }
}
