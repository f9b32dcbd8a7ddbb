/*
 * Turns a fastjson array of order objects into rows for the staff order list, following the usual
 * Android adapter cycle. setOrders replaces the shared orders array and addOrders appends to it;
 * both then ask the list to redraw. For each position, getView reads one order, fills a recycled
 * row through a ViewHolder kept in the row's tag, and uses the private helpers
 * bindReceiverAddresses, trimAddress, diffSeconds and parseInt. The values of dispatchStatus,
 * orderFlag and OnforwardedDelivery, and server times compared against currTime, decide which
 * addresses are trimmed, what status text shows and whether the evaluate button appears. Tapping a
 * row opens either a detail page or a step activity, while the evaluate button uses a listener
 * supplied through setOnClickListener.
 */
package com.fenvilin.pt.delivery;

import com.alibaba.fastjson.JSONArray;

import com.alibaba.fastjson.JSON;

import com.alibaba.fastjson.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pt365.activity.CustomOrderStepActivity;
import com.pt365.activity.DmOrderStepActivity;
import com.pt365.activity.HelpOrderStepActivity;
import com.pt365.activity.OrderStepActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 *
 *员工端订单列表adapter
 *
 */

public class OrderListAdapter5 extends BaseAdapter {
    /**
     * Used both to inflate row layouts and to start activities when a row is tapped.
     */
    private Activity activity;
    /**
     * Stays null until setOrders is called; getCount treats null as an empty list.
     */
    private JSONArray orders;
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    /**
     * Read on every getView, so rows bound before setOnClickListener keep the earlier value until
     * they are redrawn.
     */
    private View.OnClickListener clickListener;

    public OrderListAdapter5(Activity activity) {
        this.activity = activity;
    }

    /**
     * Stores the given array reference and redraws the list.
     */
    public void setOrders(JSONArray orders) {
        this.orders = orders;
        this.notifyDataSetChanged();

    }

