/*
 * Binds received-order rows for a list: getView inflates or recycles a row with its ViewHolder,
 * fills the shared parts (sender, receiver addresses, status text and colour, cancel and tag
 * icons), and passes the orderFlag-specific parts to one of three bind methods. Rows are recycled,
 * so getView first resets every view a bind method may change. Each bind method then sets the time
 * text, the status icon and the jump button's click target. That target opens a step screen or a
 * detail page for the order's ID and status.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pt365.activity.CustomOrderStepActivity;
import com.pt365.activity.DmOrderStepActivity;
import com.pt365.activity.HelpOrderStepActivity;
import com.pt365.activity.OrderStepActivity;
import com.pt365.common.bean.ReceivedOrderListBean;

import java.util.List;
import android.support.v4.content.ContextCompat;

public class OrderListAdapter2 extends BaseListAdapter<ReceivedOrderListBean.ReceivedOrderListDataBean.ReceivedOrderBean> {
    public OrderListAdapter2(Context context, List<ReceivedOrderListBean.ReceivedOrderListDataBean.ReceivedOrderBean> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderListAdapter2.ViewHolder holder;
        // Only a freshly inflated row runs the findViewById lookups. A recycled row gets its
        // holder back from the tag set here, so the two branches must stay paired.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_receive_order_list, parent, false);
            holder = new OrderListAdapter2.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OrderListAdapter2.ViewHolder) convertView.getTag();
        }
        final ReceivedOrderListBean.ReceivedOrderListDataBean.ReceivedOrderBean bean = dataList.get(position);
        final String orderFlag = bean.orderFlag;
        final String dispatchStatus = bean.dispatchStatus;

        holder.senderAddressText.setText(bean.senderAddress);

        // 收件列表.展示多收件地址
        holder.receiverAddressLayout.removeAllViews();
        // A recycled row still holds the previous order's address children, so the layout is
        // emptied first. Flag 2903 rows get no receiver lines. For every other flag,
        // receiverAddress must be non-null because it is iterated directly.
        if (!"2903".equals(orderFlag)) {
            for (String receiverAddress : bean.receiverAddress) {
                // Each address gets its own child inflated with attachToRoot false, so addView
                // below is the only place it joins the layout. bindPendingOrder later walks these
                // same children.
                View child = LayoutInflater.from(mContext).inflate(R.layout.item_receive_order_address, holder.receiverAddressLayout, false);
                TextView txtOrderListReceiveAddress = child.findViewById(R.id.txt_orderList_receiveAddress);
                txtOrderListReceiveAddress.setText(receiverAddress);
                holder.receiverAddressLayout.addView(child);
            }
        }

        // Switching on a null String throws NullPointerException, so orderFlag must be set. A flag
        // matching no case shows only the receive time, with no icon and no click target.
        holder.jumpButton.setVisibility(View.VISIBLE);
        // Together with the jump-button reset, these lines undo what bindPendingOrder may have set
        // on a recycled row: a hidden jump button for status 1208, a visible remark, 12sp grey
        // sender text, and a visible countdown for source 1310.
        holder.remarkText.setVisibility(View.GONE);
        holder.senderAddressText.setTextSize(15);
        holder.senderAddressText.setTextColor(ContextCompat.getColor(mContext, R.color.mainFontColor));
        holder.countdownText.setVisibility(View.GONE);
        switch (orderFlag) {
            // Six flags share the pending-order binding, 2902 and 2903 each get their own, and any
            // other value falls to default.
            case "2901":
            case "3801":
            case "3802":
            case "3803":
            case "3804":
            case "3805":
                bindPendingOrder(holder, bean);
                break;
            case "2902":
                bindDmOrder(holder, bean);
                break;
            case "2903":
                bindHelpOrder(holder, bean);
                break;
            default:
                holder.timeText.setText(bean.receiveOrderDate);
                // Clearing the drawable and the listener stops a recycled row from showing the
                // previous order's icon or opening its screen.
                holder.statusIcon.setImageDrawable(null);
                holder.jumpButton.setOnClickListener(null);
                break;
        }
        // The status text is set after the switch for every flag, so the bind methods never touch
        // it.
        holder.statusText.setText(bean.dispatchText);
        //加载订单状态字体颜色
        int fontColorDefault = ContextCompat.getColor(mContext, R.color.mainFontColor);
        // mainFontColor is passed as the fallback colour for dispatchColour.
        holder.statusText.setTextColor(DensityUtils.parseColorOrDefault(bean.dispatchColour, fontColorDefault));

        // 1209 和 1105 状态显示取消图标
        if ("1209".equals(dispatchStatus) || "1105".equals(dispatchStatus)) {
            // Both branches use INVISIBLE rather than GONE, so the icon keeps its space in the
            // layout.
            holder.cancelIcon.setVisibility(View.VISIBLE);
        } else {
            holder.cancelIcon.setVisibility(View.INVISIBLE);
        }

        // These checks run in order and the first match wins, so a "补单" value shows the tag icon
        // even when orderFlag is 3804 or 3808. For example, flag 3808 with an empty
        // onforwardedDelivery shows only the cancel tag. Flag 3808 is not among the switch cases,
        // so such a row also takes the default binding.
        if (!TextUtils.isEmpty(bean.onforwardedDelivery) && ("补单".equals(bean.onforwardedDelivery))) {
            holder.tagIcon.setVisibility(View.VISIBLE);
            holder.tagIcon.setImageResource(R.drawable.ic_receive_order_tag_bd);
            holder.cancelTagIcon.setVisibility(View.INVISIBLE);
        } else if ("3804".equals(orderFlag) || "3808".equals(orderFlag) || ("已转派".equals(bean.onforwardedDelivery))) {
            holder.cancelTagIcon.setVisibility(View.VISIBLE);
            holder.tagIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.tagIcon.setVisibility(View.INVISIBLE);
            holder.cancelTagIcon.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Binds rows for the six pending flags: the icon and receive time, an optional remark, an
     * appointment time for some statuses, the styling and countdown for source 1310, and a click
     * target chosen by orderSource. dispatchStatus must be non-null, because the switch below
     * dereferences it.
     */
    private void bindPendingOrder(ViewHolder holder, ReceivedOrderListBean.ReceivedOrderListDataBean.ReceivedOrderBean bean) {
        final String orderId = bean.orderId;
        final String dispatchStatus = bean.dispatchStatus;

        holder.statusIcon.setImageResource(R.drawable.icon_ji);
        holder.timeText.setText(bean.receiveOrderDate);
        // 备注
        if (TextUtils.isEmpty(bean.orderNote)) {
            holder.remarkText.setVisibility(View.GONE);
        } else {
            holder.remarkText.setVisibility(View.VISIBLE);
            // The remark_holder string resource gets orderNote as its only format argument.
            holder.remarkText.setText(mContext.getString(R.string.remark_holder, bean.orderNote));
        }

        // Statuses 1102 and 1201 replace the receive time with the appointment when one is set;
        // for example, orderAppointment "10:30" shows "10:30前取件". orderAppointment must be
        // non-null for these two statuses, since equals is called on it. Status 1208 hides the
        // jump button, and getView makes it visible again on the next binding.
        switch (dispatchStatus) {
            case "1102":
            case "1201":
                // 预约时间取件
                if (!bean.orderAppointment.equals("")) {
                    String timeSet = bean.orderAppointment + "前取件";
                    holder.timeText.setText(timeSet);
                }
                break;
            case "1208":
                holder.jumpButton.setVisibility(View.GONE);
                break;
        }
        // Source 1310 rows restyle each receiver child added in getView. The icon's top margin
        // becomes 11dp, which assumes its parent is a FrameLayout, and the address text grows to
        // 18sp bold. The sender text shrinks to 12sp grey.
        if ("1310".equals(bean.orderSource)) {
            holder.senderAddressText.setTextSize(12);
            holder.senderAddressText.setTextColor(ContextCompat.getColor(mContext, R.color.grayFontColor));
            for (int i = 0; i < holder.receiverAddressLayout.getChildCount(); i++) {
                View view = holder.receiverAddressLayout.getChildAt(i);
                ImageView ivOrderListReceiveAddress = view.findViewById(R.id.iv_orderList_receiveAddress);
                TextView txtOrderListReceiveAddress = view.findViewById(R.id.txt_orderList_receiveAddress);
                // 调整margin值
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivOrderListReceiveAddress.getLayoutParams();
                params.topMargin = (int) DensityUtils.dp2px(mContext, 11);
                ivOrderListReceiveAddress.setLayoutParams(params);
                txtOrderListReceiveAddress.setTextSize(18);
                txtOrderListReceiveAddress.getPaint().setFakeBoldText(true);
            }
            // 1209 和 1105 状态不显示倒计时
            if ("1209".equals(dispatchStatus) || "1105".equals(dispatchStatus)) {
                holder.countdownText.setVisibility(View.GONE);
            } else {
                // The countdown needs both fields. With countdownMinutes "25", the text reads
                // arrivedText, a full-width space, then "剩余25分钟", and only that last part is
                // coloured blue. If either field is empty, the countdown stays hidden.
                if (!TextUtils.isEmpty(bean.countdownMinutes) && !TextUtils.isEmpty(bean.arrivedText)) {
                    holder.countdownText.setVisibility(View.VISIBLE);
                    String minuteText = "剩余" + bean.countdownMinutes + "分钟";
                    int blueFontColor = ContextCompat.getColor(mContext, R.color.blueFontColor);
                    ClickableTextHelper.INSTANCE.setText(holder.countdownText, bean.arrivedText + "　" + minuteText)
                            .addSpan(new ClickableTextSpan(minuteText, ClickableTextSpan.SpanType.COLOR, blueFontColor, false))
                            .build();
                } else {
                    holder.countdownText.setVisibility(View.GONE);
                }
            }
        } else {
            // These repeat the resets done in getView, so a row with any other source ends with
            // the default sender style and no countdown either way.
            holder.senderAddressText.setTextSize(15);
            holder.senderAddressText.setTextColor(ContextCompat.getColor(mContext, R.color.mainFontColor));
            holder.countdownText.setVisibility(View.GONE);

        }

        // The listener captures orderId and dispatchStatus as they were at bind time. Source 1310
        // opens CustomOrderStepActivity and any other source opens OrderStepActivity, both with
        // the extras orderID and orderStatus.
        holder.jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if ("1310".equals(bean.orderSource)) {
                    intent = new Intent(mContext, CustomOrderStepActivity.class);
                } else {
                    intent = new Intent(mContext, OrderStepActivity.class);
                }
                intent.putExtra("orderID", orderId);
                intent.putExtra("orderStatus", dispatchStatus);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Binds flag 2902 rows. The time shows the receive date, or, for status 1201 with a non-empty
     * orderAppointment, the raw appointment text with no suffix. orderAppointment must be non-null
     * when the status is 1201.
     */
    private void bindDmOrder(ViewHolder holder, ReceivedOrderListBean.ReceivedOrderListDataBean.ReceivedOrderBean bean) {
        final String orderId = bean.orderId;
        final String dispatchStatus = bean.dispatchStatus;

        holder.timeText.setText(bean.receiveOrderDate);
        holder.statusIcon.setImageResource(R.drawable.icon_gou);
        // 1201 状态显示预约时间
        if ("1201".equals(dispatchStatus) || "2801".equals(dispatchStatus) || "2802".equals(dispatchStatus)) {
            // Of the three statuses let in above, only 1201 changes the text; 2801 and 2802 keep
            // the receive time.
            if ("1201".equals(dispatchStatus) && !bean.orderAppointment.equals("")) {
                holder.timeText.setText(bean.orderAppointment);
            }
        }

        holder.jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 2805 opens the empOrderDetail action page with a bundle of orderID,
                // orderCount "0" and orderFlag. Every other status opens DmOrderStepActivity with
                // the extras orderID and orderStatus.
                if ("2805".equals(dispatchStatus)) {
                    Bundle params = new Bundle();
                    params.putString("orderID", bean.orderId);
                    params.putString("orderCount", "0");
                    params.putString("orderFlag", bean.orderFlag);
                    ApiRequests.openActionUrlWithBundle(mContext, "empOrderDetail", "订单详情", params);
                } else {
                    Intent intent = new Intent(mContext, DmOrderStepActivity.class);
                    intent.putExtra("orderID", orderId);
                    intent.putExtra("orderStatus", dispatchStatus);
                    mContext.startActivity(intent);
                }

            }
        });
    }

    /**
     * Binds flag 2903 rows, whose receiver list getView leaves empty. Status 1215 shows
     * orderAppointment instead of the receive time. TextUtils.isEmpty lets a null appointment fall
     * back to the receive time.
     */
    private void bindHelpOrder(ViewHolder holder, ReceivedOrderListBean.ReceivedOrderListDataBean.ReceivedOrderBean bean) {
        final String orderId = bean.orderId;
        final String dispatchStatus = bean.dispatchStatus;

        holder.timeText.setText(bean.receiveOrderDate);
        holder.statusIcon.setImageResource(R.drawable.icon_bang);
        if ("1215".equals(dispatchStatus)) {
            if (!TextUtils.isEmpty(bean.orderAppointment)) {
                holder.timeText.setText(bean.orderAppointment);
            }
        }

        holder.jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click handling mirrors bindDmOrder, with 1219 as the status that opens the
                // empOrderDetail page and HelpOrderStepActivity as the step screen.
                if ("1219".equals(dispatchStatus)) {
                    Bundle params = new Bundle();
                    params.putString("orderID", bean.orderId);
                    params.putString("orderCount", "0");
                    params.putString("orderFlag", bean.orderFlag);
                    ApiRequests.openActionUrlWithBundle(mContext, "empOrderDetail", "订单详情", params);
                } else {
                    Intent intent = new Intent(mContext, HelpOrderStepActivity.class);
                    intent.putExtra("orderID", orderId);
                    intent.putExtra("orderStatus", dispatchStatus);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Holds the row's views, looked up once when the row is inflated and kept in the row's tag.
     * getView and the bind methods write to these fields on every binding.
     */
    static class ViewHolder {
        private final LinearLayout receiverAddressLayout;
        private final TextView remarkText;
        private final ImageView cancelIcon;
        private final TextView timeText;
        private final Button jumpButton;
        private final TextView senderAddressText;
        private final ImageView tagIcon;
        private final ImageView cancelTagIcon;
        private final TextView statusText;
        private ImageView statusIcon;
        private final TextView countdownText;

        ViewHolder(View itemView) {
            statusIcon = itemView.findViewById(R.id.ic_orderList);
            statusText = itemView.findViewById(R.id.txt_orderList_status);
            countdownText = itemView.findViewById(R.id.tv_receiveOrder_time);
            remarkText = itemView.findViewById(R.id.tv_receiveOrder_remark);
            timeText = itemView.findViewById(R.id.txt_orderList_time);
            senderAddressText = itemView.findViewById(R.id.txt_orderList_sendAddress);
            receiverAddressLayout = itemView.findViewById(R.id.layout_receiveOrder_address);
            cancelIcon = itemView.findViewById(R.id.ic_orderItem_cancel);
            jumpButton = itemView.findViewById(R.id.btn_orderList_jump);
            tagIcon = itemView.findViewById(R.id.ic_orderItem_tag);
            cancelTagIcon = itemView.findViewById(R.id.ic_orderItem_cancelTag);
        }
    }
}
