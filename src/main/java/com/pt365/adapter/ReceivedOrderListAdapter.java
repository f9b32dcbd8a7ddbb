package com.pt365.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pt365.activity.DmOrderStepActivity;
import com.pt365.activity.OrderStepActivity;
import com.fenvilin.pt.delivery.BaseListAdapter;
import com.pt365.common.bean.ReceivedOrderListBean;
import com.fenvilin.pt.delivery.R;

import java.util.List;

/**
 * 已接订单列表的适配器
 *
 */
public class ReceivedOrderListAdapter extends BaseListAdapter<ReceivedOrderListBean.ReceivedOrderListDataBean.ReceivedOrderBean> {

    public ReceivedOrderListAdapter(Context mContext, List<ReceivedOrderListBean.ReceivedOrderListDataBean.ReceivedOrderBean> dataList) {
        super(mContext, dataList);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_receive_order_list, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        final ReceivedOrderListBean.ReceivedOrderListDataBean.ReceivedOrderBean receivedOrderBean = dataList.get(position);
        final String orderFlag = receivedOrderBean.orderFlag;
        final String dispatchStatus = receivedOrderBean.dispatchStatus;

        mHolder.btn_orderList_jump.setVisibility(View.VISIBLE);
        switch (orderFlag) {
            case "3801":
            case "3802":
            case "3803":
            case "3804":
            case "3805":
                loadSameCityUI(mHolder, receivedOrderBean);
                break;
            case "3806":
            case "3807":
            case "3808":
                loadDmUI(mHolder, receivedOrderBean);
                break;

        }

        mHolder.txt_orderList_sendAddress.setText(receivedOrderBean.senderAddress);
        mHolder.txt_orderList_receiveAddress.setText(receivedOrderBean.receiverAddress == null ? "" : TextUtils.join("\n", receivedOrderBean.receiverAddress));
        if ("1105".equals(dispatchStatus)) {
            mHolder.txt_orderListItem_status.setText("已取消");
            mHolder.ic_orderItem_cancel.setVisibility(View.VISIBLE);
        } else {
            mHolder.ic_orderItem_cancel.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(receivedOrderBean.onforwardedDelivery) && "补单".equals(receivedOrderBean.onforwardedDelivery)) {
            mHolder.ic_orderItem_tag.setVisibility(View.VISIBLE);
            mHolder.ic_orderItem_tag.setImageResource(R.drawable.ic_receive_order_tag_bd);
        } else if ("3804".equals(orderFlag) || "3808".equals(orderFlag) || "已转派".equals(receivedOrderBean.onforwardedDelivery)) {
            mHolder.ic_orderItem_tag.setVisibility(View.VISIBLE);
            mHolder.ic_orderItem_tag.setImageResource(R.mipmap.home_zhipaibiaoqian_yijie);
        } else
            mHolder.ic_orderItem_tag.setVisibility(View.INVISIBLE);


        return convertView;
    }

