/*
 * Binds a list of order items into grab-list cards in a RecyclerView, restyling each recycled card
 * from the item's display flag, VIP color and subsidy amounts. Tapping a card's grab button opens
 * a countdown dialog; when the countdown finishes, a grab request is posted, and error code 100
 * opens an order-step screen. Tapping the route button opens a map screen with the order's
 * addresses and coordinates. An item whose startAni is non-null plays a stamp animation when
 * bound, and afterwards the item whose order id equals that value is removed. An optional
 * empty-state image is updated after each removal or full refresh.
 */
package com.pt365.adapter;

import com.fenvilin.pt.delivery.AppConfig;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pt365.activity.DmOrderStepActivity;
import com.pt365.activity.OrderStepActivity;
import com.pt365.activity.PartActivityP24MainMap;
import com.pt365.common.AppSession;
import com.fenvilin.pt.delivery.BaseActivity;
import com.pt365.common.Constants;
import com.pt365.common.bean.OrderItemBean;
import com.pt365.common.http.HttpAddressValues;
import com.pt365.common.http.HttpCallback;
import com.pt365.common.http.HttpCommonParams;
import com.pt365.common.http.HttpUtil;
import com.fenvilin.pt.delivery.ReceiveOrderCountDialog;
import com.pt365.common.view.ImaginaryLine;
import com.fenvilin.pt.delivery.NetworkUtils;
import com.fenvilin.pt.delivery.ConstantPrefs;
import com.fenvilin.pt.delivery.ToastUtils;
import com.pt365.utils.Util;
import com.fenvilin.pt.delivery.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 */


