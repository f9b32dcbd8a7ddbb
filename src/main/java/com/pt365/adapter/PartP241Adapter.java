/*
 * Binds a JSON array of orders to list rows and routes taps to order screens. setData replaces the
 * array and addData appends to it, and both refresh the list. getView reuses each row through a
 * ViewHolder and resets every recycled widget: order number, contacts, addresses trimmed by
 * subkuo, tag icons, status text and colour, and an evaluate button. Two status checks compare
 * times with subDateSeconds. The row tap opens a detail or step activity chosen by dispatchStatus
 * and orderFlag. The evaluate button's listener comes from setOnClickListener and gets the row's
 * JSONObject as its tag.
 */
package com.pt365.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pt365.activity.DmOrderStepActivity;
import com.pt365.activity.OrderStepActivity;
import com.pt365.activity.PartActivityP243MyOrder;
import com.pt365.activity.PartActivityP243MyOrderReplaceBuy;
import com.fenvilin.pt.delivery.StringUtil;
import com.fenvilin.pt.delivery.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PartP241Adapter extends BaseAdapter {
	/**
	 * Activity used both to get the layout inflater and to start the order activities from row
	 * taps.
	 */
	private Activity context;
	private List<Map<String,String>>list=new ArrayList<Map<String,String>>();

	private JSONArray data;
	private View.OnClickListener onClickListener;

	public PartP241Adapter(Activity context) {
		this.context=context;
	}

	public void setData(JSONArray data) {
		this.data = data;
		this.notifyDataSetChanged();
	}

	/**
	 * Appends to the current array, so setData must already have been called with a non-null
	 * array.
	 */
	public void addData(JSONArray data) {
		this.data.addAll(data);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data!=null?data.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw element at position; the rows themselves are read with getJSONObject.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// Builds a new row and its ViewHolder only when no recycled view is offered. Otherwise the
		// holder is read back from the tag, so every field below must be set again for the new
		// order.
		if(convertView==null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.part_adapter_p2_4_1_myorder, null);
			holder=new ViewHolder();
			holder.part_adapter_p241_myorder_num=convertView.findViewById(R.id.part_adapter_p241_myorder_num);
			holder.part_adapter_p241_myorder_status=convertView.findViewById(R.id.part_adapter_p241_myorder_status);
			holder.part_adapter_p241_myorder_senderName=convertView.findViewById(R.id.part_adapter_p241_myorder_senderName);
			holder.part_adapter_p241_myorder_senderPhone=convertView.findViewById(R.id.part_adapter_p241_myorder_senderPhone);
			holder.part_adapter_p241_myorder_senderAddress=convertView.findViewById(R.id.part_adapter_p241_myorder_senderAddress);
			holder.part_adapter_p241_myorder_receiverName=convertView.findViewById(R.id.part_adapter_p241_myorder_receiverName);
			holder.part_adapter_p241_myorder_receiverPhone=convertView.findViewById(R.id.part_adapter_p241_myorder_receiverPhone);
			holder.part_adapter_p241_myorder_receiverAddress=convertView.findViewById(R.id.part_adapter_p241_myorder_receiverAddress);
			holder.part_adapter_p241_myorder_time=convertView.findViewById(R.id.part_adapter_p241_myorder_time);
			holder.part_adapter_p241_myorder_subsidy=convertView.findViewById(R.id.part_adapter_p241_myorder_subsidy);
			holder.part_adapter_p241_myorder_special=convertView.findViewById(R.id.part_adapter_p241_myorder_special);
			holder.ratingBar=convertView.findViewById(R.id.ratingBar);
			holder.part_adapter_p241_myorder_totalCost=convertView.findViewById(R.id.part_adapter_p241_myorder_totalCost);
			holder.subimg1=convertView.findViewById(R.id.subimg1);
			holder.subimg2=convertView.findViewById(R.id.subimg2);
			holder.subimg3=convertView.findViewById(R.id.subimg3);
			holder.subimg4=convertView.findViewById(R.id.subimg4);
			holder.titleImage=convertView.findViewById(R.id.titleImage);
			// Keeps the layout's own background so later rows can restore it after a recycled row
			// was given the orderFlag 3806–3808 background.
			holder.titleBackground=holder.titleImage.getBackground();
			holder.evaluateBtn=convertView.findViewById(R.id.evaluateBtn);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		final JSONObject obj=data.getJSONObject(position);

		holder.part_adapter_p241_myorder_num.setText(obj.getString("orderId"));

		//清空标签
		List<ImageView> imgList = new ArrayList<>();
		imgList.add(holder.subimg1);
		imgList.add(holder.subimg2);
		imgList.add(holder.subimg3);
		imgList.add(holder.subimg4);
		// Clears all four tag slots because a recycled row still shows the icons of the order it
		// last held.
		for (int i = 0;i<4;i++){
			imgList.get(i).setImageResource(0);
		}

		holder.part_adapter_p241_myorder_senderName.setText(obj.getString("senderName"));
		holder.part_adapter_p241_myorder_senderPhone.setText(obj.getString("senderPhone"));
		holder.part_adapter_p241_myorder_senderAddress.setText(subkuo(obj.getString("senderAddress")));

		holder.part_adapter_p241_myorder_receiverName.setText(obj.getString("receiverName"));
		holder.part_adapter_p241_myorder_receiverPhone.setText(obj.getString("receiverPhone"));
		holder.part_adapter_p241_myorder_receiverAddress.setText(subkuo(obj.getString("receiverAddress")));

		String date = obj.getString("receiveOrderDate");
		// Drops the last three characters of receiveOrderDate, e.g. "10:30:45" ends as "10:30", so
		// the value must have at least three characters.
		String str=date.substring(0, date.length() - 3);
		holder.part_adapter_p241_myorder_time.setText(str);
		//设置标签图片
		holder.subimg1.setVisibility(View.VISIBLE);
		// Slot one always gets an order-type icon: one for orderFlag 3806, 3807 or 3808, another
		// for every other flag. It is then removed from imgList so the checks below fill the next
		// free slot.
		if (obj.getString("orderFlag").equals("3806")||obj.getString("orderFlag").equals("3807")||obj.getString("orderFlag").equals("3808")) {
			imgList.get(0).setImageResource(R.mipmap.tongchengdaimai);
		} else {
			 imgList.get(0).setImageResource(R.mipmap.biaoqian_tongchengkuaidi);
		}
		imgList.remove(0);
		if (obj.getString("orderFlag").equals("3806")||obj.getString("orderFlag").equals("3807")||obj.getString("orderFlag").equals("3808")) {
			holder.titleImage.setBackgroundResource(R.mipmap.goumaiweizhi);
		} else {
			holder.titleImage.setBackgroundDrawable(holder.titleBackground);
		}
        // The subsidyMoney, nightCost, festivalCost and carCost tags take free slots in that
        // order, and each is shown only when the value is non-empty and above zero. For example,
        // subsidyMoney 2, nightCost 0, festivalCost 1 and carCost 5 put icons in slots two, three
        // and four.
        if (StringUtil.isNotEmpty(obj.getString("subsidyMoney"))) {
            if (Float.parseFloat(obj.getString("subsidyMoney"))>0) {
                imgList.get(0).setVisibility(View.VISIBLE);
                imgList.get(0).setImageResource(R.mipmap.biaoqian_tianqibuzhu);
                imgList.remove(0);
            }
        }
		if (StringUtil.isNotEmpty(obj.getString("nightCost"))) {
			if (Float.parseFloat(obj.getString("nightCost"))>0) {
				imgList.get(0).setVisibility(View.VISIBLE);
				imgList.get(0).setImageResource(R.mipmap.biaoqian_yejianbuzhu);
				imgList.remove(0);
			}
		}
		if(StringUtil.isNotEmpty(obj.getString("festivalCost"))){
			if (Float.parseFloat(obj.getString("festivalCost"))>0) {
				imgList.get(0).setVisibility(View.VISIBLE);
				imgList.get(0).setImageResource(R.mipmap.biaoqian_jieribuzhu);
				imgList.remove(0);
			}
		}
		if(StringUtil.isNotEmpty(obj.getString("carCost"))){
			// Only three slots remain after the order-type icon, so the size check lets carCost be
			// dropped when the three earlier tags have filled them.
			if (Float.parseFloat(obj.getString("carCost"))>0 && imgList.size()>0) {
				imgList.get(0).setVisibility(View.VISIBLE);
				imgList.get(0).setImageResource(R.mipmap.biaoqian_qichebuzhu);
				imgList.remove(0);
			}
		}

		// Sets the addresses shown above a second time. For 1208 and 1104, a thawDate later than
		// currTime shows the full addresses, using senderAddressOld when nearbyPurchase is "00".
		// Otherwise they are trimmed, and "00" adds a fixed suffix to the sender address.
		if("1208".equals(obj.getString("dispatchStatus"))||"1104".equals(obj.getString("dispatchStatus"))){
			int nowSec = subDateSeconds(obj.getString("thawDate"),obj.getString("currTime"));
			if(nowSec>0){
				if("00".equals(obj.getString("nearbyPurchase"))){
					holder.part_adapter_p241_myorder_senderAddress.setText(obj.getString("senderAddressOld"));
				}else{
					holder.part_adapter_p241_myorder_senderAddress.setText(obj.getString("senderAddress"));
				}
				holder.part_adapter_p241_myorder_receiverAddress.setText(obj.getString("receiverAddress"));
			}else{
				if("00".equals(obj.getString("nearbyPurchase"))){
					holder.part_adapter_p241_myorder_senderAddress.setText(subkuo(obj.getString("senderAddress"))+"(附近购买)");
				}else{
					holder.part_adapter_p241_myorder_senderAddress.setText(subkuo(obj.getString("senderAddress")));
				}
				holder.part_adapter_p241_myorder_receiverAddress.setText(subkuo(obj.getString("receiverAddress")));
			}
			// A non-empty OnforwardedDelivery is shown with a bracketed suffix that differs in
			// each branch. Otherwise dispatchStatusName is shown. Either way the colour is "#"
			// plus dispatchStatusColor, so "FF0000" gives red.
			if(StringUtil.isNotEmpty(obj.getString("OnforwardedDelivery"))){
				holder.part_adapter_p241_myorder_status.setText(obj.getString("OnforwardedDelivery")+"(已完成)");
				holder.part_adapter_p241_myorder_status.setTextColor(Color.parseColor("#"+obj.getString("dispatchStatusColor")));
			}else{
				holder.part_adapter_p241_myorder_status.setText(obj.getString("dispatchStatusName"));
				holder.part_adapter_p241_myorder_status.setTextColor(Color.parseColor("#"+obj.getString("dispatchStatusColor")));
			}
		}else if("1209".equals(obj.getString("dispatchStatus"))){
			if("00".equals(obj.getString("nearbyPurchase"))){
				holder.part_adapter_p241_myorder_senderAddress.setText(subkuo(obj.getString("senderAddress"))+"(附近购买)");
			}else{
				holder.part_adapter_p241_myorder_senderAddress.setText(subkuo(obj.getString("senderAddress")));
			}
			holder.part_adapter_p241_myorder_receiverAddress.setText(subkuo(obj.getString("receiverAddress")));
			if(StringUtil.isNotEmpty(obj.getString("OnforwardedDelivery"))){
				holder.part_adapter_p241_myorder_status.setText(obj.getString("OnforwardedDelivery")+"(已取消)");
				holder.part_adapter_p241_myorder_status.setTextColor(Color.parseColor("#"+obj.getString("dispatchStatusColor")));
			}else{
				holder.part_adapter_p241_myorder_status.setText(obj.getString("dispatchStatusName"));
				holder.part_adapter_p241_myorder_status.setTextColor(Color.parseColor("#"+obj.getString("dispatchStatusColor")));
			}
		}else{
			// Every other status shows the untrimmed addresses.
			if("00".equals(obj.getString("nearbyPurchase"))){
				holder.part_adapter_p241_myorder_senderAddress.setText(obj.getString("senderAddressOld"));
			}else{
				holder.part_adapter_p241_myorder_senderAddress.setText(obj.getString("senderAddress"));
			}
			holder.part_adapter_p241_myorder_receiverAddress.setText(obj.getString("receiverAddress"));
			if(StringUtil.isNotEmpty(obj.getString("OnforwardedDelivery"))){
				holder.part_adapter_p241_myorder_status.setText(obj.getString("OnforwardedDelivery")+"(进行中)");
				holder.part_adapter_p241_myorder_status.setTextColor(Color.parseColor("#"+obj.getString("dispatchStatusColor")));
			}else{
				holder.part_adapter_p241_myorder_status.setText(obj.getString("dispatchStatusName"));
				holder.part_adapter_p241_myorder_status.setTextColor(Color.parseColor("#"+obj.getString("dispatchStatusColor")));
			}
		}


		// Shows shipping_costs followed by a fixed unit suffix.
		holder.part_adapter_p241_myorder_totalCost.setText(obj.getString("shipping_costs") + "元");

		// The listener holds this row's obj, so each tap opens the order currently bound to the
		// row.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent;
				// Taps do nothing unless OnforwardedDelivery is empty or equals the one fixed
				// value compared here.
				if(StringUtil.isEmpty(obj.getString("OnforwardedDelivery")) || "补单".equals(obj.getString("OnforwardedDelivery"))){
					String dispatchStatus = obj.getString("dispatchStatus");
					// These six statuses open a detail screen, and orderFlag 3806–3808 picks the
					// replace-buy variant. The order id goes under "orderID" and the status under
					// "dispatchStatus".
					if("1208".equals(dispatchStatus)||"1104".equals(dispatchStatus)||"1209".equals(dispatchStatus)||"1110".equals(dispatchStatus)||"2805".equals(dispatchStatus)||"1105".equals(dispatchStatus)){
						if (obj.getString("orderFlag").equals("3806")||obj.getString("orderFlag").equals("3807")||obj.getString("orderFlag").equals("3808")) {
							intent = new Intent(context, PartActivityP243MyOrderReplaceBuy.class);
							intent.putExtra("orderID", obj.getString("orderId"));
							intent.putExtra("dispatchStatus", dispatchStatus);
							context.startActivity(intent);
						}else{
							intent = new Intent(context, PartActivityP243MyOrder.class);
							intent.putExtra("orderID",obj.getString("orderId"));
							intent.putExtra("dispatchStatus",dispatchStatus);
							context.startActivity(intent);
						}

					}else{
						// Any other status opens a step screen, with the status under
						// "orderStatus" instead.
						if (obj.getString("orderFlag").equals("3806")||obj.getString("orderFlag").equals("3807")||obj.getString("orderFlag").equals("3808")) {
							intent = new Intent(context, DmOrderStepActivity.class);
							intent.putExtra("orderStatus", obj.getString("dispatchStatus"));
							intent.putExtra("orderID",obj.getString("orderId"));
							context.startActivity(intent);
						}else{
							intent = new Intent(context, OrderStepActivity.class);
							intent.putExtra("orderStatus", obj.getString("dispatchStatus"));
							intent.putExtra("orderID",obj.getString("orderId"));
							context.startActivity(intent);
						}

					}
				}
			}
		});

		String dispatchStatus = obj.getString("dispatchStatus");
		// Every branch below sets the button's visibility, because a recycled row may still show
		// it from an earlier order.
		if("1208".equals(dispatchStatus)||"1104".equals(dispatchStatus)||"1209".equals(dispatchStatus)||"1110".equals(dispatchStatus)||"2805".equals(dispatchStatus)||"1105".equals(dispatchStatus)){
             if(StringUtil.isEmpty(obj.getString("OnforwardedDelivery")) || "补单".equals(obj.getString("OnforwardedDelivery"))){
			    // When orderOverAssessCustom is empty, the button is hidden.
			    if(StringUtil.isNotEmpty(obj.getString("orderOverAssessCustom"))){
				    // The button appears only while orderOverAssessCustom is later than currTime;
				    // a parse failure gives 0 and hides it.
				    int nowSec = subDateSeconds(obj.getString("orderOverAssessCustom"),obj.getString("currTime"));
				    if(nowSec>0){
					   holder.evaluateBtn.setVisibility(View.VISIBLE);

					   String receiverEvaluate = obj.getString("receiverEvaluate");
					   String senderEvaluate = obj.getString("senderEvaluate");
					   // If either party has already evaluated (value above zero), the button is
					   // shown disabled and selected. Both values must be integer strings.
					   if(Integer.parseInt(receiverEvaluate)>0||Integer.parseInt(senderEvaluate)>0){
						  holder.evaluateBtn.setText("已评价");
						  holder.evaluateBtn.setEnabled(false);
						  holder.evaluateBtn.setSelected(true);
					   }else{
						  holder.evaluateBtn.setText("评价");
						  holder.evaluateBtn.setEnabled(true);
						  holder.evaluateBtn.setSelected(false);
					   }
				    }else{
					   holder.evaluateBtn.setVisibility(View.GONE);
				    }
				}else{
				    holder.evaluateBtn.setVisibility(View.GONE);
				}
			}else{
                holder.evaluateBtn.setVisibility(View.GONE);
            }
        }else{
           holder.evaluateBtn.setVisibility(View.GONE);
        }

		// Every row shares the one external listener, which may be null if setOnClickListener has
		// not been called yet. The row's JSONObject goes in the tag so the listener can tell which
		// order was clicked.
		holder.evaluateBtn.setOnClickListener(onClickListener);
		holder.evaluateBtn.setTag(obj);

        return convertView;
    }


	/**
	 * Returns the text before the first "(", e.g. "Main St 5(Building A)" gives "Main St 5". Null
	 * gives "".
	 */
	private String subkuo(String s){
		String str="";
		if(s!=null) {
			String[] ss = s.split("\\(");
			if (ss != null && ss[0] != null) {
				str=ss[0];
			}
		}
		return str;
	}

	/**
	 * 计算时间差(秒)
	 */
	private int subDateSeconds(String bigDate, String smallDate) {
		// Returns bigDate minus smallDate in whole seconds, truncated toward zero. Both strings
		// must match the pattern below. For example, 10:01:30 minus 10:00:00 on the same day gives
		// 90. A null or unparsable input prints the stack trace and returns 0, which callers treat
		// as "not later".
		int seconds = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		try {
			long bigMillon = sdf.parse(bigDate).getTime();
			long smallMillon = sdf.parse(smallDate).getTime();
			seconds = (int) ((bigMillon - smallMillon) / 1000);
		}catch (Exception e){
			e.printStackTrace();
		}
		return seconds;
	}

	/**
	 * Parses as float and truncates, so "3.7" gives 3 and an invalid or null string gives 0.
	 */
	private int parseInt(String s){
		int i = 0;
		try{
			i = (int)Float.parseFloat(s);
		}catch(Exception e){}
		return i;
	}

	class ViewHolder {

		TextView part_adapter_p241_myorder_status; //订单状态
		TextView part_adapter_p241_myorder_num; //订单编号
		TextView part_adapter_p241_myorder_senderName; //发件人姓名
		TextView part_adapter_p241_myorder_senderPhone; //发件人电话
		TextView part_adapter_p241_myorder_senderAddress; //发件人地址
		TextView part_adapter_p241_myorder_receiverName; //收件人姓名
		TextView part_adapter_p241_myorder_receiverPhone; //收件人电话
		TextView part_adapter_p241_myorder_receiverAddress; //收件人地址
		TextView part_adapter_p241_myorder_time; //下单时间
		TextView part_adapter_p241_myorder_subsidy; //补贴价格
		TextView part_adapter_p241_myorder_special; //特殊提醒
		RatingBar ratingBar; // 评价器
		TextView part_adapter_p241_myorder_totalCost; //总价
		ImageView subimg1; // 标签图片1
		ImageView subimg2; // 标签图片2
		ImageView subimg3; // 标签图片3
		ImageView subimg4; // 标签图片4
		ImageView titleImage;
		Drawable titleBackground;
		TextView evaluateBtn;
	}

    /**
     * Sets the listener that getView attaches to each row's evaluate button. Rows bound before
     * this call keep the listener they were given.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
    	this.onClickListener = onClickListener;
    }
}
