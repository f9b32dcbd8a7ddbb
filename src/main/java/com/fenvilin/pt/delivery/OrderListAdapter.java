/*
 * Turns a list of OrderItemBean entries into RecyclerView rows for grabbing orders, with an
 * optional header view at adapter position 0 that shifts every order index by one. orderFlag picks
 * both the row layout and the bind method that fills it. Tapping a row's distance asks
 * DistanceMeasurer for a measured distance; the answer comes back through onTaggedDistance, which
 * rewrites the order's text and caches it in distanceCache together with the rider's location. The
 * receive button opens a confirmation dialog whose finish callback calls grabOrder, and a
 * successful grab opens a step activity. Orders carrying startAni play a stamp animation whose end
 * removes them from the list.
 */
package com.fenvilin.pt.delivery;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.pt365.activity.CustomOrderStepActivity;
import com.pt365.activity.DmOrderStepActivity;
import com.pt365.activity.HelpOrderStepActivity;
import com.pt365.activity.PartActivityP24MainMap;
import com.pt365.activity.OrderStepActivity;
import com.pt365.common.bean.GrabOrderBean;
import com.pt365.common.bean.OrderItemBean;
import com.pt365.common.view.ImaginaryLine;
import com.pt365.common.view.TagView;
import com.pt365.service.LocationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import android.support.v4.content.ContextCompat;

/**
 * Also serves as the DistanceCallback for its own measurement requests, so results for any row
 * arrive here and are matched back to an order by orderId.
 */