    /**
     * 订单列表页面 item：同城
     *
     * @param mHolder           holder
     * @param receivedOrderBean bean
     */
    private void loadSameCityUI(ViewHolder mHolder, final ReceivedOrderListBean.ReceivedOrderListDataBean.ReceivedOrderBean receivedOrderBean) {
        final String orderId = receivedOrderBean.orderId;
        final String dispatchStatus = receivedOrderBean.dispatchStatus;

        mHolder.ic_orderList.setImageResource(R.drawable.ic_send_address);
        mHolder.txt_orderList_time.setText(receivedOrderBean.receiveOrderDate);

        if ("1102".equals(dispatchStatus) || "1201".equals(dispatchStatus)) {
            if ("3805".equals(receivedOrderBean.orderFlag)) {
                mHolder.txt_orderListItem_status.setText("预约订单");
                mHolder.txt_orderList_time.setText(String.format("%s前取件", receivedOrderBean.orderAppointment));
            } else
                mHolder.txt_orderListItem_status.setText("致电寄件人");
        } else if ("1202".equals(dispatchStatus)) {
            mHolder.txt_orderListItem_status.setText("致电寄件人");
        } else if ("1203".equals(dispatchStatus)) {
            mHolder.txt_orderListItem_status.setText("待取件");
        } else if ("1204".equals(dispatchStatus)) {
            mHolder.txt_orderListItem_status.setText("待取件");
        } else if ("1205".equals(dispatchStatus)) {
            mHolder.txt_orderListItem_status.setText("致电收件人");
        } else if ("1206".equals(dispatchStatus)) {
            mHolder.txt_orderListItem_status.setText("待送达");
        } else if ("1207".equals(dispatchStatus)) {
            mHolder.txt_orderListItem_status.setText("待完成");
        } else if ("1207".equals(dispatchStatus)) {
            mHolder.txt_orderListItem_status.setText("已送达");
        } else if ("1208".equals(dispatchStatus)) {
            mHolder.txt_orderListItem_status.setText("已完成");
            mHolder.btn_orderList_jump.setVisibility(View.GONE);
        }


        mHolder.btn_orderList_jump.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, OrderStepActivity.class);
                intent.putExtra("orderID", orderId);
                intent.putExtra("orderStatus", dispatchStatus);
                if (dispatchStatus != null) {
                    if ("1105".equals(dispatchStatus)) {
                        intent.putExtra("from", 8);
                    }
                }
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 订单列表页面 item：DM
     *
     * @param mHolder           holder
     * @param receivedOrderBean bean
     */
    private void loadDmUI(ViewHolder mHolder, final ReceivedOrderListBean.ReceivedOrderListDataBean.ReceivedOrderBean receivedOrderBean) {
        final String orderId = receivedOrderBean.orderId;
        final String dispatchStatus = receivedOrderBean.dispatchStatus;

        mHolder.txt_orderList_time.setText(receivedOrderBean.receiveOrderDate);
        mHolder.ic_orderList.setImageResource(R.drawable.ic_buy_address);
        if ("1201".equals(dispatchStatus) || "2801".equals(dispatchStatus) || "2802".equals(dispatchStatus)) {
            if ("1201".equals(dispatchStatus)&&"3807".equals(receivedOrderBean.orderFlag))
            {
                mHolder.txt_orderListItem_status.setText("预约订单");
                mHolder.txt_orderList_time.setText(receivedOrderBean.orderAppointment);
            }else
                mHolder.txt_orderListItem_status.setText("待购买");
        } else if ("2803".equals(dispatchStatus) || "2804".equals(dispatchStatus)) {
            mHolder.txt_orderListItem_status.setText("送货中");
        }
        mHolder.btn_orderList_jump.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, DmOrderStepActivity.class);
                intent.putExtra("orderID", orderId);
                intent.putExtra("orderStatus", dispatchStatus);
                mContext.startActivity(intent);
            }
        });
    }

    private class ViewHolder {
        private ImageView ic_orderList;
        private final TextView txt_orderListItem_status;
        private final TextView txt_orderList_time;
        private final TextView txt_orderList_sendAddress;
        private final TextView txt_orderList_receiveAddress;
        private final ImageView ic_orderItem_cancel;
        private final Button btn_orderList_jump;
        private final ImageView ic_orderItem_tag;

        ViewHolder(View itemView) {
            ic_orderList = (ImageView) itemView.findViewById(R.id.ic_orderList);
            txt_orderListItem_status = (TextView) itemView.findViewById(R.id.txt_orderList_status);
            txt_orderList_time = (TextView) itemView.findViewById(R.id.txt_orderList_time);
            txt_orderList_sendAddress = (TextView) itemView.findViewById(R.id.txt_orderList_sendAddress);
            txt_orderList_receiveAddress = (TextView) itemView.findViewById(R.id.txt_orderList_receiveAddress);
            ic_orderItem_cancel = (ImageView) itemView.findViewById(R.id.ic_orderItem_cancel);
            btn_orderList_jump = (Button) itemView.findViewById(R.id.btn_orderList_jump);
            ic_orderItem_tag = (ImageView) itemView.findViewById(R.id.ic_orderItem_tag);
        }
    }
}
