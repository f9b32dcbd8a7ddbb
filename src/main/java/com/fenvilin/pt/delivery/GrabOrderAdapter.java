package com.fenvilin.pt.delivery;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pt365.activity.SqOrderRouteActivity;
import com.pt365.activity.SqOrderStepActivity;
import com.pt365.common.bean.SqOrderListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区抢单列表. Same shape as OrderListAdapter: an optional header at position 0 (every adapter
 * position is then one more than the index in items), an empty view shown when no order is left,
 * a grab button (confirm countdown, then employeeOpeController/empGrabOrder) and a route button
 * (SqOrderRouteActivity).
 */
public class GrabOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<SqOrderListBean.DataBean> items;
    private ImageView emptyView;
    private ReceiveOrderCountDialog confirmDialog;
    private View headerView;    // 头部视图

    public GrabOrderAdapter(Context context) {
        mContext = context;
        items = new ArrayList<>();
    }

    public void addHeaderView(View view) {
        headerView = view;
        // The header takes position 0, so every existing order row moves down by one.
        notifyItemInserted(0);
    }

    @Override
    public int getItemViewType(int position) {
        // View type 2 marks the header row and 0 marks an order row; onCreateViewHolder tests the
        // same values.
        return (headerView != null && position == 0) ? 2 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (headerView != null && viewType == 2) {
            // The header holder wraps the one header view. Its constructor returns early, so all
            // its fields stay null and onBindViewHolder must skip position 0.
            return new OrderViewHolder(headerView);
        }
        return new OrderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_grab_order_list, parent, false));
    }

    @Override
    public int getItemCount() {
        // The header counts as a row. For example, 3 orders with a header give 4 rows.
        return headerView == null ? items.size() : items.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (headerView != null && position == 0) {
            return;
        }
        // With a header, adapter position 1 maps to items[0].
        SqOrderListBean.DataBean order = items.get(headerView == null ? position : position - 1);
        OrderViewHolder holder = (OrderViewHolder) viewHolder;
        holder.orderTypeView.setText("社区");
        holder.sendAddressView.setText(DensityUtils.formatAddress(order.getSenderAddress() + order.getSenderAddressDetail()));
        // Receiver rows are rebuilt on every bind, so a recycled holder never keeps an old address.
        holder.receiverAddressLayout.removeAllViews();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_order_list_receiver_address, holder.receiverAddressLayout, false);
        ((TextView) view.findViewById(R.id.txt_receiverAddress_item)).setText(order.getReceiverAddress() + order.getReceiverAddressDetail());
        holder.receiverAddressLayout.addView(view);
        // Until a measured distance arrives (tag -100) the straight-line distance is shown.
        holder.sendDistanceView.setText(TextUtils.isEmpty(order.senderDistanceStr)
                ? "直线距离\n" + order.getDistance() + "公里" : order.senderDistanceStr);
        holder.baseCostView.setText(order.getTotalCost());
        holder.goodsInfoView.setText(order.getGoodsName());
        // An empty note shows nothing rather than a bare "备注 " prefix.
        holder.remarkView.setText(TextUtils.isEmpty(order.getOrderNote()) ? "" : "备注 " + order.getOrderNote());
        if (TextUtils.isEmpty(order.getAppointmentTime())) {
            holder.orderStateView.setVisibility(View.GONE);
        } else {
            // A recycled holder may have been hidden by an earlier bind, so it is set visible
            // again here.
            holder.orderStateView.setVisibility(View.VISIBLE);
            holder.orderStateView.setText(order.getAppointmentTime());
        }
    }

    /**
     * Sends the grab request. Errorcode "100" opens the step screen under the extra key "orderID",
     * as SqOrderRouteActivity does.
     */
    private void grabOrder(final SqOrderListBean.DataBean order) {
        // mContext must be a BaseActivity, or this cast throws as soon as a grab starts.
        final BaseActivity activity = (BaseActivity) mContext;
        // The loading dialog is closed in onNext and in onError; onComplete does nothing.
        activity.showLoading(false);
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getSheQuServer().params("employeeOpeController/empGrabOrder", order.getOrderId()))
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(JSONObject resp) {
                        // Only errorcode "100" opens the step screen. The server message is
                        // toasted in every case.
                        if ("100".equals(resp.getString("errorcode"))) {
                            Intent intent = new Intent(mContext, SqOrderStepActivity.class);
                            intent.putExtra("orderID", order.getOrderId());
                            mContext.startActivity(intent);
                        }
                        ToastUtils.showToast(mContext, resp.getString("message"));
                        activity.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ApiRequests.showError(mContext, throwable);
                        activity.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Rebinds every row and shows the empty view only when no orders are left and the network is
     * connected.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        // Without an empty view the rows are still redrawn; only the visibility step is skipped.
        if (emptyView == null) {
            return;
        }
        // When offline, the empty view stays hidden even though no order is left.
        if (items.size() == 0 && NetworkUtils.isNetworkConnected(mContext)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns an index into items, not an adapter position, or -1.
     */
    public int findPosition(String orderId) {
        // Returns the first index whose order id matches.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getOrderId().equals(orderId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the live list. Callers that change it call notifyDataChanged() themselves.
     */
    public List<SqOrderListBean.DataBean> getItems() {
        return items;
    }

    public void setEmptyView(ImageView view) {
        emptyView = view;
    }

    class OrderViewHolder extends RecyclerView.ViewHolder {
        private TextView orderTypeView, orderStateView, sendAddressView, sendDistanceView;
        private TextView baseCostView, goodsInfoView, remarkView;
        private LinearLayout receiverAddressLayout;
        private Button receiveButton;
        private ImageView routeIcon;

        OrderViewHolder(View itemView) {
            super(itemView);
            // The header view needs no lookups, and its buttons get no listeners.
            if (itemView == headerView) {
                return;
            }
            orderTypeView = itemView.findViewById(R.id.txt_orderList_type);
            orderStateView = itemView.findViewById(R.id.order_state_text);
            sendAddressView = itemView.findViewById(R.id.txt_orderList_sendAddress);
            sendDistanceView = itemView.findViewById(R.id.send_distance);
            baseCostView = itemView.findViewById(R.id.txt_orderList_baseCost);
            goodsInfoView = itemView.findViewById(R.id.txt_orderList_goodsInfo);
            remarkView = itemView.findViewById(R.id.txt_orderList_remark);
            receiverAddressLayout = itemView.findViewById(R.id.layout_orderList_receiverAddress);
            receiveButton = itemView.findViewById(R.id.btn_orderList_receive);
            routeIcon = itemView.findViewById(R.id.btn_orderListItem_route);

            // The order is looked up at click time, since the holder is reused; a stale position
            // redraws the list instead.
            receiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final SqOrderListBean.DataBean order = orderAt(getAdapterPosition());
                    if (order == null) {
                        notifyDataChanged();
                        return;
                    }
                    // A new dialog is built on each click, and the field keeps only the latest
                    // one.
                    confirmDialog = new ReceiveOrderCountDialog(mContext, order.getOrderId());
                    confirmDialog.show();
                    // The grab request is sent only when the countdown finishes. It uses the order
                    // found at click time, even if the list changed since.
                    confirmDialog.setFinishListener(() -> grabOrder(order));
                }
            });
            routeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SqOrderListBean.DataBean order = orderAt(getAdapterPosition());
                    if (order == null) {
                        notifyDataChanged();
                        return;
                    }
                    Intent intent = new Intent(mContext, SqOrderRouteActivity.class);
                    // This screen takes the id under "order_id", while the step screen takes it
                    // under "orderID".
                    intent.putExtra("order_id", order.getOrderId());
                    intent.putExtra("sendLat", order.getSenderAddressLat());
                    intent.putExtra("sendLon", order.getSenderAddressLon());
                    intent.putExtra("senderAddress", order.getSenderAddress() + order.getSenderAddressDetail());
                    intent.putExtra("receiverLat", order.getReceiverAddressLat());
                    intent.putExtra("receiverLon", order.getReceiverAddressLon());
                    intent.putExtra("receiverAddress", order.getReceiverAddress() + order.getReceiverAddressDetail());
                    mContext.startActivity(intent);
                }
            });
        }

        private SqOrderListBean.DataBean orderAt(int pos) {
            // pos -1 is RecyclerView.NO_POSITION, for a holder no longer bound. With a header, pos
            // 0 gives index -1. Both return null.
            int index = headerView == null ? pos : pos - 1;
            if (pos == -1 || index < 0 || index >= items.size()) {
                return null;
            }
            return items.get(index);
        }
    }
}