public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DistanceMeasurer.DistanceCallback {


    /**
     * Measured distances keyed by orderId. Each entry also records where the rider was when it was
     * measured, so a bind can reuse it only while the rider is near that spot. refresh clears the
     * whole map once it holds more than 300 entries.
     */
    public HashMap<String, DistanceCacheEntry> distanceCache = new HashMap<>();


    /**
     * Sent as the tag with every measurement request; onTaggedDistance drops any result whose tag
     * no longer equals this value.
     */
    public String cityName;
    private Context mContext;
    private List<OrderItemBean> orders;
    private ImageView emptyView;
    /**
     * Holds the most recently opened grab confirmation dialog, so showStamp can dismiss it before
     * a row is removed.
     */
    private ReceiveOrderCountDialog confirmDialog;
    private View headerView;    // 头部视图

    public View getHeaderView() {
        return headerView;
    }
    /**
     * Inserting the header makes it adapter position 0 and moves every order one position down,
     * which is why every index lookup below subtracts one while a header is set.
     */
    public void setHeaderView(View view) {
        headerView = view;
        notifyItemInserted(0);
    }
    public OrderListAdapter(Context context) {
        mContext = context;
        orders = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        if(headerView != null && position == 0) {
            return 2;
        }
        String orderFlag = headerView == null ? orders.get(position).orderFlag : orders.get(position - 1).orderFlag;
        if (TextUtils.isEmpty(orderFlag)) {
            return 0;
        }
        if ("3810".equals(orderFlag) || "3811".equals(orderFlag)) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header view itself becomes the holder's item view; the OrderViewHolder constructor
        // sees this and returns before looking up any child views.
        if(headerView != null && viewType == 2) {
            return new OrderViewHolder(headerView);
        }
        RecyclerView.ViewHolder viewHolder;
        // Type 1 inflates the alternate item layout. Fields whose ids are missing from a layout
        // stay null, which is why onBindViewHolder null-checks some of them.
        if (viewType == 1) {
            viewHolder = new OrderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_grab_order_list_help, parent, false));
        } else {
            viewHolder = new OrderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_grab_order_list, parent, false));
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // The header adds one row to the count.
        return headerView == null ? (orders == null ? 0 : orders.size()) : (orders.size()+1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof OrderViewHolder) {
            // The header row has nothing to bind.
            if (headerView != null && position == 0) {
                return;
            }
            final OrderItemBean order = headerView == null ? orders.get(position) : orders.get(position - 1);
            // If a cached measured distance exists, it is reused only when the rider is still near
            // the spot where it was measured. Otherwise the entry is dropped, and a measured label
            // is turned back into a straight-line one so the rider can tap to measure again.
            if (distanceCache.containsKey(order.orderId)) {
                DistanceCacheEntry entry = distanceCache.get(order.orderId);
                if (entry != null) {
                    // 当前位置与缓存时的位置相近时直接使用缓存的距离
                    if (LocationService.calculateDistance(entry.lng, entry.lat, AppConfig.longitude, AppConfig.latitude) < 0.5) {
                        Log.d("GrabOrderFragment", "==使用缓存");
                        order.senderDistance = entry.distance;
                        order.senderDistanceStr = entry.distanceText;
                    } else {
                        distanceCache.remove(order.orderId);
                        // Only a measured label ("实际…") is rewritten here. A label that is already
                        // straight-line keeps its text.
                        if (order.senderDistanceStr.contains("实际")) {
                            // AMapUtils.calculateLineDistance returns metres. Flags other than
                            // 3810 and 3811 are always rounded by DensityUtils.roundDistance and
                            // labelled 公里. Flags 3810 and 3811 keep the raw value under 100 and
                            // label it 米: 80 m gives "直线距离\n80.0米". At 100 or more they are
                            // rounded and labelled 公里.
                            float distance = AMapUtils.calculateLineDistance(new LatLng(AppConfig.latitude, AppConfig.longitude),
                                    new LatLng(Double.parseDouble(order.sendLat), Double.parseDouble(order.sendLon)));
                            String unit = "公里";
                            if (!"3810".equals(order.orderFlag) && !"3811".equals(order.orderFlag)) {
                                distance = DensityUtils.roundDistance(distance);
                            } else if (distance < 100f) {
                                unit = "米";
                            } else {
                                distance = DensityUtils.roundDistance(distance);
                            }
                            order.senderDistance = distance;
                            order.senderDistanceStr = "直线距离\n" + distance + unit;
                        }
                    }
                }
            }
            final OrderViewHolder holder = (OrderViewHolder) viewHolder;
            // Holders are recycled, so the stamp, the picture, the scan tip and any running stamp
            // animation left by a previous row are reset before binding.
            holder.stampView.setVisibility(View.GONE);
            holder.pictureView.setVisibility(View.GONE);
            if (holder.scanTipView != null) {
                holder.scanTipView.setVisibility(View.GONE);
            }
            holder.stampView.clearAnimation();
            // Only layouts that contain line1 get these resets. The single-address distance layout
            // is restored, and the state tag and subsidy tags start hidden until the data below
            // shows them.
            if (holder.line1 != null) {
                holder.distanceLayout1.setVisibility(View.VISIBLE);
                holder.distanceLayout2.setVisibility(View.GONE);
                holder.line1.setLineColor(Color.parseColor("#858585"));
                holder.line2.setLineColor(Color.parseColor("#858585"));
                holder.line3.setLineColor(Color.parseColor("#858585"));
                holder.line4.setLineColor(Color.parseColor("#858585"));
                holder.jiIcon.setImageResource(R.drawable.icon_ji_big);
                holder.remarkView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                holder.remarkView.setPadding(0, 0, 0, 0);
                holder.orderStateView.setBackgroundResource(R.drawable.ic_order_tag_tc);
                holder.orderStateView.setVisibility(View.GONE);
                holder.subsidyTags.setVisibility(View.GONE);
            }
            holder.vipIcon.setVisibility(View.INVISIBLE);
            holder.payTextView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            holder.payTextView.setVisibility(View.VISIBLE);
            // Flags 3806 and 3807 use bindDmOrder, flags 3810 and 3811 use bindDistanceInfo, and
            // every other flag uses bindSendOrder. These are the same pairs that getItemViewType
            // uses to choose the layout.
            switch (order.orderFlag) {
                case "3806":
                case "3807":
                    holder.bindDmOrder(order);
                    break;
                case "3810":
                case "3811":
                    holder.bindDistanceInfo(order);
                    break;
                default:
                    holder.bindSendOrder(order);
                    break;
            }
            // A positive insured amount shows the value line. The helper restyles the amount
            // substring "N元" to 15sp text in mainFontColor.
            if (order.insuredAmount > 0) {
                if (holder.insuredView != null) {
                    holder.insuredView.setVisibility(View.VISIBLE);
                }
                holder.insuredAmountView.setVisibility(View.VISIBLE);
                ClickableTextHelper.INSTANCE.with(holder.insuredView, mContext.getString(R.string.goods_value) + "\u3000" + order.insuredAmount + "元")
                        .addSpan(new ClickableTextSpan(order.insuredAmount + "元", ClickableTextSpan.SpanType.SIZE,
                                (int) DensityUtils.textSizeToPx(mContext, 15), false))
                        .addSpan(new ClickableTextSpan(order.insuredAmount + "元", ClickableTextSpan.SpanType.COLOR,
                                ContextCompat.getColor(mContext, R.color.mainFontColor), false))
                        .apply();
            } else {
                holder.insuredAmountView.setVisibility(View.GONE);
                if (holder.insuredView != null) {
                    holder.insuredView.setVisibility(View.GONE);
                }
            }
            // The state tag was reset to hidden above, so it appears only for orders that have
            // appoInfo.
            if (!TextUtils.isEmpty(order.appoInfo)) {
                holder.orderStateView.setVisibility(View.VISIBLE);
                holder.orderStateView.setText(order.appoInfo);
            }
            holder.payTextView.setText(order.payWayInfo);
            holder.sendAddressView.setText(DensityUtils.formatAddress(order.sendAddr));
            if (holder.receiverAddressLayout != null) {
                // Cleared first because a recycled holder still holds the previous order's rows.
                // Each receiver then gets one inflated row with a 5dp top margin.
                holder.receiverAddressLayout.removeAllViews();
                for (OrderItemBean.ReceiverInfoBean receiver : order.lAddrRece) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_order_list_receiver_address, holder.receiverAddressLayout, false);
                    ((TextView) view.findViewById(R.id.txt_receiverAddress_item)).setText(receiver.receAddr);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.topMargin = (int) DensityUtils.dpToPx(mContext, 5);
                    view.setLayoutParams(params);
                    holder.receiverAddressLayout.addView(view);
                }
            }
            if (holder.subsidyView != null) {
                holder.subsidyView.setText(order.costEx);
                holder.sendDistanceView.setText(order.senderDistanceStr);
                // A new listener is set on every bind, so the click always acts on the order
                // currently bound to this holder.
                holder.sendDistanceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Already measured: nothing to do.
                        if (order.senderDistanceStr.contains("实际")) {
                            return;
                        }
                        // Disabled for 2 seconds so repeated taps do not fire several measurement
                        // requests.
                        holder.sendDistanceView.setEnabled(false);
                        holder.sendDistanceView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.sendDistanceView.setEnabled(true);
                            }
                        }, 2000);
                        LatLonPoint start = new LatLonPoint(AppConfig.latitude, AppConfig.longitude);
                        LatLonPoint end = new LatLonPoint(Double.parseDouble(order.sendLat), Double.parseDouble(order.sendLon));
                        // The result is delivered to onTaggedDistance with cityName as the tag.
                        // sendLat and sendLon must parse as doubles.
                        DistanceMeasurer.measureDistanceWithTag(mContext, order.orderId, 2, start, end, cityName, OrderListAdapter.this);
                    }
                });
            }
            holder.baseCostView.setText(order.costDispatch);
            // The subsidy tags were hidden above, so they are shown only when the list has at
            // least one entry.
            if (order.lCostSubsidy.size() > 0) {
                holder.subsidyTags.setVisibility(View.VISIBLE);
                holder.subsidyTags.setSubsidies(order.lCostSubsidy);
            }
            String startAni = order.startAni;
            if (startAni != null) {
                // The startAni value is passed as the id that the animation's end handler looks
                // for among the orders.
                showStamp(holder, startAni, order.startAniType);
            }
        } else if (getItemViewType(position) == 2) {
            return;
        }
    }

    @Override
    public void onTaggedDistance(String orderId, float distance, String tag) {
        // A result requested under a different city name is ignored.
        if (!tag.equals(cityName)) {
            return;
        }
        // Only the first order with a matching id is updated; the loop breaks after it.
        for (int i = 0; i < orders.size(); i++) {
            OrderItemBean order = orders.get(i);
            if (!order.orderId.equals(orderId)) {
                continue;
            }
            String unit = "公里";
            // Uses the same unit rule as the straight-line case in onBindViewHolder: flags 3810
            // and 3811 below 100 keep the value and use 米, and every other case is rounded and
            // uses 公里.
            if (!"3810".equals(order.orderFlag) && !"3811".equals(order.orderFlag)) {
                distance = DensityUtils.roundDistance(distance);
            } else if (distance < 100f) {
                unit = "米";
            } else {
                distance = DensityUtils.roundDistance(distance);
            }
            order.senderDistanceStr = "实际距离\n" + distance + unit;
            // Rebinds every row, so bindDistanceInfo and sendDistanceView pick up the new "实际距离"
            // text and further taps are ignored.
            refresh();
            // Stores the rider's current position with the result. A later bind reuses it only
            // while the rider stays close to this position.
            DistanceCacheEntry entry = new DistanceCacheEntry();
            entry.distance = distance;
            entry.lat = AppConfig.latitude;
            entry.lng = AppConfig.longitude;
            entry.distanceText = order.senderDistanceStr;
            distanceCache.put(orderId, entry);
            break;
        }
    }

    /**
     * 显示印章
     *
     * @param orderID
     * @param stampType - 印章类型(4007 已取消   存null 其他是已被抢)
     */
    private void showStamp(final OrderViewHolder holder, final String orderID, String stampType) {
        //若当前弹窗显示,先隐藏掉
        if (null != confirmDialog && confirmDialog.isShowing()) {
            // Any open grab confirmation is closed before the stamp plays, so no dialog stays open
            // while the list changes under it.
            confirmDialog.dismiss();
        }
        //设置印章样式
        if (null != stampType && "4007".equals(stampType)) {
            // The stamp image depends only on stampType: 4007 gets one image, and any other value,
            // null included, gets the other.
            holder.pictureView.setImageResource(R.mipmap.yinzhang_yiquxiao);
        } else {
            holder.pictureView.setImageResource(R.mipmap.yinzhang_yibeiqiang);
        }
        holder.stampView.setVisibility(View.VISIBLE);
        //伸缩弹性动画
        AnimatorSet bouncer = new AnimatorSet();
        // First stage, 300 ms: the stamp moves 65dp down while both scales shrink from 1 to 0.75,
        // all at the same time.
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(holder.stampView, "translationY", 0, DensityUtils.dpToPx(mContext, 65));
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(holder.stampView, "scaleX", 1f, .75f);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(holder.stampView, "scaleY", 1f, .75f);
        //透明度渐隐渐变动画
        final ObjectAnimator animator6 = ObjectAnimator.ofFloat(holder.stampView, "alpha", 0.9f, 0f);
        animator6.setDuration(150);
        animator6.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Searches by id rather than by the holder's position, because the list may have
                // changed while the animation ran.
                if (null == orders) {
                    return;
                }
                for (int pos = 0; pos < orders.size(); pos++) {
                    if (orderID.equals(orders.get(pos).orderId)) {
                        orders.get(pos).startAni = "";
                        // The bean is removed before removeItemAt runs, because that method checks
                        // orders.size() for the empty view and RecyclerView expects the data to
                        // change before the notify. With a header, list index 2 is reported as
                        // adapter position 3.
                        orders.remove(pos);
                        removeItemAt((headerView != null) ? pos+1 : pos);
                        break;
                    }
                }

                // After the row is removed, the picture fades from 0.9 to 0 over 100 ms.
                ObjectAnimator picAnimator = ObjectAnimator.ofFloat(holder.pictureView, "alpha", 0.9f, 0f);
                picAnimator.setDuration(100);
                picAnimator.start();
            }
            @Override
            public void onAnimationCancel(Animator animation) {
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        //组装动画效果
        bouncer.playTogether(animator2, animator4, animator5);
        bouncer.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                //重置透明度
                holder.pictureView.setAlpha(1f);
                holder.pictureView.setVisibility(View.VISIBLE);
                //开始透明渐变动画
                animator6.start();
            }
            @Override
            public void onAnimationCancel(Animator animation) {
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        //开始动画
        bouncer.setDuration(300).start();
    }

    /**
     * lat and lng are the rider's location when the distance was measured. distanceText is the
     * full label that gets copied back onto the order. The private constructor can still be called
     * from the enclosing adapter, which is the only place entries are created.
     */
    static class DistanceCacheEntry {
        public String distanceText;
        public double lat;
        public double lng;
        public float distance;

        private DistanceCacheEntry() {
        }
    }

    class OrderViewHolder extends RecyclerView.ViewHolder {
        private View itemBackground;
        private ImageView myIcon, jiIcon, vipIcon, pictureView, stampView, routeIcon, senderAddressIcon;
        private ImaginaryLine line1, line2, line3, line4;
        private Button receiveButton;
        private FrameLayout distanceFrame;
        private LinearLayout distanceLayout1, distanceLayout2, receiverAddressLayout;
        private TextView remarkView, orderTypeView, orderStateView, subsidyView, payTextView;
        private TextView baseCostView, goodsInfoView, goodsTitleView, sendAddressView, distanceView;
        private TextView receiveDistanceView, sendDistanceView, costAgentView, insuredView,insuredAmountView;
        private TextView helpTypeView,helpTypeDetailView,helpTimeView;
        private TextView distanceDescView;        //实际距离、直线距离文字
        private LinearLayout helpTimeLayout;
        private TextView scanTipView;
        private TagView subsidyTags;

        OrderViewHolder(View itemView) {
            super(itemView);
            // For the header there is nothing to look up, so every field stays null.
            // onBindViewHolder returns early for position 0, so these fields are never read for
            // it.
            if(itemView==headerView){
                return;
            }
            insuredAmountView = (TextView) itemView.findViewById(R.id.tv_orderList_insuredAmount);
            insuredView = (TextView) itemView.findViewById(R.id.tv_grabOrder_insured);
            helpTypeView = (TextView) itemView.findViewById(R.id.txt_orderList_helpType);
            helpTimeLayout = (LinearLayout) itemView.findViewById(R.id.layout_orderList_helpTime);
            helpTimeView = (TextView) itemView.findViewById(R.id.txt_orderList_helpTime);
            helpTypeDetailView = (TextView) itemView.findViewById(R.id.txt_orderList_helpTypeDetail);
            costAgentView = (TextView) itemView.findViewById(R.id.txt_orderList_costAgent);
            distanceView = (TextView) itemView.findViewById(R.id.txt_orderList_distance);
            distanceDescView = (TextView) itemView.findViewById(R.id.txt_orderList_distanceDescription);
            distanceLayout1 = (LinearLayout) itemView.findViewById(R.id.layout_grabOrderList_distance1);
            distanceLayout2 = (LinearLayout) itemView.findViewById(R.id.layout_grabOrderList_distance2);
            baseCostView = (TextView) itemView.findViewById(R.id.txt_orderList_baseCost);
            subsidyView = (TextView) itemView.findViewById(R.id.txt_orderList_subsidy);
            vipIcon = (ImageView) itemView.findViewById(R.id.img_orderList_vip);
            subsidyTags = (TagView) itemView.findViewById(R.id.grid_orderListItem_subsidy);
            itemBackground = itemView.findViewById(R.id.bg_orderList_item);
            distanceFrame = (FrameLayout) itemView.findViewById(R.id.layout_grabOrderList_distance);
            senderAddressIcon = (ImageView) itemView.findViewById(R.id.ic_orderList_senderAddress);
            pictureView = (ImageView) itemView.findViewById(R.id.img_orderListItem_picture);
            stampView = (ImageView) itemView.findViewById(R.id.img_orderListItem_stamp);
            scanTipView = (TextView) itemView.findViewById(R.id.txt_orderList_scanTip);
            receiveButton = (Button) itemView.findViewById(R.id.btn_orderList_receive);
            line1 = (ImaginaryLine) itemView.findViewById(R.id.line_item_1);
            line2 = (ImaginaryLine) itemView.findViewById(R.id.line_item_2);
            line3 = (ImaginaryLine) itemView.findViewById(R.id.line_item_3);
            line4 = (ImaginaryLine) itemView.findViewById(R.id.line_item_4);
            jiIcon = (ImageView) itemView.findViewById(R.id.jiimg);
            myIcon = (ImageView) itemView.findViewById(R.id.myimg);
            goodsTitleView = (TextView) itemView.findViewById(R.id.txt_orderList_goodsTitle);
            orderStateView = (TextView) itemView.findViewById(R.id.order_state_text);
            sendDistanceView = (TextView) itemView.findViewById(R.id.send_distance);
            receiveDistanceView = (TextView) itemView.findViewById(R.id.receive_distance);
            sendAddressView = (TextView) itemView.findViewById(R.id.txt_orderList_sendAddress);
            receiverAddressLayout = (LinearLayout) itemView.findViewById(R.id.layout_orderList_receiverAddress);
            goodsInfoView = (TextView) itemView.findViewById(R.id.txt_orderList_goodsInfo);
            routeIcon = (ImageView) itemView.findViewById(R.id.btn_orderListItem_route);
            payTextView = (TextView) itemView.findViewById(R.id.payText);
            orderTypeView = (TextView) itemView.findViewById(R.id.txt_orderList_type);
            remarkView = (TextView) itemView.findViewById(R.id.txt_orderList_remark);

            receiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns -1 while the row is being removed or laid out. A
                    // position past the last order means the data has changed, so the list is
                    // refreshed instead of acting on a wrong order.
                    int pos = getAdapterPosition();
                    if(headerView != null) {
                        if (pos >= (orders.size()+1) || pos == -1) {
                            refresh();
                            return;
                        }
                    }else{
                        if (pos >= orders.size() || pos == -1) {
                            refresh();
                            return;
                        }
                    }
                    // Converts the adapter position to a list index by subtracting the header row.
                    OrderItemBean order = (headerView==null) ? orders.get(pos) : orders.get(pos-1);
                    confirmDialog = new ReceiveOrderCountDialog(mContext, order.orderId);
                    confirmDialog.show();
                    // The grab request is sent only when the dialog reports that it finished, and
                    // only for the order captured at the moment of the click.
                    confirmDialog.setFinishListener(() -> grabOrder(order));
                }
            });
            routeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    // Riders whose checkFlag differs from CODE_2402 get a toast and no map. The
                    // toast uses the stored checkMsg, or the default text when none is stored.
                    if (!PrefKeys.CODE_2402.equals(AppConfig.checkFlag)) {
                        String checkMsg = ConstantPrefs.getPrefString(mContext, "checkMsg");
                        if (TextUtils.isEmpty(checkMsg)) {
                            checkMsg = "审核未通过，无法执行该操作";
                        }
                        ToastUtils.showToast(mContext, checkMsg);
                        return;
                    }
                    // Uses the same stale-position guard as the receive button.
                    if(headerView != null) {
                        //有头上的时候,如果pos比item总长度加1大，那只有headerView，需要刷新
                        if(pos >= (orders.size()+1) || pos == -1) {
                            refresh();
                            return;
                        }
                    }else {
                        if (pos >= orders.size() || pos == -1) {
                            refresh();
                            return;
                        }
                    }
                    OrderItemBean order = headerView == null?  orders.get(pos) : orders.get(pos-1);
                    // The route screen is the order map: it routes from the rider to the sender
                    // (isToSender, targetLat/targetLon) and shows the sender's address.
                    Intent intent = new Intent(mContext, PartActivityP24MainMap.class);
                    // isDmOrder and isHelpOrder come from the same flag pairs that choose the bind
                    // method. isNearBuy is true when nearByPurchase is "00". The coordinates must
                    // parse as doubles.
                    intent.putExtra("isToSender", true);
                    intent.putExtra("targetLat", Double.parseDouble(order.sendLat));
                    intent.putExtra("targetLon", Double.parseDouble(order.sendLon));
                    intent.putExtra("address", order.sendAddr);
                    intent.putExtra("isDmOrder", ("3806".equals(order.orderFlag) || "3807".equals(order.orderFlag)));
                    intent.putExtra("isNearBuy", "00".equals(order.nearByPurchase));
                    intent.putExtra("isHelpOrder", ("3810".equals(order.orderFlag) || "3811".equals(order.orderFlag)));
                    intent.putExtra("from", 3);
                    intent.putExtra("sendLat", Double.parseDouble(order.sendLat));
                    intent.putExtra("sendLon", Double.parseDouble(order.sendLon));
                    intent.putExtra("senderAddress", order.sendAddr);
                    intent.putExtra("order_id", order.orderId);
                    intent.putParcelableArrayListExtra("receiverList", order.lAddrRece);
                    mContext.startActivity(intent);
                }
            });
        }

        /**
         * 代买订单
         */
        void bindDmOrder(OrderItemBean item) {
            // Fills a row for flags 3806 and 3807. The pay text is hidden, and the state tag uses
            // the dm tag background.
            goodsTitleView.setText("购买物品");
            remarkView.setVisibility(View.GONE);
            goodsInfoView.setText(item.orderNote);
            senderAddressIcon.setImageResource(R.drawable.icon_gou);
            itemBackground.setBackgroundResource(R.drawable.bg_order_list_dm);
            orderTypeView.setBackgroundResource(R.mipmap.home_biaoqian_xindingdan);
            orderTypeView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            orderTypeView.setTextSize(16);
            orderTypeView.setText("代买");
            payTextView.setVisibility(View.GONE);
            orderStateView.setBackgroundResource(R.drawable.ic_order_tag_dm);
            // When nearByPurchase is "00" the whole receiver side of the distance strip is hidden.
            // Otherwise it shows the first receiver's distance, so lAddrRece must not be empty.
            // The label is 骑行距离 when transPort is "1600" and 驾车距离 otherwise.
            if ("00".equals(item.nearByPurchase)) {
                jiIcon.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
                receiveDistanceView.setVisibility(View.GONE);
                line4.setVisibility(View.GONE);
            } else {
                jiIcon.setVisibility(View.VISIBLE);
                jiIcon.setImageResource(R.drawable.icon_gou_big);
                line3.setVisibility(View.VISIBLE);
                receiveDistanceView.setVisibility(View.VISIBLE);
                String distance = item.transPort.equals("1600") ? String.format("骑行距离\n%s公里", item.lAddrRece.get(0).distance) : String.format("驾车距离\n%s公里", item.lAddrRece.get(0).distance);
                receiveDistanceView.setText(distance);
                line4.setVisibility(View.VISIBLE);
            }
            // Redraws the distance frame after its children change visibility.
            distanceFrame.invalidate();
        }

        /**
         * Binds the community style: agent cost hidden, purchase-style goods text, and the first
         * receiver's distance always shown with the same riding or driving label rule. lAddrRece
         * must therefore not be empty.
         */
        void bindCommunityOrder(OrderItemBean item) {
            costAgentView.setVisibility(View.GONE);
            goodsTitleView.setText("购买物品");
            remarkView.setVisibility(View.GONE);
            goodsInfoView.setText(item.orderNote);
            senderAddressIcon.setImageResource(R.mipmap.icon_shang);
            itemBackground.setBackgroundResource(R.drawable.bg_order_list_sq);
            orderTypeView.setBackgroundResource(R.mipmap.bg_labe_shequ);
            orderTypeView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            orderTypeView.setTextSize(16);
            orderTypeView.setText("社区");
            orderStateView.setBackgroundResource(R.mipmap.bg_go_shequ);
            jiIcon.setVisibility(View.VISIBLE);
            jiIcon.setImageResource(R.mipmap.icon_shang_big);
            line3.setVisibility(View.VISIBLE);
            receiveDistanceView.setVisibility(View.VISIBLE);
            String distance = item.transPort.equals("1600") ? String.format("骑行距离\n%s公里", item.lAddrRece.get(0).distance) : String.format("驾车距离\n%s公里", item.lAddrRece.get(0).distance);
            receiveDistanceView.setText(distance);
            line4.setVisibility(View.VISIBLE);
            distanceFrame.invalidate();
        }

        void bindSendOrder(OrderItemBean item) {
            // Only a non-empty orderNote shows the remark, prefixed by buildRemark.
            goodsInfoView.setText(item.goodsInfo);
            if (!TextUtils.isEmpty(item.orderNote)) {
                remarkView.setVisibility(View.VISIBLE);
                remarkView.setText(buildRemark(item.orderNote));
            } else {
                remarkView.setVisibility(View.GONE);
            }
            goodsTitleView.setText("所寄物品");
            orderTypeView.setBackgroundResource(R.drawable.ic_main_top_order);
            orderTypeView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            orderTypeView.setTextSize(16);
            jiIcon.setVisibility(View.VISIBLE);
            line3.setVisibility(View.VISIBLE);

            // Scan tip text comes from tipsMsg and is hidden when that is empty.
            if (TextUtils.isEmpty(item.tipsMsg)) {
                scanTipView.setVisibility(View.GONE);
            } else {
                scanTipView.setVisibility(View.VISIBLE);
                scanTipView.setText(item.tipsMsg);
            }

            receiveDistanceView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE, so the empty agent-cost slot still takes its space in
            // the layout.
            if(TextUtils.isEmpty(item.costAgent) || "0".equals(item.costAgent)) {
                costAgentView.setVisibility(View.INVISIBLE);
            } else {
                costAgentView.setVisibility(View.VISIBLE);
                costAgentView.setText(String.format(Locale.CHINA, "代收货款:%s元", item.costAgent));
            }
            // With more than one receiver, the single-address strip is swapped for a chain of
            // icons, dashed lines and distance texts built in code. The chain is cleared first
            // because the holder may be recycled.
            if (item.lAddrRece.size() > 1) {
                distanceLayout2.removeAllViews();
                distanceLayout1.setVisibility(View.GONE);
                distanceLayout2.setVisibility(View.VISIBLE);
                CharSequence title = "同城",
                        description = "一寄多收";
                // The order type label gets a second line, and the text passed as the highlight
                // gets a 10sp size in pixels.
                orderTypeView.setText(DensityUtils.highlightText(title + "\n" + description, description, (int) DensityUtils.spToPx(mContext, 10)));
                for (int i = 0; i < item.lAddrRece.size(); i++) {
                    ImageView icon1, icon2;
                    TextView textView;
                    icon1 = createIconView();
                    textView = createTextView();
                    String distance = item.transPort.equals("1600") ?
                            String.format("骑行距离\n%s公里", item.lAddrRece.get(i).distance) :
                            String.format("驾车距离\n%s公里", item.lAddrRece.get(i).distance);
                    // For two receivers the chain reads: wo icon, line, sender distance, line, ji
                    // icon, line, first receiver distance, line, shou icon. The second receiver
                    // then adds line, its distance, line, shou icon, for 13 views in all.
                    if (i == 0) {
                        textView.setText(item.senderDistanceStr);
                        icon1.setImageResource(R.drawable.icon_wo_big);
                        distanceLayout2.addView(icon1);
                        distanceLayout2.addView(createDashedLine());
                        distanceLayout2.addView(textView);
                        distanceLayout2.addView(createDashedLine());

                        icon1 = createIconView();
                        icon1.setImageResource(R.drawable.icon_ji_big);
                        distanceLayout2.addView(icon1);
                        distanceLayout2.addView(createDashedLine());

                        textView = createTextView();
                        textView.setText(distance);
                        distanceLayout2.addView(textView);
                        distanceLayout2.addView(createDashedLine());
                        // A fresh view is needed here because the previous icon1 already holds the
                        // ji image and sits in the layout. The shou image below goes on this new
                        // view.
                        icon1 = createIconView();
                    } else {
                        distanceLayout2.addView(createDashedLine());
                        textView.setText(distance);
                        distanceLayout2.addView(textView);
                        distanceLayout2.addView(createDashedLine());
                    }
                    icon1.setImageResource(R.drawable.icon_shou_big);
                    distanceLayout2.addView(icon1);
                }
            } else {
                // With exactly one receiver, the layout's own receiver distance view is used.
                // lAddrRece must still hold at least one entry, because get(0) is read.
                orderTypeView.setText("同城");
                String distance = item.transPort.equals("1600") ? String.format("骑行距离\n%s公里", item.lAddrRece.get(0).distance) : String.format("驾车距离\n%s公里", item.lAddrRece.get(0).distance);
                receiveDistanceView.setText(distance);
            }
            line4.setVisibility(View.VISIBLE);
            distanceFrame.invalidate();
            senderAddressIcon.setImageResource(R.drawable.icon_ji);
            // When empType is "1701" and the order's VIP level is not "4500", the VIP background
            // and icon win and the per-flag styling below is skipped. Flags not listed in the
            // switch keep the label set above.
            if (AppConfig.empType.equals("1701") && !item.userVipLevel.equals("4500")) {
                itemBackground.setBackgroundResource(R.drawable.bg_order_list_vip_order);
                vipIcon.setVisibility(View.VISIBLE);
            } else {
                switch (item.orderFlag) {
                    case "3813":
                        // Flag 3813 replaces the "同城" text set above with its own two-line label
                        // and a smaller font.
                        orderTypeView.setBackgroundResource(R.drawable.highend_bg_orderkindlable);
                        orderTypeView.setTextColor(ContextCompat.getColor(mContext, R.color.nowFontColor));
                        orderTypeView.setTextSize(14);
                        orderTypeView.setText("高端\n专送");
                        orderStateView.setBackgroundResource(R.drawable.bg_order_list_tag_high_end);
                        itemBackground.setBackgroundResource(R.drawable.bg_order_list_high_end_order);
                        break;
                    case "3801":
                        itemBackground.setBackgroundResource(R.drawable.bg_order_list_new_order);
                        break;
                    case "3802":
                        itemBackground.setBackgroundResource(R.drawable.bg_order_list_price_order);
                        orderStateView.setBackgroundResource(R.drawable.ic_order_tag_tc);
                        break;
                    case "3803":
                        orderStateView.setBackgroundResource(R.drawable.ic_order_tag_tc);
                        itemBackground.setBackgroundResource(R.drawable.bg_order_list_car_order);
                        break;
                    case "3805":
                        orderStateView.setBackgroundResource(R.drawable.ic_order_tag_tc);
                        itemBackground.setBackgroundResource(R.drawable.bg_order_list_appointment_order);
                        break;
                }
            }
        }

        void bindDistanceInfo(OrderItemBean order) {
            // 判断是直线距离还是实际距离
            if (order.senderDistanceStr.contains("直线")) {
                distanceDescView.setText("直线距离");
            } else {
                distanceDescView.setText("实际距离");
            }
            // Removes the label prefixes and puts "<" in front: "直线距离\n80.0米" is shown as
            // "<80.0米".
            distanceView.setText(String.format("<%s",order.senderDistanceStr.replaceAll("直线距离\n", "").replace("实际距离\n","")));
            helpTypeView.setText(order.goodsInfo);
            helpTypeDetailView.setText(order.orderNote);
            if (TextUtils.isEmpty(order.helpTime)) {
                helpTimeLayout.setVisibility(View.GONE);
            } else {
                helpTimeLayout.setVisibility(View.VISIBLE);
                helpTimeView.setText(order.helpTime);
            }
            distanceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Follows the same measure-on-tap rule as sendDistanceView in
                    // onBindViewHolder: it is ignored once measured, disabled for 2 seconds, and
                    // its result goes to onTaggedDistance.
                    if (order.senderDistanceStr.contains("实际")) {
                        return;
                    }
                    distanceView.setEnabled(false);
                    distanceView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            distanceView.setEnabled(true);
                        }
                    }, 2000);
                    LatLonPoint start = new LatLonPoint(AppConfig.latitude, AppConfig.longitude);
                    LatLonPoint end = new LatLonPoint(Double.parseDouble(order.sendLat), Double.parseDouble(order.sendLon));
                    DistanceMeasurer.measureDistanceWithTag(mContext, order.orderId, 2, start, end, cityName, OrderListAdapter.this);
                }
            });
        }
    }

    private void grabOrder(final OrderItemBean order) {
        // mContext must be a BaseActivity. Its loading indicator is shown here and dismissed in
        // every branch of handleResponse and in onError.
        final BaseActivity activity = (BaseActivity) mContext;
        PrefKeys.tapTime = System.currentTimeMillis();
        activity.showLoading(false);
        // The grab request carries the order id and the rider's current coordinates as strings,
        // wrapped by ApiRequests.applySchedulers before it is subscribed.
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().grabOrder(order.orderId, String.valueOf(AppConfig.latitude), String.valueOf(AppConfig.longitude)))
                .subscribe(new Observer<GrabOrderBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(GrabOrderBean grabOrderBean) {
                        handleResponse(grabOrderBean);
                    }

                    public void handleResponse(GrabOrderBean grabOrderBean) {
                        //抢单成功
                        if (100 == grabOrderBean.errorcode) {
                            if (!"1804".equals(AppConfig.workStatus)) {
                                AppConfig.workStatus = "1802";
                                ConstantPrefs.putPrefString(mContext, "WORK_STATUS", "1802");
                            }
                            //跳转到第一步
                            Intent intent;
                            //代买
                            if ("3806".equals(order.orderFlag) || "3807".equals(order.orderFlag)) {
                                intent = new Intent(mContext, DmOrderStepActivity.class);
                            } else if ("3811".equals(order.orderFlag) || "3810".equals(order.orderFlag)) {
                                intent = new Intent(mContext, HelpOrderStepActivity.class);
                                //自定义订单
                            } else if ("1310".equals(grabOrderBean.data.orderSource)) {
                                intent = new Intent(mContext, CustomOrderStepActivity.class);
                                //普通订单
                            } else {
                                intent = new Intent(mContext, OrderStepActivity.class);
                            }
                            intent.putExtra("orderID", order.orderId);
                            mContext.startActivity(intent);

                            ToastUtils.showToast(mContext, grabOrderBean.message);
                        } else if (grabOrderBean.errorcode == 0) {
                            if (grabOrderBean.data != null && grabOrderBean.data.insurance) {
                                ApiRequests.openActionUrl((Activity) mContext, "insurance", "骑士保险");
                            } else {
                                ToastUtils.showToast(mContext, grabOrderBean.message);
                            }

                        } else {
                            ToastUtils.showToast(mContext, grabOrderBean.message);
                        }
                        activity.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Network or parse failures are shown through ApiRequests.showError, and
                        // the loading indicator is still dismissed.
                        ApiRequests.showError(mContext, throwable);
                        activity.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private ImageView createIconView() {
        ImageView imageView = new ImageView(mContext);
        // A 28dp square icon scaled to fill, used as a stop in the multi-receiver chain.
        imageView.setLayoutParams(new LinearLayout.LayoutParams((int) DensityUtils.dpToPx(mContext, 28), (int) DensityUtils.dpToPx(mContext, 28)));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    /**
     * Wrap-content 14sp label in mainFontColor, used for the distances in the chain.
     */
    private TextView createTextView() {
        TextView textView = new TextView(mContext);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setTextSize(14);
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.mainFontColor));
        return textView;
    }

    private ImaginaryLine createDashedLine() {
        // A grey dashed connector 25dp wide and 2dp tall. The constructor's arguments are passed
        // as they stand.
        ImaginaryLine line2 = new ImaginaryLine(mContext, 2, (int) DensityUtils.dpToPx(mContext, 1),
                Color.parseColor("#858585"), 8, 4);
        line2.setLayoutParams(new LinearLayout.LayoutParams((int) DensityUtils.dpToPx(mContext, 25), (int) DensityUtils.dpToPx(mContext, 2)));
        return line2;
    }

    private SpannableString buildRemark(String msg) {
        String remarkTitle = "备注 ";
        // Builds "备注 " followed by msg and passes the "备注 " part to highlightText at 12sp,
        // converted to pixels. "急" becomes "备注 急".
        String remarkContent = String.format(remarkTitle + "%s", msg);
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, mContext.getResources().getDisplayMetrics());
        return DensityUtils.highlightText(remarkContent,remarkTitle, textSize);
    }

    private void removeItemAt(int pos) {
        // Callers must remove the bean from orders before calling this. The empty image is shown
        // only when the list is empty and the network is connected, so an offline empty list does
        // not show it.
        notifyItemRemoved(pos);
        if (emptyView == null) {
            return;
        }
        if (orders.size() == 0 && NetworkUtils.isNetworkConnected(mContext)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void refresh() {
        // Rebinds every row. Once the cache holds more than 300 entries it is emptied, and every
        // distance has to be measured again.
        notifyDataSetChanged();

        if(distanceCache.size()>300){
            distanceCache.clear();
        }
        if (emptyView == null) {
            return;
        }
        if (orders.size() == 0 && NetworkUtils.isNetworkConnected(mContext)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the index in orders, not the adapter position. Add one while a header is set.
     * Returns -1 if the id is not found.
     */
    public int indexOfOrder(String orderId) {
        if (null == orders) {
            return -1;
        }
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).orderId.equals(orderId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the live list the adapter reads from, so callers who change it must then call
     * refresh or a notify method.
     */
    public List<OrderItemBean> getOrders() {
        if (null == orders) {
            orders = new ArrayList<>();
        }
        return orders;
    }

    /**
     * Optional. Without it, refresh and removeItemAt skip the empty-state toggle.
     */
    public void setEmptyView(ImageView view) {
        emptyView = view;
    }

}
