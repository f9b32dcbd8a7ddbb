/*
 * Shows dispatch orders from a JSON array, reusing each row through a view holder. A row shows the
 * order id, the sender and receiver addresses with their details in parentheses, the grab time,
 * the cost in 元 and a status. Statuses 7204 and 7205 get fixed labels and the main font color, and
 * other statuses show the server's dispatchStatusName. Tapping a finished or canceled order opens
 * the order-detail page through ApiRequests; any other order opens SqOrderStepActivity with its
 * status and id. setOrderList must come before addOrders, since the array starts null.
 */
package com.fenvilin.pt.delivery;

import com.alibaba.fastjson.JSONArray;

import com.alibaba.fastjson.JSON;

import com.alibaba.fastjson.JSONObject;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pt365.activity.SqOrderStepActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 订单列表适配器
 * 
 */
@SuppressWarnings("deprecation")
public class OrderListAdapter4 extends BaseAdapter {
	/**
	 * The activity serves as the layout inflater source, the resource lookup and the launcher for
	 * the detail screens.
	 */
	private Activity activity;
	private JSONArray orderList;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private View.OnClickListener clickListener;

	public OrderListAdapter4(Activity activity) {
		this.activity = activity;
	}

	public void setOrderList(JSONArray orderList) {
		// The caller's array is kept by reference, not copied, so later appends made by addOrders
		// also change that array.
		this.orderList = orderList;
		notifyDataSetChanged();
	}

	public void addOrders(JSONArray addList) {
		orderList.addAll(addList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Reports zero rows until setOrderList is called, so getView and getItem are never reached
		// on a null array.
		if (null != orderList) {
			return orderList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// This returns the raw element, while getView reads the same element through
		// getJSONObject.
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder;
		// Only a newly inflated row runs the findViewById lookups; a recycled convertView gets its
		// holder back from the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.item_communityknights_orderlist, null);
			holder = new OrderViewHolder();
			holder.orderNumView = (TextView) convertView
					.findViewById(R.id.part_adapter_p241_myorder_num);
			holder.statusView = (TextView) convertView
					.findViewById(R.id.part_adapter_p241_myorder_status);
			holder.senderNameView = (TextView) convertView
					.findViewById(R.id.part_adapter_p241_myorder_senderName);
			holder.senderPhoneView = (TextView) convertView
					.findViewById(R.id.part_adapter_p241_myorder_senderPhone);
			holder.senderAddressView = (TextView) convertView
					.findViewById(R.id.part_adapter_p241_myorder_senderAddress);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.part_adapter_p241_myorder_time);
			holder.costView = (TextView) convertView
					.findViewById(R.id.part_adapter_p241_myorder_totalCost);
			holder.receiverAddressView=(TextView) convertView.findViewById(R.id.order_p243_myorder_receiverAddress);
			holder.subImageView1 = (ImageView) convertView
					.findViewById(R.id.subimg1);
			holder.subImageView2 = (ImageView) convertView
					.findViewById(R.id.subimg2);
			holder.subImageView3 = (ImageView) convertView
					.findViewById(R.id.subimg3);
			holder.subImageView4 = (ImageView) convertView
					.findViewById(R.id.subimg4);
			holder.titleImageView = (ImageView) convertView
					.findViewById(R.id.titleImage);
			holder.evaluateButton = (ImageView) convertView
					.findViewById(R.id.evaluateBtn);
			holder.addressLayout = (LinearLayout) convertView
					.findViewById(R.id.order_p131_received_addresseview);
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}

		final JSONObject order = orderList.getJSONObject(position);
		holder.orderNumView.setText(order.getString("orderId"));
		// The address and its detail are joined as "Main St(Gate 2)". A missing detail is
		// concatenated as the text "null".
		holder.senderAddressView.setText(order.getString("senderAddress")+"("+order.getString("senderAddressDetail")+")");
		holder.receiverAddressView.setText(order.getString("receiverAddress")+"("+order.getString("receiverAddressDetail")+")");

		String time=order.getString("grabTime");
		holder.timeView.setText(time);
		// The cost is shown with the 元 suffix, so "12.5" displays as "12.5元".
		holder.costView.setText(order.getString("totalCost")+"元");
		// Status 7204 shows as completed (已完成) and 7205 as canceled (已取消).
		if("7204".equals(order.getString("dispatchStatus"))){
			holder.statusView.setText("已完成");
			holder.statusView.setTextColor(activity.getResources().getColor(R.color.mainFontColor));
		}else if("7205".equals(order.getString("dispatchStatus"))){
			holder.statusView.setText("已取消");
			holder.statusView.setTextColor(activity.getResources().getColor(R.color.mainFontColor));
		}else{
			holder.statusView.setText(order.getString("dispatchStatusName"));
		}
		// The listener is replaced on every bind, so a recycled row always opens the order it
		// currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The status is read again from the captured order when the row is tapped. The
				// same two codes that get fixed labels choose the detail page.
				String status=order.getString("dispatchStatus");
				if("7204".equals(status)||"7205".equals(status)){
					Bundle bundle = new Bundle();
					bundle.putString("orderID", order.getString("orderId"));
				    // The detail page gets the id under the key "orderID", and the step activity
				    // below uses the same key.
				    ApiRequests.openActionUrlWithBundle(activity, "orderDetailSeller", "订单详情", bundle);
				}else {
					Intent intent =new Intent(activity, SqOrderStepActivity.class);
					intent.putExtra("orderStatus", order.getString("dispatchStatus"));
					intent.putExtra("orderID", order.getString("orderId"));
					activity.startActivity(intent);
				}
				
				
			}
		});
		return convertView;
	}

	/**
	 * Returns the text before the first "(", so "Main St(Gate 2)" becomes "Main St". A string
	 * starting with "(" gives "", and null gives "".
	 */
	private String stripParenthetical(String original) {
		if (original != null) {
			String[] part = original.split("\\(");
			if (part != null && part[0] != null) {
				return part[0];
			}
		}
		return "";
	}

	@SuppressLint("SimpleDateFormat")
	/**
	 * 计算两个时间时间相差多少秒
	 * 
	 * @param joinDT
	 * @param nowDT
	 */
	private int secondsBetween(String joinDT, String nowDT) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		int timeBetween = 0;
		try {
			Date joinDate = format.parse(joinDT);
			Date nowDate = format.parse(nowDT);
			long millionSeconds = joinDate.getTime() - nowDate.getTime();
			timeBetween = (int) (millionSeconds / 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeBetween;
	}

	/**
	 * Parses as a float, then truncates toward zero, so "12.9" gives 12 and "-3.7" gives -3. Null
	 * or non-numeric input gives 0.
	 */
	private int parseInt(String original) {
		try {
			float f = Float.parseFloat(original);
			return (int) f;
		} catch (Exception e) {
			return 0;
		}
	}

	public void setOnClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Caches the row's views for each inflated convertView.
	 */
	class OrderViewHolder {
		TextView orderNumView;
		TextView statusView;
		TextView cancelView;
		TextView noteView;
		TextView senderNameView;
		TextView senderPhoneView;
		TextView senderAddressView;
		TextView timeView;
		TextView costView;

		TextView receiverAddressView;
		ImageView subImageView1;
		ImageView subImageView2;
		ImageView subImageView3;
		ImageView subImageView4;
		ImageView titleImageView;
		ImageView evaluateButton;
		LinearLayout addressLayout;
	}

}
