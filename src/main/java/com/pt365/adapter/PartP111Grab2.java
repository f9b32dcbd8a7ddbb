/*
 * Binds a list of grabbable delivery orders to rows. The rows are read from the shared
 * AppSession.array, which setData and addData point at the adapter's own array. Each row is styled
 * by the rider's employee type, the order's color and its displayFlag, with up to three subsidy
 * badges. A grab starts from a long press or from the end of a countdown dialog; it posts the
 * order plus the rider's location and opens OrderStepActivity when the reply succeeds. Orders that
 * carry startAni play a stamp animation and are then removed from the shared array, and the list
 * refreshes.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pt365.activity.OrderStepActivity;
import com.pt365.activity.PartActivityP24MainMap;
import com.pt365.activity.WebViewActivity;
import com.pt365.common.AppSession;
import com.pt365.common.Constants;
import com.pt365.common.http.HttpAddressValues;
import com.pt365.common.http.HttpCallback;
import com.pt365.common.http.HttpCommonParams;
import com.pt365.common.http.HttpUtil;
import com.fenvilin.pt.delivery.ReceiveOrderCountDialog;
import com.pt365.common.view.ImaginaryLine;
import com.pt365.common.view.LongPressView2;
import com.fenvilin.pt.delivery.LocationReporter;
import com.fenvilin.pt.delivery.AlertUtils;
import com.fenvilin.pt.delivery.ConstantPrefs;
import com.pt365.utils.Util;
import com.fenvilin.pt.delivery.R;

import java.util.ArrayList;
import java.util.List;

public class PartP111Grab2 extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Activity context;
    /**
     * Holds the countdown dialog most recently opened by a row's receive button, so that
     * startAniStamp can dismiss it if it is still showing when a stamp animation begins.
     */
    private  ReceiveOrderCountDialog receiveOrderCountDialog;
    /**
     * Not set by the constructor, so setData must run before addData; addData on a null array
     * throws NullPointerException.
     */
    private JSONArray data;

    /**
     * Appends to the held array and re-points AppSession.array at it. getCount and getView read
     * the static copy, so that assignment is what makes the new rows appear.
     */
    public void addData(JSONArray data)
    {
        this.data.addAll(data);
        AppSession.array = this.data;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list wholesale. Passing null leaves AppSession.array null, and getCount then
     * reports zero rows.
     */
    public void setData(JSONArray data)
    {
        this.data = data;
        AppSession.array = this.data;
        notifyDataSetChanged();
    }

    public PartP111Grab2(Activity context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Counts the shared static array, not the data field, so any other code that replaces or
        // edits AppSession.array changes what this list shows.
        return AppSession.array == null ? 0 : AppSession.array.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Binds one order row in a fixed order: reset the recycled views to the default white style,
     * pick a colour scheme, fill the subsidy slots and texts, start any pending stamp animation,
     * then attach the grab listeners. The object for this position is captured final so that the
     * listeners use it later.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder;

        // The usual row recycling. Rows are inflated and their views looked up once, then reused
        // through the tag, so every view property set in one branch below must be reset for rows
        // that take another branch.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.part_adapter_p1_1_1_grab_new, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        convertView.findViewById(R.id.stamp).setVisibility(View.GONE);
        convertView.findViewById(R.id.picture).setVisibility(View.GONE);

        // These four parallel lists hold the three subsidy badge slots. Each positive subsidy
        // fills index 0 and then removes it, so the next subsidy lands in the next free slot.
        final List<LinearLayout> layList = new ArrayList<>();
        final List<TextView> titleList = new ArrayList<>();
        final List<TextView> moneyList = new ArrayList<>();
        final List<ImageView> imgList = new ArrayList<>();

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

        // Clears all three badge slots before any subsidy is placed, so a recycled row never shows
        // badges left over from the order it showed before.
        for (int i = 0; i < 3; i++){
            layList.get(i).setVisibility(View.INVISIBLE);
            layList.get(i).setBackgroundResource(0);
            imgList.get(i).setImageResource(0);
            titleList.get(i).setText("");
            moneyList.get(i).setText("");
        }

        // Indexes AppSession.array directly. The position must be valid for the array as it is
        // now; getItem is not used for this.
        final JSONObject obj = AppSession.array.getJSONObject(position);
        // displayFlag picks the colour scheme below, orderFlag is the text of the state label, and
        // color selects the VIP style when it equals 41350b.
        String orderStatus = obj.getString("displayFlag");
        String orderFlag = obj.getString("orderFlag");
        String color = obj.getString("color");
        // 是否为vip用户
        boolean isShowVip = false;

        // Default non-VIP styling: white text and lines, yellow amounts, the default icons and a
        // visible frozen-amount row. It is applied to every row first, so a row recycled from the
        // VIP style does not keep the dark text.
        mHolder.longview.setTextColor(Color.parseColor("#FFFFFF"));
        mHolder.longview.setBackgroundResource(R.mipmap.bg_btn_main_item_vip);
        mHolder.btn_orderList_receive.setBackgroundResource(R.mipmap.bg_btn_main_item_vip);
        mHolder.line_item_1.setLineColor(ContextCompat.getColor(context, R.color.white));
        mHolder.line_item_2.setLineColor(ContextCompat.getColor(context, R.color.white));
        mHolder.line_item_3.setLineColor(ContextCompat.getColor(context, R.color.white));
        mHolder.line_item_4.setLineColor(ContextCompat.getColor(context, R.color.white));
        mHolder.distance1Tv.setTextColor(ContextCompat.getColor(context, R.color.white));
        mHolder.distance2Tv.setTextColor(ContextCompat.getColor(context, R.color.white));
        mHolder.subTitle1.setTextColor(ContextCompat.getColor(context, R.color.white));
        mHolder.subTitle2.setTextColor(ContextCompat.getColor(context, R.color.white));
        mHolder.subTitle3.setTextColor(ContextCompat.getColor(context, R.color.white));
        mHolder.subMoney1.setTextColor(Color.parseColor("#FFF900"));
        mHolder.subMoney2.setTextColor(Color.parseColor("#FFF900"));
        mHolder.subMoney3.setTextColor(Color.parseColor("#FFF900"));

        mHolder.txt_item_priceTitle.setTextColor(ContextCompat.getColor(context, R.color.white));
        mHolder.costsTv.setTextColor(ContextCompat.getColor(context, R.color.white));
        mHolder.sub1.setTextColor(ContextCompat.getColor(context, R.color.white));
        mHolder.sub2.setTextColor(ContextCompat.getColor(context, R.color.white));
        mHolder.sub3.setTextColor(ContextCompat.getColor(context, R.color.white));
        mHolder.payText.setTextColor(ContextCompat.getColor(context, R.color.white));

        mHolder.myimg.setImageResource(R.mipmap.home_icon_wo1);
        mHolder.jiimg.setImageResource(R.mipmap.icon_yijiedan_ji1);
        mHolder.shouimg.setImageResource(R.mipmap.home_icon_shou1);
        mHolder.order_state_text.setBackgroundResource(R.mipmap.home_biaoqian_yuyedan);
        mHolder.layout_item_dongjie.setVisibility(View.VISIBLE);
        // The stamp and picture end up INVISIBLE, which keeps their layout space, instead of the
        // GONE set just after recycling. They stay hidden until startAniStamp shows them.
        ImageView stamp = (ImageView)convertView.findViewById(R.id.stamp);
        ImageView picture = (ImageView)convertView.findViewById(R.id.picture);
        picture.setVisibility(View.INVISIBLE);
        stamp.setVisibility(View.INVISIBLE);
        mHolder.txt_item_carSubsidy.setVisibility(View.GONE);
        stamp.clearAnimation();

        // The VIP scheme is only possible when the rider's empType equals ALL_TIME_CAVALIER and
        // the order has a non-empty color. Otherwise the else branch applies the plain displayFlag
        // schemes.
        if (AppConfig.empType.equals(String.valueOf(Constants.ALL_TIME_CAVALIER)) && !TextUtils.isEmpty(color)){
            // Only the exact string 41350b turns on the VIP scheme and sets isShowVip, which later
            // picks the VIP badge icons. Any other non-empty color falls through to the
            // displayFlag cases.
            if (color.equals("41350b")){
                isShowVip = true;
                mHolder.order_state_text.setTextColor(Color.parseColor("#41350b"));
                mHolder.payText.setTextColor(Color.parseColor("#41350b"));
                mHolder.txt_item_priceTitle.setTextColor(Color.parseColor("#41350b"));
                mHolder.costsTv.setTextColor(Color.parseColor("#41350b"));
                mHolder.distance1Tv.setTextColor(Color.parseColor("#41350b"));
                mHolder.distance2Tv.setTextColor(Color.parseColor("#41350b"));
                mHolder.route_text.setTextColor(Color.parseColor("#41350b"));
                mHolder.longview.setTextColor(Color.parseColor("#41350b"));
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
                mHolder.mainLayout.setBackgroundResource(R.drawable.bg_main_item_vip);
                mHolder.layout.setBackgroundResource(R.mipmap.bg_main_item_vip);
                mHolder.order_state_text.setBackgroundResource(R.mipmap.home_vipbq_yuyedan);
                mHolder.route_img.setImageResource(R.mipmap.ic_main_path_vip);
                mHolder.myimg.setImageResource(R.mipmap.ic_main_me_vip);
                mHolder.jiimg.setImageResource(R.mipmap.ic_main_send_vip);
                mHolder.shouimg.setImageResource(R.mipmap.ic_main_receive_vip);
                // The VIP scheme hides the frozen-amount row, and the label appears only when
                // orderFlag is non-empty.
                mHolder.layout_item_dongjie.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(orderFlag)){
                    mHolder.order_state_text.setVisibility(View.VISIBLE);
                    mHolder.order_state_text.setText(orderFlag);
                }else {
                    mHolder.order_state_text.setVisibility(View.GONE);
                }
            }else if ("3801".equals(orderStatus)) {
                mHolder.order_state_text.setVisibility(View.GONE);
                mHolder.mainLayout.setBackgroundResource(R.drawable.part_p1_1_1_blue_grab);
                mHolder.layout.setBackgroundResource(R.mipmap.home_bg_ptdd);
                mHolder.longview.setBackgroundResource(R.drawable.part_p1_1_1_top3);
                mHolder.btn_orderList_receive.setBackgroundResource(R.drawable.part_p1_1_1_top3);
                mHolder.route_text.setTextColor(Color.parseColor("#0091ea"));
                mHolder.route_img.setImageResource(R.mipmap.home_icon_xddlx);
            } else if ("3802".equals(orderStatus)) {
                mHolder.order_state_text.setText(orderFlag);
                mHolder.order_state_text.setVisibility(View.VISIBLE);
                mHolder.order_state_text.setBackgroundResource(R.mipmap.home_bg_tejiadanbq);
                mHolder.mainLayout.setBackgroundResource(R.drawable.part_p1_1_1_pink_grab);
                mHolder.layout.setBackgroundResource(R.mipmap.home_bg_tjdd);
                mHolder.longview.setBackgroundResource(R.drawable.part_p1_1_1_top2);
                mHolder.btn_orderList_receive.setBackgroundResource(R.drawable.part_p1_1_1_top2);
                mHolder.route_text.setTextColor(Color.parseColor("#f05b54"));
                mHolder.route_img.setImageResource(R.mipmap.home_icon_tjdlx);
            } else if ("3803".equals(orderStatus)) {
                mHolder.order_state_text.setText(orderFlag);
                mHolder.order_state_text.setVisibility(View.VISIBLE);
                mHolder.order_state_text.setBackgroundResource(R.mipmap.home_bg_qichedanbq);
                mHolder.mainLayout.setBackgroundResource(R.drawable.part_p1_1_1_purple_grab);
                mHolder.layout.setBackgroundResource(R.mipmap.home_bg_qcdd);
                mHolder.longview.setBackgroundResource(R.drawable.part_p1_1_1_top1);
                mHolder.btn_orderList_receive.setBackgroundResource(R.drawable.part_p1_1_1_top1);
                mHolder.route_text.setTextColor(Color.parseColor("#673ab7"));
                mHolder.route_img.setImageResource(R.mipmap.home_icon_qcdlx);
            }else if ("3805".equals(orderStatus)){
                // The label text is set twice here. The second call wins, so rows with displayFlag
                // 3805 show orderAppointment, not orderFlag.
                mHolder.order_state_text.setText(orderFlag);
                mHolder.order_state_text.setVisibility(View.VISIBLE);
                mHolder.order_state_text.setText(obj.getString("orderAppointment"));
                mHolder.order_state_text.setBackgroundResource(R.mipmap.home_biaoqian_yuyedan);
                mHolder.mainLayout.setBackgroundResource(R.drawable.part_p1_1_1_yellow_grab);
                mHolder.layout.setBackgroundResource(R.mipmap.home_bg_yydd);
                mHolder.longview.setBackgroundResource(R.drawable.part_p1_1_1_top4);
                mHolder.btn_orderList_receive.setBackgroundResource(R.drawable.part_p1_1_1_top4);
                mHolder.route_text.setTextColor(Color.parseColor("#ffab40"));
                mHolder.route_img.setImageResource(R.mipmap.home_icon_yydlx);
            }
        }else {
            // Used for riders who are not ALL_TIME_CAVALIER, or when color is empty. It is the
            // same mapping as the non-VIP cases above.
            if ("3801".equals(orderStatus)) {
                mHolder.order_state_text.setVisibility(View.GONE);
                mHolder.mainLayout.setBackgroundResource(R.drawable.part_p1_1_1_blue_grab);
                mHolder.layout.setBackgroundResource(R.mipmap.home_bg_ptdd);
                mHolder.longview.setBackgroundResource(R.drawable.part_p1_1_1_top3);
                mHolder.btn_orderList_receive.setBackgroundResource(R.drawable.part_p1_1_1_top3);
                mHolder.route_text.setTextColor(Color.parseColor("#0091ea"));
                mHolder.route_img.setImageResource(R.mipmap.home_icon_xddlx);
            } else if ("3802".equals(orderStatus)) {
                mHolder.order_state_text.setText(orderFlag);
                mHolder.order_state_text.setVisibility(View.VISIBLE);
                mHolder.order_state_text.setBackgroundResource(R.mipmap.home_bg_tejiadanbq);
                mHolder.mainLayout.setBackgroundResource(R.drawable.part_p1_1_1_pink_grab);
                mHolder.layout.setBackgroundResource(R.mipmap.home_bg_tjdd);
                mHolder.longview.setBackgroundResource(R.drawable.part_p1_1_1_top2);
                mHolder.btn_orderList_receive.setBackgroundResource(R.drawable.part_p1_1_1_top2);
                mHolder.route_text.setTextColor(Color.parseColor("#f05b54"));
                mHolder.route_img.setImageResource(R.mipmap.home_icon_tjdlx);
            } else if ("3803".equals(orderStatus)) {
                mHolder.order_state_text.setText(orderFlag);
                mHolder.order_state_text.setVisibility(View.VISIBLE);
                mHolder.order_state_text.setBackgroundResource(R.mipmap.home_bg_qichedanbq);
                mHolder.mainLayout.setBackgroundResource(R.drawable.part_p1_1_1_purple_grab);
                mHolder.layout.setBackgroundResource(R.mipmap.home_bg_qcdd);
                mHolder.longview.setBackgroundResource(R.drawable.part_p1_1_1_top1);
                mHolder.btn_orderList_receive.setBackgroundResource(R.drawable.part_p1_1_1_top1);
                mHolder.route_text.setTextColor(Color.parseColor("#673ab7"));
                mHolder.route_img.setImageResource(R.mipmap.home_icon_qcdlx);
            }else if ("3805".equals(orderStatus)){
                mHolder.order_state_text.setText(orderFlag);
                mHolder.order_state_text.setVisibility(View.VISIBLE);
                mHolder.order_state_text.setText(obj.getString("orderAppointment"));
                mHolder.order_state_text.setBackgroundResource(R.mipmap.home_biaoqian_yuyedan);
                mHolder.mainLayout.setBackgroundResource(R.drawable.part_p1_1_1_yellow_grab);
                mHolder.layout.setBackgroundResource(R.mipmap.home_bg_yydd);
                mHolder.longview.setBackgroundResource(R.drawable.part_p1_1_1_top4);
                mHolder.btn_orderList_receive.setBackgroundResource(R.drawable.part_p1_1_1_top4);
                mHolder.route_text.setTextColor(Color.parseColor("#ffab40"));
                mHolder.route_img.setImageResource(R.mipmap.home_icon_yydlx);
            }
        }


        // A payWay of 1402 or 1403 shows the cash-payment text. Any other value, including a
        // missing one, shows the paid-online text.
        if ("1402".equals(obj.getString("payWay")) || "1403".equals(obj.getString("payWay"))){
            mHolder.payText.setText("现金支付");
        }else {
            mHolder.payText.setText("已在线支付");
        }

        // The route button gets a click listener only when AppConfig.checkFlag is 2402.
        if ("2402".equals(AppConfig.checkFlag)){
            mHolder.routeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the map screen with both endpoints, the rider's current position and
                    // contact details. Double.parseDouble throws NullPointerException on a missing
                    // coordinate and NumberFormatException on a non-numeric one, and that
                    // exception surfaces inside the click.
                    Intent intent = new Intent(context, PartActivityP24MainMap.class);
                    intent.putExtra("from", 3);
                    intent.putExtra("sendLat", Double.parseDouble(obj.getString("senderAddressLat")));
                    intent.putExtra("sendLon", Double.parseDouble(obj.getString("senderAddressLon")));
                    intent.putExtra("recLon", Double.parseDouble(obj.getString("receiverAddressLon")));
                    intent.putExtra("recLat", Double.parseDouble(obj.getString("receiverAddressLat")));
                    intent.putExtra("riderLat", AppConfig.latitude);
                    intent.putExtra("riderLon", AppConfig.longitude);
                    intent.putExtra("star", 3);
                    intent.putExtra("name", obj.getString("senderName"));
                    intent.putExtra("phone", obj.getString("senderPhone"));
                    intent.putExtra("address", obj.getString("senderAddress"));
                    intent.putExtra("name2", obj.getString("receiverName"));
                    intent.putExtra("phone2", obj.getString("receiverPhone"));
                    intent.putExtra("address2", obj.getString("receiverAddress"));
                    intent.putExtra("distance", obj.getString("distance_recipients"));
                    intent.putExtra("allObj", obj);
                    context.startActivity(intent);
                }
            });
        }

        // Shows the settlement fee and both addresses, each passed through Util.handleString; the
        // fee has the yuan suffix appended.
        mHolder.costsTv.setText(Util.handleString(obj.getString("BasicMatchingFee")).concat("元"));
        mHolder.address1Tv.setText(Util.handleString(obj.getString("senderAddress")));
        mHolder.address2Tv.setText(Util.handleString(obj.getString("receiverAddress")));

        // Each subsidy goes through the lenient parseInt below. For example, "3.8" becomes 3, and
        // a missing or malformed value becomes 0, which hides that subsidy.
        int subSidyMoney = parseInt(obj.getString("subsidyMoney"));
        int carSidyMoney = parseInt(obj.getString("carCost"));
        int nightSidyMoney = parseInt(obj.getString("nightCost"));
        int festivalSidyMoney = parseInt(obj.getString("festivalCost"));
        // Shows the frozen amount as its prefix, insuredCost and the yuan suffix. StringBuilder
        // appends the text null when insuredCost is missing.
        mHolder.dongjie.setText(new StringBuilder("冻结").append(obj.getString("insuredCost")).append("元"));
        /**
         * 天气补助 天气补助>0
         */
        if (subSidyMoney > 0){
            // Weather subsidy. When it is positive it shows its small text and takes the first
            // free badge slot; the VIP flag picks the VIP icon.
            mHolder.sub1.setVisibility(View.VISIBLE);
            mHolder.sub1.setText(String.format("+%s元", String.valueOf(subSidyMoney)));

            layList.get(0).setVisibility(View.VISIBLE);
            layList.get(0).setBackgroundResource(R.drawable.p111_trans_btn);
            if (!isShowVip){
                imgList.get(0).setImageResource(R.mipmap.home_icon_tianqi);
            }else {
                imgList.get(0).setImageResource(R.mipmap.home_buzhu_tianqi);
            }
            titleList.get(0).setText("天气补助");
            moneyList.get(0).setText(new StringBuilder("+").append(subSidyMoney).append("元"));

            // Dropping index 0 from all four lists together keeps them aligned and makes the next
            // subsidy use the next slot.
            layList.remove(0);
            imgList.remove(0);
            titleList.remove(0);
            moneyList.remove(0);
        }else {
            mHolder.sub1.setVisibility(View.GONE);
            mHolder.sub1.setText("");
        }

        /**
         * 夜间补助
         */
        if (nightSidyMoney > 0){
            // Night subsidy. It takes whichever slot is first free: slot 1 when there is no
            // weather subsidy, slot 2 otherwise. No size check is needed, because only three
            // subsidies run before the car check and there are three slots.
            layList.get(0).setVisibility(View.VISIBLE);
            mHolder.sub2.setVisibility(View.VISIBLE);
            mHolder.sub2.setText(String.format("+%s元", String.valueOf(nightSidyMoney)));

            layList.get(0).setBackgroundResource(R.drawable.p111_trans_btn);
            if (!isShowVip){
                imgList.get(0).setImageResource(R.mipmap.home_icon_yejian);
            }else {
                imgList.get(0).setImageResource(R.mipmap.home_buzhu_yejian);
            }
            titleList.get(0).setText("夜间补助");
            moneyList.get(0).setText(new StringBuilder("+").append(nightSidyMoney).append("元"));

            layList.remove(0);
            imgList.remove(0);
            titleList.remove(0);
            moneyList.remove(0);
        }else {
            mHolder.sub2.setVisibility(View.GONE);
            mHolder.sub2.setText("");
        }

        /**
         * 节日补助
         */
        if (festivalSidyMoney > 0){
            // Festival subsidy. Its slot follows the same rule. For example, with weather 0, night
            // 2 and festival 5, night fills slot 1 and festival slot 2.
            layList.get(0).setVisibility(View.VISIBLE);
            mHolder.sub3.setVisibility(View.VISIBLE);
            mHolder.sub3.setText(String.format("+%s元", String.valueOf(festivalSidyMoney)));

            layList.get(0).setBackgroundResource(R.drawable.p111_trans_btn);
            if (!isShowVip){
                imgList.get(0).setImageResource(R.mipmap.home_icon_jieri);
            }else {
                imgList.get(0).setImageResource(R.mipmap.home_buzhu_jieri);
            }
            titleList.get(0).setText("节日补助");
            moneyList.get(0).setText(new StringBuilder("+").append(festivalSidyMoney).append("元"));

            layList.remove(0);
            imgList.remove(0);
            titleList.remove(0);
            moneyList.remove(0);
        }else {
            mHolder.sub3.setVisibility(View.GONE);
            mHolder.sub3.setText("");
        }

        /**
         * 车补
         */
        if (carSidyMoney > 0){
            // The car subsidy text is always shown when the amount is positive, even if it gets no
            // badge.
            mHolder.txt_item_carSubsidy.setVisibility(View.VISIBLE);
            mHolder.txt_item_carSubsidy.setText(String.format("+%s元", String.valueOf(carSidyMoney)));

            // The guard matters here. If weather, night and festival are all positive, they fill
            // all three slots and the car subsidy only appears in txt_item_carSubsidy.
            if (layList.size() > 0){
                layList.get(0).setVisibility(View.VISIBLE);
                layList.get(0).setBackgroundResource(R.drawable.p111_trans_btn);
                if (!isShowVip){
                    imgList.get(0).setImageResource(R.mipmap.home_biaoqian_qichebuzhu);
                }else {
                    imgList.get(0).setImageResource(R.mipmap.home_biaoqian_vip_qicheibuzhu);
                }
                titleList.get(0).setText("汽车补助");
                moneyList.get(0).setText(new StringBuilder("+").append(carSidyMoney).append("元"));

                layList.remove(0);
                imgList.remove(0);
                titleList.remove(0);
                moneyList.remove(0);
            }

        }else {
            mHolder.txt_item_carSubsidy.setVisibility(View.GONE);
            mHolder.txt_item_carSubsidy.setText("");
        }

        // Distances come from the server unchanged with the km suffix appended. A missing value is
        // formatted as the text null.
        mHolder.distance1Tv.setText(String.format("%s公里", obj.getString("distance_recipients")));
        mHolder.distance2Tv.setText(String.format("%s公里", obj.getString("distance")));
        // The goods name and weight are joined with no separator between them.
        mHolder.goodTv.setText(String.format("%s%s", obj.getString("sendGoodsName"), obj.getString("sendGoodsWeight")));
        mHolder.noteTv.setText(obj.getString("orderNote"));
        // A non-null startAni marks an order that should play the stamp animation. Its value
        // becomes the id that startAniStamp matches against orderId when it removes the order.
        String oId = obj.getString("startAni");
        if (oId != null) {
            startAniStamp(convertView, oId, obj.getString("startAniType"));
        }
        // A long press on the main button grabs at once, with no countdown. Returning false
        // reports the event as not consumed.
        mHolder.longview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                doGrab(obj);
                return false;
            }
        });
        // The receive button grabs only after the countdown dialog for this orderId reports that
        // it has finished. The dialog is stored in the field so that a later stamp animation can
        // dismiss it.
        mHolder.btn_orderList_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receiveOrderCountDialog = new ReceiveOrderCountDialog(context, obj.getString("orderId"));
                receiveOrderCountDialog.show();
                receiveOrderCountDialog.setFinishListener(new ReceiveOrderCountDialog.CountdownListener() {
                    @Override
                    public void onCountdownFinish() {
                        doGrab(obj);
                    }
                });
            }
        });
        return convertView;
    }

    /**
     * 抢单
     *
     * @param obj
     */
    private void doGrab(final JSONObject obj) {
        HttpCommonParams params = new HttpCommonParams("http://api.example:8290/PartTimeAppServer/dispatchOrderTempController/grabAgencyOrdreByControl.do");
        params.addBodyParameter("employee_id", AppConfig.userId);
        params.addBodyParameter("employee_lon", AppConfig.longitude + "");
        params.addBodyParameter("employee_lat", AppConfig.latitude + "");
        params.addBodyParameter("employee_name", ConstantPrefs.getPrefString(context, "userName"));
        params.addBodyParameter("employee_phone", AppConfig.phoneNumber);
        // manage_distribute_flag is always sent as an empty value from this screen.
        params.addBodyParameter("manage_distribute_flag", "");
        params.addBodyParameter("displayFlag", obj.getString("displayFlag"));
        params.addBodyParameter("order_id", obj.getString("orderId"));
        params.addBodyParameter("order_date", obj.getString("orderDate"));
        params.addBodyParameter("order_note", obj.getString("orderNote"));
        params.addBodyParameter("order_source", obj.getString("orderSource"));
        params.addBodyParameter("pay_way", obj.getString("payWay"));
        params.addBodyParameter("receive_account", obj.getString("receiveAccount"));
        params.addBodyParameter("receiver_address", obj.getString("receiverAddress"));
        params.addBodyParameter("receiver_address_lat", obj.getString("receiverAddressLat"));
        params.addBodyParameter("receiver_address_lon", obj.getString("receiverAddressLon"));
        params.addBodyParameter("receiver_name", obj.getString("receiverName"));
        params.addBodyParameter("receiver_phone", obj.getString("receiverPhone"));
        params.addBodyParameter("send_goods_name", obj.getString("sendGoodsName"));
        params.addBodyParameter("sender_address", obj.getString("senderAddress"));
        params.addBodyParameter("sender_address_lat", obj.getString("senderAddressLat"));
        params.addBodyParameter("sender_address_lon", obj.getString("senderAddressLon"));
        params.addBodyParameter("sender_name", obj.getString("senderName"));
        params.addBodyParameter("sender_phone", obj.getString("senderPhone"));
        params.addBodyParameter("user_id", obj.getString("userId"));
        params.addBodyParameter("user_name", obj.getString("userName"));
        params.addBodyParameter("emp_type", AppConfig.empType);
        params.addBodyParameter("area_id", AppConfig.areaId);
        // The loading indicator is shown before the post starts. It is dismissed in onFinished,
        // and only when canContinue is true.
        AlertUtils.showLoading(context);
        HttpUtil.doPost(context, params, new HttpCallback(context, params) {

            @Override
            public void onSuccess(String result) {
                // The base callback runs first. This code then acts only if the canContinue flag
                // inherited from HttpCallback is true afterwards.
                super.onSuccess(result);
                if (canContinue) {
                    // On error code 100, the rider's work status moves to 1802 unless it is
                    // already 1804, and OrderStepActivity opens with the data object and its
                    // orderId. Any other code only shows the message as a toast.
                    if (100 == obj.getInteger("errorcode")) {
                        // The status is changed in three places in this order: the in-memory
                        // AppConfig, a location report, and then the persisted WORK_STATUS pref.
                        // This keeps both the running app and a later start at 1802.
                        if (!"1804".equals(AppConfig.workStatus)){
                            AppConfig.workStatus = "1802";
                            LocationReporter.reportLocation(context, AppConfig.longitude, AppConfig.latitude);
                            ConstantPrefs.putPrefString(context, "WORK_STATUS", "1802");
                        }
                        Intent intent = new Intent(context, OrderStepActivity.class);
                        intent.putExtra("from", 1201);
                        intent.putExtra("obj", obj.getJSONObject("data"));
                        intent.putExtra("orderID", obj.getJSONObject("data").getString("orderId"));
                        context.startActivity(intent);
                        AlertUtils.showToast(context, obj.getString("message"));
                    } else {
                        AlertUtils.showToast(context, obj.getString("message"));
                    }
                }
            }

            @Override
            public void onFinished() {
                // The loading indicator is dismissed only when canContinue is true; otherwise it
                // stays up.
                if (canContinue) {
                    AlertUtils.dismissLoading();
                }
            }

            // Errors are left to the base HttpCallback handling only.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * String to Int
     * @param s
     * @return
     */
    private int parseInt(String s){
        int i = 0;
        try {
            i = (int) Float.parseFloat(s);
        } catch (Exception e) {
            // unparsable values count as 0
        }
        return i;
    }

    /**
     * Returns the text before the first "(". "abc(x)" gives "abc", a string with no "(" comes back
     * whole, a leading "(" gives an empty string, and null gives an empty string.
     */
    private String subkuo(String s) {
        String result = "";
        if (s != null) {
            String[] ss = s.split("\\(");
            if (ss[0] != null) {
                result = ss[0];
            }
        }
        return result;
    }

    /**
     * Caches each row's views from a single findViewById pass. It is an inner class so that the
     * info-icon listener can reach the adapter's Activity.
     */
    private class ViewHolder {
        private Button btn_orderList_receive;
        private ImaginaryLine line_item_1,line_item_2,line_item_3,line_item_4;
        private TextView txt_item_priceTitle;
        private ImageView ic_item_dongjie;
        private ImageView jiimg,myimg,shouimg;
        private LinearLayout layout_item_dongjie;
        private RelativeLayout layout,mainLayout;       // 调色板
        private TextView order_state_text;  //订单状态
        private TextView costsTv;  //结算价格
        private TextView distance1Tv;   //距离
        private TextView distance2Tv;
        private TextView address1Tv;    //地址
        private TextView address2Tv;
        private TextView goodTv;     //商品及重量
        private TextView route_text;
        private ImageView route_img;
        private LinearLayout routeBtn;
        private LongPressView2 longview;//通用按钮
        private TextView sub1;
        private TextView sub2;
        private TextView sub3;
        private TextView txt_item_carSubsidy;
        private TextView noteTv;
        private TextView dongjie;  //冻结
        private TextView payText;

        /**
         * The three badge slots. Each has a layout, an icon, a title and an amount, and getView
         * fills them in order.
         */
        private LinearLayout subLay1,subLay2,subLay3;
        private TextView subTitle1,subTitle2,subTitle3,subMoney1,subMoney2,subMoney3;
        private ImageView subImg1,subImg2,subImg3;

        ViewHolder(View itemView)
        {
            btn_orderList_receive = (Button) itemView.findViewById(R.id.btn_orderList_receive);
            line_item_1 = (ImaginaryLine) itemView.findViewById(R.id.line_item_1);
            line_item_2 = (ImaginaryLine) itemView.findViewById(R.id.line_item_2);
            line_item_3 = (ImaginaryLine) itemView.findViewById(R.id.line_item_3);
            line_item_4 = (ImaginaryLine) itemView.findViewById(R.id.line_item_4);
            txt_item_priceTitle = (TextView) itemView.findViewById(R.id.txt_item_priceTitle);
            ic_item_dongjie = (ImageView) itemView.findViewById(R.id.ic_item_dongjie);

            jiimg = (ImageView)itemView.findViewById(R.id.jiimg);
            myimg = (ImageView)itemView.findViewById(R.id.myimg);
            shouimg = (ImageView)itemView.findViewById(R.id.shouimg);
            layout_item_dongjie = (LinearLayout) itemView.findViewById(R.id.layout_item_dongjie);

            // Several field names differ from their layout ids: layout is relativeLayout, costsTv
            // is textView4 and routeBtn is button3.
            layout = (RelativeLayout)itemView.findViewById(R.id.relativeLayout);
            mainLayout = (RelativeLayout) itemView.findViewById(R.id.main_layout);
            order_state_text = (TextView)itemView.findViewById(R.id.order_state_text);
            costsTv = (TextView)itemView.findViewById(R.id.textView4);
            distance1Tv = (TextView)itemView.findViewById(R.id.send_distance);
            distance2Tv = (TextView)itemView.findViewById(R.id.receive_distance);
            address1Tv = (TextView)itemView.findViewById(R.id.send_address);
            address2Tv = (TextView)itemView.findViewById(R.id.receive_address);
            goodTv = (TextView)itemView.findViewById(R.id.product_info);
            noteTv = (TextView)itemView.findViewById(R.id.remark);
            route_text = (TextView)itemView.findViewById(R.id.route_text);
            route_img = (ImageView) itemView.findViewById(R.id.route_img);
            routeBtn = (LinearLayout) itemView.findViewById(R.id.button3);
            longview = (LongPressView2)itemView.findViewById(R.id.longview);
            sub1 = (TextView)itemView.findViewById(R.id.subText1);
            sub2 = (TextView)itemView.findViewById(R.id.subText2);
            sub3 = (TextView)itemView.findViewById(R.id.subText3);
            txt_item_carSubsidy = (TextView)itemView.findViewById(R.id.txt_item_carSubsidy);

            dongjie = (TextView) itemView.findViewById(R.id.dongjie);
            payText = (TextView)itemView.findViewById(R.id.payText);

            subLay1 = (LinearLayout)itemView.findViewById(R.id.subLayout1);
            subLay2 = (LinearLayout)itemView.findViewById(R.id.subLayout2);
            subLay3 = (LinearLayout)itemView.findViewById(R.id.subLayout3);

            subTitle1 = (TextView)itemView.findViewById(R.id.subtitle1);
            subTitle2 = (TextView)itemView.findViewById(R.id.subtitle2);
            subTitle3 = (TextView)itemView.findViewById(R.id.subtitle3);

            subMoney1 = (TextView)itemView.findViewById(R.id.submoney1);
            subMoney2 = (TextView)itemView.findViewById(R.id.submoney2);
            subMoney3 = (TextView)itemView.findViewById(R.id.submoney3);

            subImg1 = (ImageView)itemView.findViewById(R.id.subimg1);
            subImg2 = (ImageView)itemView.findViewById(R.id.subimg2);
            subImg3 = (ImageView)itemView.findViewById(R.id.subimg3);


            // This listener is attached once per inflated row, because it does not depend on the
            // order. It opens the web view that explains the frozen amount, with the FreezeMoney
            // address.
            ic_item_dongjie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("title", "冻结金额说明");
                    intent.putExtra("url", HttpAddressValues.FreezeMoney);
                    context.startActivity(intent);
                }
            });
        }
    }



    /**
     * Plays the stamp over one row and then removes the order. Any countdown dialog still showing
     * is dismissed first, so no grab countdown runs for an order that is about to disappear.
     */
    public void startAniStamp(View convertView, final String id, String type) {
        if (receiveOrderCountDialog != null && receiveOrderCountDialog.isShowing()) {
            receiveOrderCountDialog.dismiss();
        }
        final ImageView stamp = (ImageView)convertView.findViewById(R.id.stamp);
        final ImageView picture = (ImageView)convertView.findViewById(R.id.picture);
        // Type 4007 switches the picture to the cancelled-stamp image. Any other type leaves the
        // picture's current image as it is.
        if (type != null && "4007".equals(type)){
            picture.setImageResource(R.mipmap.yinzhang_yiquxiao);
        }
        stamp.setVisibility(View.VISIBLE);
        // Two chained stages. First, over 600 ms, the stamp moves down 65 dp and shrinks to 75
        // percent. When that ends, the picture appears and the stamp fades out over 850 ms, and
        // the order is removed when the fade ends.
        AnimatorSet set = new AnimatorSet();
        final AnimatorSet set2 = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(stamp, "translationY", 0, dip2px(context, 65)),
                ObjectAnimator.ofFloat(stamp, "scaleX", 1.0f, 0.75f),
                ObjectAnimator.ofFloat(stamp, "scaleY", 1.0f, 0.75f));
        set2.playTogether(
                ObjectAnimator.ofFloat(stamp, "alpha", 1.0f, 0.0f));
        set2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes only the first entry whose orderId equals id, then refreshes the list.
                // The refresh runs even when nothing matched, for example if the array was
                // replaced while the animation ran.
                if (AppSession.array != null) {
                    for (int i = 0; i < AppSession.array.size(); i++) {
                        JSONObject jObj = AppSession.array.getJSONObject(i);
                        if (id.equals(jObj.getString("orderId"))) {
                            // startAni is stripped before the entry is dropped, so any other
                            // holder of the same object does not start the animation again when it
                            // binds it.
                            AppSession.array.getJSONObject(i).remove("startAni");
                            AppSession.array.remove(i);
                            break;
                        }
                    }
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                picture.setVisibility(View.VISIBLE);
                // The fade is started only after the move-and-shrink stage ends, which keeps the
                // two stages in order instead of overlapping.
                set2.setDuration(850).start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.setDuration(600).start();
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel. For example, 65 dp at density 2.75
     * gives 178.75 + 0.5, truncated to 179.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


}