    /**
     * Appends in place to the array set by setOrders, so setOrders has to be called first.
     */
    public void addOrders(JSONArray orders) {
        this.orders.addAll(orders);
        this.notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        // A null array reports zero rows, so the list shows nothing before the first setOrders.
        if (orders != null) {
            return orders.size();
        } else
            return 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the raw array element; getView reads the same element as a JSONObject.
        return orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position also serves as the row id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The ListView passes back a recycled row when it has one, and a new row is inflated only
        // when it passes null.
        View temp = view;

        //如果缓存为空，就去拿一个View放入缓存
        if (temp == null) {
            temp = ((LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.part_adapter_p2_4_1_myorder, null);
            ViewHolder holder = new ViewHolder();
            holder.orderNumText = (TextView) temp
                    .findViewById(R.id.part_adapter_p241_myorder_num);
            holder.statusText = (TextView) temp
                    .findViewById(R.id.part_adapter_p241_myorder_status);
            holder.senderNameText = (TextView) temp
                    .findViewById(R.id.part_adapter_p241_myorder_senderName);
            holder.senderPhoneText = (TextView) temp
                    .findViewById(R.id.part_adapter_p241_myorder_senderPhone);
            holder.senderAddressText = (TextView) temp
                    .findViewById(R.id.part_adapter_p241_myorder_senderAddress);
            holder.time = (TextView) temp
                    .findViewById(R.id.part_adapter_p241_myorder_time);
            holder.subsidyText = (TextView) temp
                    .findViewById(R.id.part_adapter_p241_myorder_subsidy);
            holder.specialText = (TextView) temp
                    .findViewById(R.id.part_adapter_p241_myorder_special);
            holder.ratingBar = (RatingBar) temp
                    .findViewById(R.id.ratingBar);
            holder.totalCost = (TextView) temp
                    .findViewById(R.id.part_adapter_p241_myorder_totalCost);
            holder.subImage1 = (ImageView) temp
                    .findViewById(R.id.subimg1);
            holder.subImage2 = (ImageView) temp
                    .findViewById(R.id.subimg2);
            holder.subImage3 = (ImageView) temp
                    .findViewById(R.id.subimg3);
            holder.subImage4 = (ImageView) temp
                    .findViewById(R.id.subimg4);
            holder.titleImage = (ImageView) temp
                    .findViewById(R.id.titleImage);
            holder.evaluateButton = (ImageView) temp
                    .findViewById(R.id.evaluateBtn);
            holder.addressLayout = (LinearLayout) temp
                    .findViewById(R.id.order_p131_received_addresseview);
            holder.insuranceLayout = (LinearLayout) temp
                    .findViewById(R.id.ly_insurance);

            // Keeping the holder in the tag lets recycled rows skip every findViewById lookup.
            temp.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) temp.getTag();
        // Declared final because the row click listener below captures it.
        final JSONObject order = this.orders.getJSONObject(i);

        holder.orderNumText.setText(order.getString("orderId"));

        //设置订单分类
        List<ImageView> subImageList = new ArrayList<ImageView>();
        subImageList.add(holder.subImage1);
        subImageList.add(holder.subImage2);
        subImageList.add(holder.subImage3);
        subImageList.add(holder.subImage4);
        // A recycled row may still show the previous order's labels, so all four label images are
        // cleared before new ones are set.
        for (int j=0;j<4;j++){
            //清空复用的标签图片
            ImageView img=(ImageView) subImageList.get(j);
            img.setImageResource(0);
        }

        holder.senderNameText.setText(order.getString("senderName"));
        holder.senderPhoneText.setText(order.getString("senderPhone"));
        holder.senderAddressText.setText(trimAddress(order.getString("senderAddress")));
        //绑定收货地址
        bindReceiverAddresses(holder,order,"0");
        if("1".equals(order.getString("insuredFlag"))){
            holder.insuranceLayout.setVisibility(View.VISIBLE);
        }else {
            holder.insuranceLayout.setVisibility(View.GONE);
        }



        String time = order.getString("receiveOrderDate");
        // Drops the last three characters, the ":ss" of a "yyyy-MM-dd HH:mm:ss" value, so a value
        // ending in "12:30:45" shows "12:30"; the value needs at least three characters.
        String times = time.substring(0, time.length() - 3);//去掉秒
        holder.time.setText(times);



        holder.subImage1.setVisibility(View.VISIBLE);
        //订单分类显示
        if ("0".equals(order.getString("orderCount"))) {
            if (order.getString("orderFlag").equals("2902")) {
                subImageList.get(0).setImageResource(R.mipmap.tongchengdaimai);
                holder.titleImage.setBackgroundResource(R.drawable.icon_gou);

            } else if (order.getString("orderFlag").equals("2901")) {
                subImageList.get(0).setImageResource(R.mipmap.biaoqian_tongchengkuaidi);
                holder.titleImage.setBackgroundResource(R.drawable.icon_ji);
            } else if (order.getString("orderFlag").equals("2903")) {
                subImageList.get(0).setImageResource(R.mipmap.pic_label_bangbang);
                holder.titleImage.setBackgroundResource(R.drawable.icon_bang);
            }
        } else {
            subImageList.get(0).setImageResource(R.mipmap.yjds);
            holder.titleImage.setBackgroundResource(R.drawable.icon_ji);
        }

        // The first slot holds the category label, so it is removed from the working list. Each
        // positive surcharge after that fills the next free slot and removes it, so labels pack
        // from left to right. For example, subsidy 0, night 5 and festival 3 put the night label
        // in subImage2 and the festival label in subImage3.
        subImageList.remove(0);



        //如果天气恶劣、夜间、节日、汽车调控，则显示对应标签
        if (StringUtil.isNotEmpty(order.getString("subsidyMoney"))
                && Float.parseFloat(order.getString("subsidyMoney")) > 0) {
            subImageList.get(0).setVisibility(View.VISIBLE);
            subImageList.get(0).setImageResource(R.mipmap.biaoqian_tianqibuzhu);
            subImageList.remove(0);
        }
        if (StringUtil.isNotEmpty(order.getString("nightCost"))
                && Float.parseFloat(order.getString("nightCost")) > 0) {
            subImageList.get(0).setVisibility(View.VISIBLE);
            subImageList.get(0).setImageResource(R.mipmap.biaoqian_yejianbuzhu);
            subImageList.remove(0);
        }
        if (StringUtil.isNotEmpty(order.getString("festivalCost"))
                && Float.parseFloat(order.getString("festivalCost")) > 0) {
            subImageList.get(0).setVisibility(View.VISIBLE);
            subImageList.get(0).setImageResource(R.mipmap.biaoqian_jieribuzhu);
            subImageList.remove(0);
        }
        // The three earlier labels can use up every remaining slot, so the car label is placed
        // only if a slot is left.
        if (StringUtil.isNotEmpty(order.getString("carCost"))
                && Float.parseFloat(order.getString("carCost")) > 0) {
            if(subImageList.size()>0){
                subImageList.get(0).setVisibility(View.VISIBLE);
                subImageList.get(0).setImageResource(R.mipmap.biaoqian_qichebuzhu);
                subImageList.remove(0);
            }

        }




        // Orders with orderFlag 2903 hide the receiver list and show the full sender address and
        // the plain status name. For all other flags, dispatchStatus decides the address form and
        // the status suffix.
        if (order.getString("orderFlag").equals("2903")) {
            holder.senderAddressText.setText(order.getString("senderAddress"));
            holder.addressLayout.setVisibility(View.GONE);
            holder.statusText.setText(order.getString("dispatchStatusName"));
            holder.statusText.setTextColor(Color.parseColor("#" + order.getString("dispatchStatusColor")));
        } else {
            holder.addressLayout.setVisibility(View.VISIBLE);
            if ("1208".equals(order.getString("dispatchStatus"))
                    ||"1104".equals(order.getString("dispatchStatus"))) {
                //解冻时间晚于当前时间时，显示完整地址
                if (diffSeconds(order.getString("thawDate"), order.getString("currTime")) > 0) {
                    // When nearbyPurchase is "00", the full-address branch shows senderAddressOld
                    // and the trimmed branch appends the "(附近购买)" suffix.
                    if ("00".equals(order.getString("nearbyPurchase"))) {
                        holder.senderAddressText.setText(order.getString("senderAddressOld"));
                    } else {
                        holder.senderAddressText.setText(order.getString("senderAddress"));
                    }
                    bindReceiverAddresses(holder,order,"0");
                } else {
                    if ("00".equals(order.getString("nearbyPurchase"))) {
                        holder.senderAddressText.setText(trimAddress(order.getString("senderAddress")) + "(附近购买)");
                    } else {
                        holder.senderAddressText.setText(trimAddress(order.getString("senderAddress")));
                    }
                    bindReceiverAddresses(holder,order,"1");
                }
                // When OnforwardedDelivery has text, it replaces the status name and gets a
                // suffix. dispatchStatusColor must be bare hex digits, because "#" is prepended
                // for Color.parseColor.
                if (StringUtil.isNotEmpty(order.getString("OnforwardedDelivery"))) {
                    holder.statusText.setText(order.getString("OnforwardedDelivery")+"(已完成)");
                    holder.statusText.setTextColor(Color.parseColor("#" + order.getString("dispatchStatusColor")));
                } else {
                    holder.statusText.setText(order.getString("dispatchStatusName"));
                    holder.statusText.setTextColor(Color.parseColor("#" + order.getString("dispatchStatusColor")));
                }

            } else if("1209".equals(order.getString("dispatchStatus"))){
                if ("00".equals(order.getString("nearbyPurchase"))) {
                    holder.senderAddressText.setText(trimAddress(order.getString("senderAddress")) + "(附近购买)");
                } else {
                    holder.senderAddressText.setText(trimAddress(order.getString("senderAddress")));
                }
                bindReceiverAddresses(holder,order,"1");
                if (StringUtil.isNotEmpty(order.getString("OnforwardedDelivery"))) {
                    holder.statusText.setText(order.getString("OnforwardedDelivery")+"(已取消)");
                    holder.statusText.setTextColor(Color.parseColor("#" + order.getString("dispatchStatusColor")));
                } else {
                    holder.statusText.setText(order.getString("dispatchStatusName"));
                    holder.statusText.setTextColor(Color.parseColor("#" + order.getString("dispatchStatusColor")));
                }

            }
            else{
                // All remaining statuses show full addresses, and a forwarded label gets the
                // "(进行中)" suffix.
                if ("00".equals(order.getString("nearbyPurchase"))) {
                    holder.senderAddressText.setText(order.getString("senderAddressOld"));
                } else {
                    holder.senderAddressText.setText(order.getString("senderAddress"));
                }
                bindReceiverAddresses(holder,order,"0");

                if (StringUtil.isNotEmpty(order.getString("OnforwardedDelivery"))) {
                    holder.statusText.setText(order.getString("OnforwardedDelivery")+"(进行中)");
                    holder.statusText.setTextColor(Color.parseColor("#" + order.getString("dispatchStatusColor")));
                } else {
                    holder.statusText.setText(order.getString("dispatchStatusName"));
                    holder.statusText.setTextColor(Color.parseColor("#" + order.getString("dispatchStatusColor")));
                }
            }

        }

        //运费
        holder.totalCost.setText(order.getString("shippingCosts") + "元");

        //设置点击事件
        temp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String keyStr = order.getString("dispatchStatus");
                // Only rows whose OnforwardedDelivery is empty or "补单" respond to a tap; every
                // other row ignores it.
                if (StringUtil.isEmpty(order.getString("OnforwardedDelivery")) || "补单".equals(order.getString("OnforwardedDelivery"))) {
                    // The listed statuses open the "empOrderDetail" page through ApiRequests, with
                    // orderCount reduced to "0" or "1" (for example "3" becomes "1").
                    if ("1208".equals(keyStr) || "1104".equals(keyStr) || "1209".equals(keyStr)
                            || "1110".equals(keyStr)|| "2805".equals(keyStr) || "1105".equals(keyStr) || "1219".equals(keyStr)) {
                        String orderCount;
                        if ("0".equals(order.getString("orderCount"))) {
                            orderCount = "0";
                        } else {
                            orderCount = "1";
                        }

                        Bundle bundle=new Bundle();
                        bundle.putString("orderID",order.getString("orderId"));
                        bundle.putString("orderCount",orderCount);
                        bundle.putString("orderFlag",order.getString("orderFlag"));
                        ApiRequests.openActionUrlWithBundle(activity,"empOrderDetail","订单详情",bundle);
                    } else {
                        // All other statuses open a step screen chosen by orderFlag: 2902 opens
                        // DmOrderStepActivity, and 2901 opens CustomOrderStepActivity when
                        // orderSource is 1310 or OrderStepActivity otherwise. Any other flag opens
                        // HelpOrderStepActivity.
                        if (order.getString("orderFlag").equals("2902")) {
                            Intent intent = new Intent(activity, DmOrderStepActivity.class);
                            intent.putExtra("orderStatus", order.getString("dispatchStatus"));
                            intent.putExtra("orderID", order.getString("orderId"));
                            activity.startActivity(intent);
                        } else if (order.getString("orderFlag").equals("2901")) {
                            Intent intent;
                            if ("1310".equals(order.getString("orderSource"))) {
                                intent = new Intent(activity, CustomOrderStepActivity.class);
                            } else {
                                intent = new Intent(activity, OrderStepActivity.class);
                            }
                            intent.putExtra("orderStatus", order.getString("dispatchStatus"));
                            intent.putExtra("orderID", order.getString("orderId"));
                            activity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, HelpOrderStepActivity.class);
                            intent.putExtra("orderStatus", order.getString("dispatchStatus"));
                            intent.putExtra("orderID", order.getString("orderId"));
                            activity.startActivity(intent);
                        }
                    }
                }

            }
        });
        //评价
        if ("1208".equals(order.getString("dispatchStatus"))
                ||"1104".equals(order.getString("dispatchStatus"))
                || "1209".equals(order.getString("dispatchStatus")) ||
                "1110".equals(order.getString("dispatchStatus")) ||
                "2805".equals(order.getString("dispatchStatus")) ||
                "1105".equals(order.getString("dispatchStatus"))) {
            // The evaluate button shows only when all of these hold: the status is in the list
            // above (which leaves out 1219, unlike the click handler), OnforwardedDelivery is
            // empty or "补单", and the orderOverAssessCustom deadline is later than currTime. Every
            // other path hides it.
            if (StringUtil.isEmpty(order.getString("OnforwardedDelivery")) || "补单".equals(order.getString("OnforwardedDelivery"))) {
                if (StringUtil.isNotEmpty(order.getString("orderOverAssessCustom"))) {

                    if (diffSeconds(order.getString("orderOverAssessCustom"), order.getString("currTime")) > 0) {
                        holder.evaluateButton.setVisibility(View.VISIBLE);
                        order.getString("receiverEvaluate");

                        //是否对用户进行了评价
                        int isEvaluateCustommer = parseInt(order.getString("senderEvaluate"));


                        // A missing or unparsable senderEvaluate parses to 0, which leaves the
                        // button enabled. Any value of 1 or more shows the ypj image and disables
                        // the button.
                        if (isEvaluateCustommer > 0 ) {
                            holder.evaluateButton.setBackgroundResource(R.mipmap.ypj);
                            holder.evaluateButton.setEnabled(false);
                            holder.evaluateButton.setSelected(true);
                        } else {
                            holder.evaluateButton.setBackgroundResource(R.mipmap.pj);
                            holder.evaluateButton.setEnabled(true);
                            holder.evaluateButton.setSelected(false);
                        }
                    } else {
                        //已经超时了
                        holder.evaluateButton.setVisibility(View.GONE);
                    }

                } else {
                    holder.evaluateButton.setVisibility(View.GONE);
                }
            } else {
                holder.evaluateButton.setVisibility(View.GONE);
            }
        } else {
            holder.evaluateButton.setVisibility(View.GONE);
        }

        // The listener and tag are set whether or not the button is visible, and the tag tells the
        // shared listener which order was tapped.
        holder.evaluateButton.setOnClickListener(clickListener);
        holder.evaluateButton.setTag(order);


        return temp;
    }
    /**
     * Inflates one row per receiverAddress entry into addressLayout and hides each row's inner
     * receiver layout. Callers pass the literal "1" for addresses trimmed by trimAddress and "0"
     * for full text.
     */
    private void bindReceiverAddresses(ViewHolder holder,JSONObject order,String type) {
        order.getJSONArray("receiverName");
        order.getJSONArray("receiverPhone");
        JSONArray receiverAddresses=order.getJSONArray("receiverAddress");
        String receiverAddress;
        //先清空一下，
        holder.addressLayout.removeAllViews();

        if(type=="1"){
            for(int i=0;i<receiverAddresses.size();i++){
                // Inflating with the parent but without attaching applies addressLayout's layout
                // params, and addView then attaches the row exactly once.
                View view= LayoutInflater.from(activity).inflate(R.layout.part_activity_myorder_item,holder.addressLayout,false);
                receiverAddress=receiverAddresses.get(i).toString();
                ((TextView)view.findViewById(R.id.order_p243_myorder_receiverAddress)).setText(trimAddress(receiverAddress));
                ((LinearLayout)view.findViewById(R.id.order_p243_myorder_receiverLayout)).setVisibility(View.GONE);
                //动态添加布局
                holder.addressLayout.addView(view);
            }
        }else{
            for(int i=0;i<receiverAddresses.size();i++){
                View view= LayoutInflater.from(activity).inflate(R.layout.part_activity_myorder_item,holder.addressLayout,false);
                ((TextView)view.findViewById(R.id.order_p243_myorder_receiverAddress)).setText(receiverAddresses.get(i).toString());
                ((LinearLayout)view.findViewById(R.id.order_p243_myorder_receiverLayout)).setVisibility(View.GONE);

                //动态添加布局
                holder.addressLayout.addView(view);
            }
        }
    }
    //地址后面带括号的备注，取括号前面的地址
    private String trimAddress(String address){
        // Keeps only the text before the first "(": "Main St 5(back door)" becomes "Main St 5". A
        // null address gives "", and so does an address that starts with "(".
        if(address!=null){
            String[] addr=address.split("\\(");
            if(addr!=null&&addr[0]!=null){
                return addr[0];
            }else{
                return "";
            }
        }else{
            return "";
        }

    }

    /**
     * Parses both strings with the pattern below in the default locale and returns the difference
     * in seconds, cast to int. The result is positive when the first time is later; for example,
     * 90 seconds later gives 90. A null or unparsable input leaves 0, the same as equal times.
     */
    private int diffSeconds(String stringFormat1, String stringFormat2) {

        int time = 0;

        //返回两个时间相差的秒数，stringFormat1晚于stringFormat2时为正值
        SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault());
        try {
            Date a = formate.parse(stringFormat1);
            Date b = formate.parse(stringFormat2);

            time = (int) ((a.getTime() - b.getTime()) / 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;
    }

   /**
    * Parses as a float and truncates toward zero: "2.9" gives 2 and "-1.5" gives -1. Null or
    * non-numeric text is caught and gives 0.
    */
   private int parseInt(String intStr){
       int parseInt;
       try {
           float parseFloat=Float.parseFloat(intStr);
           parseInt=(int) parseFloat;
       }catch (Exception e){
           parseInt=0;
       }
       return parseInt;
   }




    /**
     * Takes effect for rows bound after this call, because getView attaches the listener during
     * each bind.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Holds the child views of one inflated row, found once and reused on every later bind of that
     * row.
     */
    class ViewHolder {
        TextView orderNumText;
        TextView statusText;
        TextView senderNameText;
        TextView senderPhoneText;
        TextView senderAddressText;
        TextView time;
        TextView subsidyText;
        TextView specialText;
        RatingBar ratingBar;
        TextView totalCost;
        ImageView subImage1;
        ImageView subImage2;
        ImageView subImage3;
        ImageView subImage4;
        ImageView titleImage;
        ImageView evaluateButton;
        TextView receiverNameText;
        TextView receiverPhoneText;
        TextView receiverAddressText;
        LinearLayout addressLayout;
        LinearLayout insuranceLayout;

    }


}