public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderHolder> {

    /**
     * Backing list, also handed out by getList_adapter. Its indexes are the adapter positions, so
     * every change to it must be followed by a notify call before the RecyclerView binds again.
     */
    private List<OrderItemBean> list_adapter;
    /**
     * Used for inflation and resources, and also cast to Activity and BaseActivity for HTTP calls,
     * the loading UI and starting screens. It must therefore be an activity extending
     * BaseActivity, or those casts throw ClassCastException.
     */
    private Context mContext;
    /**
     * Last grab-confirm dialog opened, together with the order id it was opened for. startAniStamp
     * compares against this id to close the dialog when that order is stamped out.
     */
    private ReceiveOrderCountDialog receiveOrderCountDialog;
    private String receiveOrderCountDialogOrderId;
    /**
     * Optional empty-state image supplied through setImg_grabOrder_noData; while it is null, both
     * notify helpers skip the empty-state update.
     */
    private ImageView img_grabOrder_noData;

    /**
     * Starts with an empty list so getItemCount and getPositionById work before any data is added.
     */
    public OrderListAdapter(Context mContext) {
        this.mContext = mContext;
        list_adapter = new ArrayList<>();
    }

    @Override
    public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout, so every holder has the full view set regardless of
        // order type, and the bind code decides what is shown.
        return new OrderHolder(LayoutInflater.from(mContext).inflate(R.layout.part_adapter_p1_1_1_grab_new, parent, false));
    }

    @Override
    public int getItemCount() {
        // Reports zero while the list is null.
        return list_adapter == null ? 0 : list_adapter.size();
    }

    @Override
    public void onBindViewHolder(final OrderHolder mHolder, final int position) {

        // Hides the stamp and picture and stops any stamp animation left over from the order this
        // holder showed before.
        mHolder.img_orderListItem_stamp.setVisibility(View.GONE);
        mHolder.img_orderListItem_picture.setVisibility(View.GONE);
        mHolder.img_orderListItem_stamp.clearAnimation();

        // The three subsidy slots are gathered into four parallel lists. Each positive subsidy
        // fills index 0 and then removes that index from all four lists, so the next subsidy lands
        // in the next free slot.
        List<LinearLayout> layList = new ArrayList<>();
        List<TextView> titleList = new ArrayList<>();
        List<TextView> moneyList = new ArrayList<>();
        List<ImageView> imgList = new ArrayList<>();
        layList.add(mHolder.subLay1);
        layList.add(mHolder.subLay2);
        layList.add(mHolder.subLay3);
        titleList.add(mHolder.subTitle1);
        titleList.add(mHolder.subTitle2);
        titleList.add(mHolder.subTitle3);
        moneyList.add(mHolder.subMoney1);
        moneyList.add(mHolder.subMoney2);
        moneyList.add(mHolder.subMoney3);
        imgList.add(mHolder.subImg1);
        imgList.add(mHolder.subImg2);
        imgList.add(mHolder.subImg3);

        // Empty slots are INVISIBLE rather than GONE, so they keep their space in the layout, and
        // their icon, text and background are cleared.
        for (int i = 0; i < 3; i++) {
            layList.get(i).setVisibility(View.INVISIBLE);
            layList.get(i).setBackgroundResource(0);
            imgList.get(i).setImageResource(0);
            titleList.get(i).setText("");
            moneyList.get(i).setText("");
        }

        // position comes from the RecyclerView and is below getItemCount, so it indexes the list
        // directly.
        OrderItemBean itemBean = list_adapter.get(position);
        String displayFlag = itemBean.displayFlag;
        String orderType = itemBean.orderFlag;
        String color = itemBean.color;

        // isVip starts false and is set only in the default branch. Later it chooses between the
        // two subsidy icon sets.
        boolean isVip = false;
        // Baseline style for a plain card: white text and lines, yellow amounts, default icons,
        // tag hidden and freeze row shown. The switch below overrides parts of it per order type.
        mHolder.btn_orderList_receive.setBackgroundResource(R.mipmap.bg_btn_main_item_vip);
        mHolder.line_item_1.setLineColor(ContextCompat.getColor(mContext, R.color.white));
        mHolder.line_item_2.setLineColor(ContextCompat.getColor(mContext, R.color.white));
        mHolder.line_item_3.setLineColor(ContextCompat.getColor(mContext, R.color.white));
        mHolder.line_item_4.setLineColor(ContextCompat.getColor(mContext, R.color.white));
        mHolder.send_distance.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        mHolder.distance2Tv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        mHolder.subTitle1.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        mHolder.subTitle2.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        mHolder.subTitle3.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        mHolder.subMoney1.setTextColor(Color.parseColor("#FFF900"));
        mHolder.subMoney2.setTextColor(Color.parseColor("#FFF900"));
        mHolder.subMoney3.setTextColor(Color.parseColor("#FFF900"));
        mHolder.txt_item_priceTitle.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        mHolder.costsTv.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        mHolder.sub1.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        mHolder.sub2.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        mHolder.sub3.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        mHolder.payText.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        mHolder.payText.setVisibility(View.VISIBLE);
        mHolder.myimg.setImageResource(R.mipmap.home_icon_wo1);
        mHolder.jiimg.setImageResource(R.mipmap.icon_yijiedan_ji1);
        mHolder.shouimg.setImageResource(R.mipmap.home_icon_shou1);
        mHolder.order_state_text.setBackgroundResource(R.drawable.ic_order_tag_tc);
        mHolder.order_state_text.setVisibility(View.GONE);
        mHolder.layout_item_dongjie.setVisibility(View.VISIBLE);
        mHolder.txt_item_carSubsidy.setVisibility(View.GONE);
        // colorFont is prefixed with # and passed to Color.parseColor, which accepts six or eight
        // hex digits. Any other value makes parseColor throw IllegalArgumentException during bind.
        mHolder.order_state_text.setTextColor(Color.parseColor("#"+itemBean.colorFont));//order_state
        mHolder.txt_orderList_goodsTitle.setVisibility(View.GONE);
        mHolder.txt_orderList_goodsInfo.setVisibility(View.GONE);
        // The remark background and padding are reset here because only the default branch gives
        // the remark a line-colored background with 14dp side padding.
        mHolder.txt_orderList_remark.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        mHolder.txt_orderList_remark.setPadding(0, 0, 0, 0);

        // Assigned in every branch of the switch, then shown in txt_orderList_goodsInfo after the
        // subsidies are laid out.
        String goodsInfo;
        // A switch on a String throws NullPointerException when the value is null, so every item
        // must carry a displayFlag.
        switch (displayFlag) {
            // 3806 rows keep the goods title and info hidden by the reset, hide the payment text,
            // prefix the remark with the purchase heading, and show orderAppointment in the tag.
            case "3806":
                goodsInfo = itemBean.sendGoodsName;
                mHolder.txt_orderList_goodsTitle.setText("购买物品");
                mHolder.ic_orderList_senderAddress.setImageResource(R.drawable.ic_route_buy_oval);
                mHolder.bg_orderItem.setBackgroundResource(R.drawable.part_p1_1_1_to_buy);
                mHolder.bg_orderItem_top.setImageResource(R.drawable.ic_order_list_top_dm);
                mHolder.btn_orderList_receive.setBackgroundResource(R.drawable.shape_bg_btn_grab_dm_order);
                mHolder.ordertype_tv.setBackgroundResource(R.mipmap.home_biaoqian_xindingdan);
                mHolder.ordertype_tv.setText("代买");
                mHolder.payText.setVisibility(View.GONE);
                mHolder.order_state_text.setVisibility(View.VISIBLE);
                mHolder.order_state_text.setBackgroundResource(R.drawable.ic_order_tag_dm);
                mHolder.order_state_text.setText(itemBean.orderAppointment);
                mHolder.ic_item_dongjie.setVisibility(View.GONE);
                // On these rows the freeze field shows userPayAmount instead of a frozen insured
                // cost, and the freeze info icon is hidden.
                mHolder.dongjie.setText(itemBean.userPayAmount);
                mHolder.txt_orderList_remark.setText(getRemarkContent(itemBean.orderNote, true));

                //判断是否为附近代购
                if ("00".equals(itemBean.nearbyPurchase)) {
                    // When nearbyPurchase is "00", the second leg's icon, dashed lines and
                    // distance are hidden, leaving only the first distance. Any other value,
                    // including null, shows them with the purchase icon.
                    mHolder.jiimg.setVisibility(View.GONE);
                    mHolder.line_item_3.setVisibility(View.GONE);
                    mHolder.distance2Tv.setVisibility(View.GONE);
                    mHolder.line_item_4.setVisibility(View.GONE);
                } else {
                    mHolder.jiimg.setVisibility(View.VISIBLE);
                    mHolder.jiimg.setImageResource(R.drawable.ic_grab_order_list_buy);
                    mHolder.line_item_3.setVisibility(View.VISIBLE);
                    mHolder.distance2Tv.setVisibility(View.VISIBLE);
                    mHolder.line_item_4.setVisibility(View.VISIBLE);
                }
                // Requests a redraw of the distance row after its children's visibility has
                // changed.
                mHolder.layout_grabOrderList_distance.invalidate();
                break;

            // Styled exactly like 3806, so a change to one case has to be copied to the other to
            // keep them matching.
            case "3807":
                goodsInfo = itemBean.sendGoodsName;
                mHolder.txt_orderList_goodsTitle.setText("购买物品");
                mHolder.ic_orderList_senderAddress.setImageResource(R.drawable.ic_route_buy_oval);
                mHolder.bg_orderItem.setBackgroundResource(R.drawable.part_p1_1_1_to_buy);
                mHolder.bg_orderItem_top.setImageResource(R.drawable.ic_order_list_top_dm);
                mHolder.btn_orderList_receive.setBackgroundResource(R.drawable.shape_bg_btn_grab_dm_order);
                mHolder.ordertype_tv.setBackgroundResource(R.mipmap.home_biaoqian_xindingdan);
                mHolder.ordertype_tv.setText("代买");
                mHolder.payText.setVisibility(View.GONE);
                mHolder.order_state_text.setBackgroundResource(R.drawable.ic_order_tag_dm);
                mHolder.order_state_text.setVisibility(View.VISIBLE);
                mHolder.order_state_text.setText(itemBean.orderAppointment);
                mHolder.ic_item_dongjie.setVisibility(View.GONE);
                mHolder.dongjie.setText(itemBean.userPayAmount);
                mHolder.txt_orderList_remark.setText(getRemarkContent(itemBean.orderNote, true));

                //判断是否为附近代购
                if ("00".equals(itemBean.nearbyPurchase)) {
                    mHolder.jiimg.setVisibility(View.GONE);
                    mHolder.line_item_3.setVisibility(View.GONE);
                    mHolder.distance2Tv.setVisibility(View.GONE);
                    mHolder.line_item_4.setVisibility(View.GONE);
                } else {
                    mHolder.jiimg.setVisibility(View.VISIBLE);
                    mHolder.jiimg.setImageResource(R.drawable.ic_grab_order_list_buy);
                    mHolder.line_item_3.setVisibility(View.VISIBLE);
                    mHolder.distance2Tv.setVisibility(View.VISIBLE);
                    mHolder.line_item_4.setVisibility(View.VISIBLE);
                }
                mHolder.layout_grabOrderList_distance.invalidate();
                break;

            // Covers every other flag. The remark gets a line-colored background with 14dp side
            // padding, the goods title and info are shown, and both legs of the route are visible.
            default:
                mHolder.txt_orderList_remark.setBackgroundColor(ContextCompat.getColor(mContext, R.color.lineColor));
                mHolder.txt_orderList_remark.setPadding((int) Util.dipToPx(mContext, 14), 0, (int) Util.dipToPx(mContext, 14), 0);
                mHolder.txt_orderList_goodsTitle.setText("所寄物品");
                mHolder.txt_orderList_goodsTitle.setVisibility(View.VISIBLE);
                mHolder.txt_orderList_goodsInfo.setVisibility(View.VISIBLE);
                goodsInfo = String.format("%s　%s", itemBean.sendGoodsName, itemBean.sendGoodsWeight);
                mHolder.jiimg.setVisibility(View.VISIBLE);
                mHolder.line_item_3.setVisibility(View.VISIBLE);
                mHolder.distance2Tv.setVisibility(View.VISIBLE);
                mHolder.line_item_4.setVisibility(View.VISIBLE);
                mHolder.layout_grabOrderList_distance.invalidate();
                mHolder.ic_orderList_senderAddress.setImageResource(R.mipmap.dizhi_ji);
                mHolder.ordertype_tv.setBackgroundResource(R.drawable.ic_main_top_order);

                // The VIP style applies only when the rider type equals
                // Constants.ALL_TIME_CAVALIER and the item's color string is exactly "41350b". The
                // comparison is case-sensitive, so "41350B" falls to the plain branch.
                if (AppConfig.empType.equals(Constants.ALL_TIME_CAVALIER) && !TextUtils.isEmpty(color) && color.equals("41350b")) {
                    isVip = true;

                    // Every text, amount and dashed line switches from the white and yellow
                    // baseline to the color parsed from "#41350b".
                    mHolder.payText.setTextColor(Color.parseColor("#41350b"));
                    mHolder.txt_item_priceTitle.setTextColor(Color.parseColor("#41350b"));
                    mHolder.costsTv.setTextColor(Color.parseColor("#41350b"));
                    mHolder.send_distance.setTextColor(Color.parseColor("#41350b"));
                    mHolder.distance2Tv.setTextColor(Color.parseColor("#41350b"));
                    mHolder.subTitle1.setTextColor(Color.parseColor("#41350b"));
                    mHolder.subTitle2.setTextColor(Color.parseColor("#41350b"));
                    mHolder.subTitle3.setTextColor(Color.parseColor("#41350b"));
                    mHolder.subMoney1.setTextColor(Color.parseColor("#41350b"));
                    mHolder.subMoney2.setTextColor(Color.parseColor("#41350b"));
                    mHolder.subMoney3.setTextColor(Color.parseColor("#41350b"));
                    mHolder.sub1.setTextColor(Color.parseColor("#41350b"));
                    mHolder.sub2.setTextColor(Color.parseColor("#41350b"));
                    mHolder.sub3.setTextColor(Color.parseColor("#41350b"));
                    mHolder.line_item_1.setLineColor(Color.parseColor("#41350b"));
                    mHolder.line_item_2.setLineColor(Color.parseColor("#41350b"));
                    mHolder.line_item_3.setLineColor(Color.parseColor("#41350b"));
                    mHolder.line_item_4.setLineColor(Color.parseColor("#41350b"));

                    mHolder.bg_orderItem.setBackgroundResource(R.drawable.bg_main_item_vip);
                    mHolder.bg_orderItem_top.setImageResource(R.mipmap.bg_main_item_vip);
                    mHolder.myimg.setImageResource(R.mipmap.ic_main_me_vip);
                    mHolder.jiimg.setImageResource(R.mipmap.ic_main_send_vip);
                    mHolder.shouimg.setImageResource(R.mipmap.ic_main_receive_vip);
                    mHolder.txt_orderList_remark.setText(getRemarkContent(itemBean.orderNote, false));
                    // VIP cards hide the freeze row completely and show orderFlag in the tag only
                    // when it is non-empty; otherwise the tag stays hidden from the reset.
                    mHolder.layout_item_dongjie.setVisibility(View.GONE);
                    if(!TextUtils.isEmpty(orderType)){
                        mHolder.order_state_text.setVisibility(View.VISIBLE);
                        mHolder.order_state_text.setText(orderType);
                    }

                } else {

                    // The plain path picks background, header, button and tag per flag. A flag
                    // other than 3801, 3802, 3803 or 3805 gets nothing more here beyond the
                    // baseline and default-branch settings.
                    mHolder.ic_item_dongjie.setVisibility(View.VISIBLE);
                    switch (displayFlag) {
                        case "3801":
                            mHolder.bg_orderItem.setBackgroundResource(R.drawable.part_p1_1_1_blue_grab);
                            mHolder.bg_orderItem_top.setImageResource(R.drawable.ic_order_list_top_new);
                            mHolder.btn_orderList_receive.setBackgroundResource(R.drawable.shape_bg_btn_grab_new_order);
                            // The freeze text is built as 冻结 + insuredCost + 元; for example,
                            // insuredCost "20" shows 冻结20元.
                            mHolder.dongjie.setText("冻结" + itemBean.insuredCost + "元");
                            mHolder.txt_orderList_remark.setText(getRemarkContent(itemBean.orderNote, false));
                            mHolder.ordertype_tv.setText("同城");
                            break;

                        // Unlike 3801, this case shows orderFlag in the tag, over the same tag
                        // background as the baseline.
                        case "3802":

                            mHolder.order_state_text.setBackgroundResource(R.drawable.ic_order_tag_tc);
                            mHolder.order_state_text.setText(orderType);
                            mHolder.order_state_text.setVisibility(View.VISIBLE);

                            mHolder.bg_orderItem.setBackgroundResource(R.drawable.part_p1_1_1_pink_grab);
                            mHolder.bg_orderItem_top.setImageResource(R.drawable.ic_order_list_top_price);
                            mHolder.btn_orderList_receive.setBackgroundResource(R.drawable.shape_bg_btn_grab_price_order);
                            mHolder.dongjie.setText("冻结" + itemBean.insuredCost + "元");
                            mHolder.txt_orderList_remark.setText(getRemarkContent(itemBean.orderNote, false));
                            mHolder.ordertype_tv.setText("同城");
                            break;

                        // Same tag handling as 3802, with its own background, header and button
                        // resources.
                        case "3803": //车单
                            mHolder.order_state_text.setBackgroundResource(R.drawable.ic_order_tag_tc);

                            mHolder.order_state_text.setText(orderType);
                            mHolder.order_state_text.setVisibility(View.VISIBLE);

                            mHolder.bg_orderItem.setBackgroundResource(R.drawable.part_p1_1_1_purple_grab);
                            mHolder.bg_orderItem_top.setImageResource(R.drawable.ic_order_list_top_car);
                            mHolder.btn_orderList_receive.setBackgroundResource(R.drawable.shape_bg_btn_grab_car_order);
                            mHolder.dongjie.setText("冻结" + itemBean.insuredCost + "元");
                            mHolder.txt_orderList_remark.setText(getRemarkContent(itemBean.orderNote, false));
                            mHolder.ordertype_tv.setText("同城");

                            break;

                        // 3805 shows orderAppointment in the tag instead of orderFlag.
                        case "3805": //预约单

                            mHolder.order_state_text.setBackgroundResource(R.drawable.ic_order_tag_tc);
                            mHolder.order_state_text.setVisibility(View.VISIBLE);
                            mHolder.order_state_text.setText(itemBean.orderAppointment);

                            mHolder.bg_orderItem.setBackgroundResource(R.drawable.part_p1_1_1_yellow_grab);
                            mHolder.bg_orderItem_top.setImageResource(R.drawable.ic_order_list_top_yy);
                            mHolder.btn_orderList_receive.setBackgroundResource(R.drawable.shape_bg_btn_grab_appointment_order);
                            mHolder.dongjie.setText("冻结" + itemBean.insuredCost + "元");
                            mHolder.txt_orderList_remark.setText(getRemarkContent(itemBean.orderNote, false));
                            mHolder.ordertype_tv.setText("同城");
                            break;
                    }
                }

                break;
        }
        // payWay 1402 or 1403 shows the cash-payment text; any other value shows the online-paid
        // text. equals is called on the literal, so a null payWay does not throw and gives the
        // online-paid text.
        if("1402".equals(itemBean.payWay)||"1403".equals(itemBean.payWay)){
            mHolder.payText.setText("现金支付");
        }else{
            mHolder.payText.setText("已在线支付");
        }

        // The base fee is passed through Util.handleString and then gets 元 appended; both
        // addresses go through the same helper.
        mHolder.costsTv.setText(Util.handleString(itemBean.BasicMatchingFee).concat("元"));
        mHolder.address1Tv.setText(Util.handleString(itemBean.senderAddress));
        mHolder.address2Tv.setText(Util.handleString(itemBean.receiverAddress));

        // Each amount is parsed to whole yuan. A fraction is truncated, and a blank or unparseable
        // value becomes 0, which hides that subsidy.
        int subsidyMoney = parseInt(itemBean.subsidyMoney);

        int carCost = parseInt(itemBean.carCost);

        int nightCost = parseInt(itemBean.nightCost);

        int festivalCost = parseInt(itemBean.festivalCost);

        //天气补助
        if (subsidyMoney > 0) {
            // When positive, the weather subsidy always takes the first slot because nothing has
            // been removed yet; sub1 mirrors the amount as +N元.
            mHolder.sub1.setVisibility(View.VISIBLE);
            mHolder.sub1.setText(String.format("+%s元",String.valueOf(subsidyMoney)));
            layList.get(0).setVisibility(View.VISIBLE);
            layList.get(0).setBackgroundResource(R.drawable.p111_trans_btn);
            if(!isVip){
                imgList.get(0).setImageResource(R.mipmap.home_icon_tianqi);
            }else{
                imgList.get(0).setImageResource(R.mipmap.home_buzhu_tianqi);
            }
            titleList.get(0).setText("天气补助");
            moneyList.get(0).setText("+"+subsidyMoney+"元");
            // Removes the used slot from all four lists, keeping them the same length, so the next
            // positive subsidy writes into the following slot.
            layList.remove(0);
            imgList.remove(0);
            titleList.remove(0);
            moneyList.remove(0);
        } else {
            mHolder.sub1.setVisibility(View.GONE);
            mHolder.sub1.setText("");
        }

        //夜间补助
        if (nightCost > 0) {
            // The night subsidy uses whichever slot is now at index 0: the first if weather was
            // zero, otherwise the second.
            layList.get(0).setVisibility(View.VISIBLE);
            mHolder.sub2.setVisibility(View.VISIBLE);
            mHolder.sub2.setText(String.format("+%s元",String.valueOf(nightCost)));
            layList.get(0).setBackgroundResource(R.drawable.p111_trans_btn);
            if(!isVip){
                imgList.get(0).setImageResource(R.mipmap.home_icon_yejian);
            }else{
                imgList.get(0).setImageResource(R.mipmap.home_buzhu_yejian);
            }
            titleList.get(0).setText("夜间补助");
            moneyList.get(0).setText("+"+nightCost+"元");
            layList.remove(0);
            imgList.remove(0);
            titleList.remove(0);
            moneyList.remove(0);
        } else {
            mHolder.sub2.setVisibility(View.GONE);
            mHolder.sub2.setText("");
        }

        //节日补助
        if (festivalCost > 0) {
            // At most two slots are used before this point, so index 0 exists whenever the
            // festival subsidy is positive.
            layList.get(0).setVisibility(View.VISIBLE);
            mHolder.sub3.setVisibility(View.VISIBLE);
            mHolder.sub3.setText(String.format("+%s元",String.valueOf(festivalCost)));
            layList.get(0).setBackgroundResource(R.drawable.p111_trans_btn);
            if(!isVip){
                imgList.get(0).setImageResource(R.mipmap.home_icon_jieri);
            }else{
                imgList.get(0).setImageResource(R.mipmap.home_buzhu_jieri);
            }
            titleList.get(0).setText("节日补助");
            moneyList.get(0).setText("+"+festivalCost+"元");
            layList.remove(0);
            imgList.remove(0);
            titleList.remove(0);
            moneyList.remove(0);
        } else {
            mHolder.sub3.setVisibility(View.GONE);
            mHolder.sub3.setText("");
        }

        //汽车补助
        if (carCost > 0) {
            // A positive car subsidy switches the second distance label to driving distance and
            // shows the amount beside it; otherwise the riding-distance label is used and the
            // amount is cleared.
            mHolder.distance2Tv.setText(String.format("驾车距离\n%s公里", itemBean.distance));
            mHolder.txt_item_carSubsidy.setVisibility(View.VISIBLE);
            mHolder.txt_item_carSubsidy.setText(String.format("+%s元", String.valueOf(carCost)));

            // The car subsidy takes a slot only if one is left. With weather, night and festival
            // all positive, layList is empty and the car amount appears only in
            // txt_item_carSubsidy. Example: weather 5, night 0, festival 3, car 2 fills slots one,
            // two and three in that order.
            if(layList.size()>0){
                layList.get(0).setVisibility(View.VISIBLE);
                layList.get(0).setBackgroundResource(R.drawable.p111_trans_btn);
                if(!isVip){
                    imgList.get(0).setImageResource(R.mipmap.home_biaoqian_qichebuzhu);
                }else{
                    imgList.get(0).setImageResource(R.mipmap.home_biaoqian_vip_qicheibuzhu);
                }
                titleList.get(0).setText("汽车补助");
                moneyList.get(0).setText("+"+carCost+"元");
                layList.remove(0);
                imgList.remove(0);
                titleList.remove(0);
                moneyList.remove(0);
            }
        } else {
            mHolder.distance2Tv.setText(String.format("骑行距离\n%s公里", itemBean.distance));
            mHolder.txt_item_carSubsidy.setVisibility(View.GONE);
            mHolder.txt_item_carSubsidy.setText("");
        }

        // Both distance texts come straight from the bean; only the second gets a label and the 公里
        // unit added here.
        mHolder.send_distance.setText(itemBean.senderDistanceStr);
        mHolder.txt_orderList_goodsInfo.setText(goodsInfo);
        // startAni doubles as an order id. When it is non-null, the stamp animation runs and, when
        // it ends, the item with that id is removed.
        String startAni = itemBean.startAni;
        if (startAni != null) {
            startAniStamp(mHolder, startAni, itemBean.startAniType);
        }

    }

    //抢单
    private void doGrabOrder(final OrderItemBean itemBean) {
        ((BaseActivity) mContext).showLoading(false);
        // Loading is shown before the request. It is dismissed on error, or on success after the
        // result is handled. The POST carries the order id, date, sender phone, user id and name,
        // and display flag, plus the rider's current latitude and longitude from AppConfig.
        HttpCommonParams params = new HttpCommonParams(HttpAddressValues.APP_INTERFACE_SERVER_ADDRESS + "dispatchOrderTempController/grabAgencyOrdreByControl.do");
        params.addBodyParameter("order_id", itemBean.orderId);
        params.addBodyParameter("employee_lat", "" + AppConfig.latitude); //我的纬度
        params.addBodyParameter("employee_lon", "" + AppConfig.longitude); //我的经度
        params.addBodyParameter("order_date", itemBean.orderDate);
        params.addBodyParameter("sender_phone", itemBean.senderPhone);
        params.addBodyParameter("user_id", itemBean.userId);
        params.addBodyParameter("user_name", itemBean.userName);
        params.addBodyParameter("displayFlag", itemBean.displayFlag);

        HttpUtil.doPost((Activity) mContext, params, new HttpCallback((Activity) mContext, params) {
            @Override
            public void onSuccess(String result) {
                // canContinue and obj are inherited from HttpCallback and are read only after
                // super.onSuccess has run. When canContinue is false, nothing below runs,
                // including dismissLoading.
                super.onSuccess(result);
                if (canContinue) {
                    // errorcode 100 leads to the order-step screen and a toast of the server
                    // message; any other code only shows the server message.
                    if (100 == obj.getInteger("errorcode")) {
                        // The work status becomes 1802, both in memory and in the WORK_STATUS
                        // preference, unless it is already 1804, which is left as it is.
                        if (!"1804".equals(AppConfig.workStatus)){
                            AppConfig.workStatus = "1802";
                            ConstantPrefs.putPrefString(mContext, "WORK_STATUS", "1802");
                        }

                        Intent intent;
                        // 3806 and 3807 orders open DmOrderStepActivity and all others open
                        // OrderStepActivity. Both receive isGrabOrder true and the order id under
                        // orderID.
                        if ("3806".equals(itemBean.displayFlag) || "3807".equals(itemBean.displayFlag)){
                            intent = new Intent(mContext, DmOrderStepActivity.class);
                        }else{
                            intent = new Intent(mContext, OrderStepActivity.class);
                        }
                        intent.putExtra("isGrabOrder", true);
                        intent.putExtra("orderID", itemBean.orderId);
                        mContext.startActivity(intent);
                        ToastUtils.showToast(mContext, obj.getString("message"));
                    } else {
                        ToastUtils.showToast(mContext, obj.getString("message"));
                    }
                    ((BaseActivity) mContext).dismissLoading();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a request error the loading is dismissed, and a fixed grab-failed toast is
                // shown instead of a server message.
                super.onError(ex, isOnCallback);
                ((BaseActivity) mContext).dismissLoading();
                ToastUtils.showToast(mContext, "抢单失败，网络错误");
            }
        });
    }

    /**
     * Parses through float and truncates toward zero: "12.9" gives 12 and "-3.5" gives -3. Null or
     * non-numeric text gives 0, because every exception is swallowed.
     */
    private int parseInt(String str) {
        int value = 0;
        try {
            value = (int) Float.parseFloat(str);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * id is the bound item's startAni value and names the order to remove at the end; startAniType
     * only selects which picture appears under the stamp.
     */
    private void startAniStamp(final OrderHolder mHolder, final String id, final String startAniType) {
        // Closes the grab-confirm dialog if it is open for this order, so the rider cannot confirm
        // an order that is being removed.
        if (receiveOrderCountDialog != null && id.equals(receiveOrderCountDialogOrderId)) {
            if (receiveOrderCountDialog.isShowing()) {
                receiveOrderCountDialog.dismiss();
            }
        }

        // 4007 selects yinzhang_yiquxiao; any other value, including null, selects
        // yinzhang_yibeiqiang.
        if (startAniType != null && "4007".equals(startAniType)){
            mHolder.img_orderListItem_picture.setImageResource(R.mipmap.yinzhang_yiquxiao);
        }else {
            mHolder.img_orderListItem_picture.setImageResource(R.mipmap.yinzhang_yibeiqiang);
        }


        // Phase one: the stamp drops 65dp while shrinking to 75 percent on both axes, all three
        // animators running together.
        mHolder.img_orderListItem_stamp.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(mHolder.img_orderListItem_stamp, "translationY", 0.0F, dip2px(mContext, 65.0F)),
                ObjectAnimator.ofFloat(mHolder.img_orderListItem_stamp, "scaleX", 1.0F, 0.75F),
                ObjectAnimator.ofFloat(mHolder.img_orderListItem_stamp, "scaleY", 1.0F, 0.75F));

        // Phase two, 150 ms, started only when phase one ends: the stamp fades from 0.9 to fully
        // transparent.
        final ObjectAnimator animator_stamp = ObjectAnimator.ofFloat(mHolder.img_orderListItem_stamp, "alpha", 0.90F, 0.0F);
        animator_stamp.setDuration(150);
        animator_stamp.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // After the fade, the item is looked up again by order id rather than by this
                // holder's position, since other removals may have shifted positions. Only the
                // first match is cleared, removed and announced through notifyItemDelete.
                if (list_adapter != null) {
                    for (int i = 0; i < list_adapter.size(); i++) {
                        if (id.equals(list_adapter.get(i).orderId)) {
                            list_adapter.get(i).startAni = "";
                            list_adapter.remove(i);
                            notifyItemDelete(i);
                            break;
                        }
                    }
                    // The picture then fades out over 100 ms, whether or not a matching item was
                    // found.
                    ObjectAnimator.ofFloat(mHolder.img_orderListItem_picture, "alpha", 0.9F, 0.0F).setDuration(100).start();
                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The picture's alpha is reset to 1 because an earlier run on this recycled holder
                // may have faded it to 0.
                mHolder.img_orderListItem_picture.setAlpha(1.0F);
                mHolder.img_orderListItem_picture.setVisibility(View.VISIBLE);
                // Chaining the fade from this listener makes the two phases run strictly one after
                // the other.
                animator_stamp.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // setDuration on the set applies 300 ms to all three child animators before the set
        // starts.
        animatorSet.setDuration(300).start();
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel: 65dp at density 2.75 gives 178.75,
     * plus 0.5 is 179.25, truncated to 179.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Builds the heading plus the remark text and passes the heading to Util.changePartTextSize,
     * together with 12sp converted to pixels for the current display. isPurchase picks the
     * purchase heading used by 3806 and 3807 rows.
     */
    private SpannableString getRemarkContent(String remark, boolean isPurchase) {
        String remarkTitle;
        if (isPurchase) {
            remarkTitle = "代买要求 ";
        } else {
            remarkTitle = "备注 ";
        }
        String remarkContent = String.format(remarkTitle + "%s", remark);
        return Util.changePartTextSize(remarkContent, remarkTitle, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, mContext.getResources().getDisplayMetrics()));
    }

    /**
     * Animates the single removal, then updates the empty-state image. It is visible only when the
     * list is now empty and the network is connected, so an empty list while offline keeps it
     * hidden.
     */
    private void notifyItemDelete(int position) {
        notifyItemRemoved(position);
        if (img_grabOrder_noData != null) {
            if (list_adapter.size() == 0 && NetworkUtils.isNetworkConnected(mContext)) {
                img_grabOrder_noData.setVisibility(View.VISIBLE);
            } else {
                img_grabOrder_noData.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Full refresh using the same empty-state rule. The click handlers also call it when a
     * holder's position has gone stale.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        if (img_grabOrder_noData != null) {
            if (list_adapter.size() == 0 && NetworkUtils.isNetworkConnected(mContext)) {
                img_grabOrder_noData.setVisibility(View.VISIBLE);
            } else {
                img_grabOrder_noData.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Linear search by orderId that returns the first matching index, or -1 when there is no match
     * or the list is null. Every item's orderId must be non-null, since equals is called on it.
     */
    public int getPositionById(String id) {
        if (list_adapter != null) {
            for (int i = 0; i < list_adapter.size(); i++) {
                if (list_adapter.get(i).orderId.equals(id)) return i;
            }
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * Returns the adapter's own list rather than a copy. Callers that add or remove items through
     * it must then call notifyDataChanged or another notify method.
     */
    public List<OrderItemBean> getList_adapter() {
        if (list_adapter == null) {
            list_adapter = new ArrayList<>();
        }
        return list_adapter;
    }

    /**
     * Accepts null, which turns off the empty-state updates in both notify helpers.
     */
    public void setImg_grabOrder_noData(ImageView img_grabOrder_noData) {
        this.img_grabOrder_noData = img_grabOrder_noData;
    }


    /**
     * A non-static inner class, so its click handlers can read list_adapter and call the adapter's
     * notify and grab methods directly.
     */
    class OrderHolder extends RecyclerView.ViewHolder {

        /**
         * The subTitle, subMoney, subImg and subLay groups form the three subsidy slots; sub1 to
         * sub3 are separate single-amount fields for weather, night and festival.
         */
        private TextView order_state_text, subTitle1, subTitle2, subTitle3, subMoney1, subMoney2, subMoney3;
        private TextView costsTv, payText;
        private TextView address1Tv, address2Tv, dongjie, txt_orderList_goodsTitle, txt_orderList_goodsInfo, txt_orderList_remark;
        private ImageView btn_orderListItem_route, ic_item_dongjie,shouimg,myimg,jiimg,subImg1,subImg2,subImg3;
        private TextView sub1, sub2, sub3, txt_item_carSubsidy, txt_item_priceTitle, ordertype_tv;
        private ImageView img_orderListItem_picture, ic_orderList_senderAddress, bg_orderItem_top, img_orderListItem_stamp;
        private TextView distance2Tv, send_distance;
        private ImaginaryLine line_item_1, line_item_2, line_item_3, line_item_4;
        private Button btn_orderList_receive;
        private LinearLayout layout_grabOrderList_distance, bg_orderItem, layout_item_dongjie,subLay1,subLay2,subLay3;

        /**
         * Looks up every view once and wires the three click handlers. The handlers read
         * getAdapterPosition at click time, because the position bound earlier may have moved
         * since.
         */
        OrderHolder(View itemView) {
            super(itemView);
            layout_grabOrderList_distance = (LinearLayout) itemView.findViewById(R.id.layout_grabOrderList_distance);
            ic_orderList_senderAddress = (ImageView) itemView.findViewById(R.id.ic_orderList_senderAddress);
            img_orderListItem_picture = (ImageView) itemView.findViewById(R.id.img_orderListItem_picture);
            img_orderListItem_stamp = (ImageView) itemView.findViewById(R.id.img_orderListItem_stamp);
            btn_orderList_receive = (Button) itemView.findViewById(R.id.btn_orderList_receive);
            line_item_1 = (ImaginaryLine) itemView.findViewById(R.id.line_item_1);
            line_item_2 = (ImaginaryLine) itemView.findViewById(R.id.line_item_2);
            line_item_3 = (ImaginaryLine) itemView.findViewById(R.id.line_item_3);
            line_item_4 = (ImaginaryLine) itemView.findViewById(R.id.line_item_4);
            txt_item_priceTitle = (TextView) itemView.findViewById(R.id.txt_item_priceTitle);
            ic_item_dongjie = (ImageView) itemView.findViewById(R.id.ic_item_dongjie);
            jiimg = (ImageView) itemView.findViewById(R.id.jiimg);
            myimg = (ImageView) itemView.findViewById(R.id.myimg);
            shouimg = (ImageView) itemView.findViewById(R.id.shouimg);
            layout_item_dongjie = (LinearLayout) itemView.findViewById(R.id.layout_item_dongjie);
            bg_orderItem_top = (ImageView) itemView.findViewById(R.id.bg_orderItem_top);
            bg_orderItem = (LinearLayout) itemView.findViewById(R.id.bg_orderItem);
            txt_orderList_goodsTitle = (TextView) itemView.findViewById(R.id.txt_orderList_goodsTitle);
            order_state_text = (TextView) itemView.findViewById(R.id.order_state_text);
            // The base fee view is found under the id textView4 and the second distance view under
            // receive_distance.
            costsTv = (TextView) itemView.findViewById(R.id.textView4);
            send_distance = (TextView) itemView.findViewById(R.id.send_distance);
            distance2Tv = (TextView) itemView.findViewById(R.id.receive_distance);
            address1Tv = (TextView) itemView.findViewById(R.id.send_address);
            address2Tv = (TextView) itemView.findViewById(R.id.receive_address);
            txt_orderList_goodsInfo = (TextView) itemView.findViewById(R.id.txt_orderList_goodsInfo);
            btn_orderListItem_route = (ImageView) itemView.findViewById(R.id.btn_orderListItem_route);
            sub1 = (TextView) itemView.findViewById(R.id.subText1);
            sub2 = (TextView) itemView.findViewById(R.id.subText2);
            sub3 = (TextView) itemView.findViewById(R.id.subText3);
            txt_item_carSubsidy = (TextView) itemView.findViewById(R.id.txt_item_carSubsidy);
            dongjie= (TextView) itemView.findViewById(R.id.dongjie);
            payText = (TextView) itemView.findViewById(R.id.payText);
            subLay1= (LinearLayout) itemView.findViewById(R.id.subLayout1);
            subLay2= (LinearLayout) itemView.findViewById(R.id.subLayout2);
            subLay3= (LinearLayout) itemView.findViewById(R.id.subLayout3);

            subTitle1= (TextView) itemView.findViewById(R.id.subtitle1);
            subTitle2= (TextView) itemView.findViewById(R.id.subtitle2);
            subTitle3= (TextView) itemView.findViewById(R.id.subtitle3);
            subMoney1= (TextView) itemView.findViewById(R.id.submoney1);
            subMoney2= (TextView) itemView.findViewById(R.id.submoney2);
            subMoney3= (TextView) itemView.findViewById(R.id.submoney3);
            subImg1= (ImageView) itemView.findViewById(R.id.subimg1);
            subImg2= (ImageView) itemView.findViewById(R.id.subimg2);
            subImg3= (ImageView) itemView.findViewById(R.id.subimg3);

            ordertype_tv= (TextView) itemView.findViewById(R.id.ordertype);
            txt_orderList_remark = (TextView) itemView.findViewById(R.id.txt_orderList_remark);
            // The freeze info icon opens the link keyed insuredRule, titled with the freeze-amount
            // explanation text.
            ic_item_dongjie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HttpUtil.getUrlLink((Activity) mContext, "insuredRule", "冻结金额说明");
                }
            });

            //抢单
            btn_orderList_receive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A stale position, either -1 or past the end after removals, refreshes the
                    // whole list instead of grabbing a wrong order.
                    final int adapterPosition = getAdapterPosition();
                    if (adapterPosition >= list_adapter.size() || adapterPosition == -1) {
                        notifyDataChanged();
                        return;
                    }

                    final OrderItemBean itemBean = list_adapter.get(adapterPosition);
                    // A new dialog is created on each tap, and its order id is stored so
                    // startAniStamp can close it if this order is stamped out during the
                    // countdown. The grab request is sent only when the countdown finishes.
                    receiveOrderCountDialog = new ReceiveOrderCountDialog(mContext, itemBean.orderId);
                    receiveOrderCountDialogOrderId = itemBean.orderId;
                    receiveOrderCountDialog.show();
                    receiveOrderCountDialog.setFinishListener(new ReceiveOrderCountDialog.CountdownListener() {
                        @Override
                        public void onCountdownFinish() {
                            Log.d("OrderAdapter", "==position: " + adapterPosition);
                            doGrabOrder(itemBean);
                        }
                    });

                }
            });

            //查看路线
            btn_orderListItem_route.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int adapterPosition = getAdapterPosition();

                    // Route viewing is blocked unless AppConfig.checkFlag equals
                    // Constants.AUDIT_PASSED. The stored checkMsg preference is shown instead, or
                    // a default audit message when that preference is empty.
                    if (!Constants.AUDIT_PASSED.equals(AppConfig.checkFlag)) {
                        String msg = ConstantPrefs.getPrefString(mContext, "checkMsg");
                        if (TextUtils.isEmpty(msg))
                            msg = "审核未通过，无法执行该操作";
                        ToastUtils.showToast(mContext, msg);
                    } else {

                        // The same stale-position guard as the grab button, checked only after the
                        // audit check has passed.
                        if (adapterPosition >= list_adapter.size() || adapterPosition == -1) {
                            notifyDataChanged();
                            return;
                        }

                        final OrderItemBean itemBean = list_adapter.get(adapterPosition);
                        Intent intent = new Intent(mContext, PartActivityP24MainMap.class);
                        // The map screen receives flags for the 3806/3807 type and the
                        // nearby-purchase case, the parsed coordinates, the rider's position and
                        // the raw order fields.
                        intent.putExtra("isDmOrder", "3806".equals(itemBean.displayFlag) || "3807".equals(itemBean.displayFlag));
                        intent.putExtra("isNearBuy", "00".equals(itemBean.nearbyPurchase));
                        intent.putExtra("from", 3);
                        // Double.parseDouble throws on null or non-numeric text, so all four
                        // sender and receiver coordinates must be valid numbers before this screen
                        // can open.
                        intent.putExtra("sendLat", Double.parseDouble(itemBean.senderAddressLat));
                        intent.putExtra("sendLon", Double.parseDouble(itemBean.senderAddressLon));
                        intent.putExtra("recLon", Double.parseDouble(itemBean.receiverAddressLon));
                        intent.putExtra("recLat", Double.parseDouble(itemBean.receiverAddressLat));
                        intent.putExtra("riderLat", AppConfig.latitude);
                        intent.putExtra("riderLon", AppConfig.longitude);
                        intent.putExtra("star", 3);
                        intent.putExtra("name", itemBean.senderName);
                        intent.putExtra("phone", itemBean.senderPhone);
                        intent.putExtra("address", itemBean.senderAddress);
                        intent.putExtra("name2", itemBean.receiverName);
                        intent.putExtra("phone2", itemBean.receiverPhone);
                        intent.putExtra("address2", itemBean.receiverAddress);
                        intent.putExtra("distance", itemBean.distance_recipients);
                        intent.putExtra("displayFlag", itemBean.displayFlag);
                        intent.putExtra("order_id", itemBean.orderId);
                        intent.putExtra("order_date", itemBean.orderDate);
                        intent.putExtra("order_note", itemBean.orderNote);
                        intent.putExtra("order_source", itemBean.orderSource);
                        intent.putExtra("pay_way", itemBean.payWay);
                        intent.putExtra("receiver_address", itemBean.receiverAddress);
                        intent.putExtra("receiver_address_lat", itemBean.receiverAddressLat);
                        intent.putExtra("receiver_address_lon", itemBean.receiverAddressLon);
                        intent.putExtra("receiver_name", itemBean.receiverName);
                        intent.putExtra("receiver_phone", itemBean.receiverPhone);
                        intent.putExtra("send_goods_name", itemBean.sendGoodsName);
                        intent.putExtra("sender_address", itemBean.senderAddress);
                        intent.putExtra("sender_address_lat", itemBean.senderAddressLat);
                        intent.putExtra("sender_address_lon", itemBean.senderAddressLon);
                        intent.putExtra("sender_name", itemBean.senderName);
                        intent.putExtra("sender_phone", itemBean.senderPhone);
                        intent.putExtra("user_id", itemBean.userId);
                        intent.putExtra("user_name", itemBean.userName);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
    }

}
