/*
 * Shows the detail screen for one dispatch order whose id arrives in the "orderID" intent extra.
 * onCreate issues a POST for that id, and the success callback hands the "MDispatchOrder" object
 * to bindOrderDetail and its "psfxqList" array to the cost adapter. bindOrderDetail fills the
 * sender, receiver-address, amount, price-difference, photo and evaluation views, using
 * getSecondsBetween to compare server timestamps and stripAddressSuffix to trim addresses. The
 * evaluate button opens EvaluateActivity for a result, and onActivityResult switches the button to
 * its evaluated state.
 */
package com.pt365.activity;

import com.alibaba.fastjson.JSONArray;

import com.alibaba.fastjson.JSON;

import com.alibaba.fastjson.JSONObject;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pt365.common.http.HttpAddressValues;
import com.pt365.common.view.ListviewInScroll;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.ApiRequestParams;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.CostAdapter;
import android.support.v4.content.ContextCompat;
import com.pt365.utils.BrowseImageUtil;
import com.fenvilin.pt.delivery.JsonCallback;
import com.fenvilin.pt.delivery.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 订单详情
 * 
 */
@ContentView(R.layout.part_activity_p2_4_3_myorder_replace_buy)
public class PartActivityP243MyOrderReplaceBuy extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.order_p243_myorder_senderName)
	TextView senderNameView;

	@ViewInject(R.id.order_p243_myorder_senderPhone)
	TextView senderPhoneView;

	@ViewInject(R.id.order_p243_myorder_senderAddress)
	TextView senderAddressView;

	@ViewInject(R.id.order_p243_myorder_sendGoodsName)
	TextView sendGoodsNameView;

	@ViewInject(R.id.order_p243_myorder_transportation)
	TextView transportationView;

	@ViewInject(R.id.order_p243_myorder_payWay_money)
	TextView payMoneyView;

	@ViewInject(R.id.order_type)
	TextView orderTypeView;

	@ViewInject(R.id.orderlist)
	private ListviewInScroll orderListView;

	private CostAdapter goodsAdapter;

	@ViewInject(R.id.order_p243_myorder_senderLayout)
	private LinearLayout senderLayout;

	@ViewInject(R.id.orderdetailsLy)
	private LinearLayout orderDetailsLayout;

	@ViewInject(R.id.orderdetailstv)
	private TextView orderDetailsView;

	@ViewInject(R.id.to_Evaluate)
	private TextView evaluateButton;

	@ViewInject(R.id.order_p131_received_addresseview)
	private LinearLayout receiverAddressLayout;

	@ViewInject(R.id.scrollviewshow)
	private ScrollView contentScrollView;

	@ViewInject(R.id.order_p243_myorder_receiverAddress)
	TextView receiverAddressView;

	@ViewInject(R.id.order_p243_myorder_price)
	TextView priceView;

	@ViewInject(R.id.order_p243_myorder_tureprice)
	TextView truePriceView;

	@ViewInject(R.id.order_p243_myorder_ask)
	TextView askView;

	@ViewInject(R.id.order_p243_myorder_userimage)
	ImageView userImageView1;

	@ViewInject(R.id.order_p243_myorder_userimage2)
	ImageView userImageView2;

	@ViewInject(R.id.order_p243_myorder_userimage3)
	ImageView userImageView3;

	@ViewInject(R.id.order_p243_myorder_empimage)
	ImageView empImageView1;

	@ViewInject(R.id.order_p243_myorder_empimage2)
	ImageView empImageView2;

	/**
	 * Filled during binding with only the non-empty user picture URLs, in order 1, 2, 3, and
	 * passed to the image browser by the click listeners.
	 */
	private ArrayList<String> userPictureUrls;
	private ArrayList<String> empPictureUrls;
	private ImageOptions imageOptions;

	@ViewInject(R.id.order_p243_myorder_layout)
	private RelativeLayout empPictureLayout;

	@ViewInject(R.id.order_p243_myorder_tureprice_layout)
	private LinearLayout truePriceLayout;

	@ViewInject(R.id.order_p243_myorder_tureprice_line)
	private ImageView truePriceLine;

	@ViewInject(R.id.order_replace_buy_user)
	private RelativeLayout replaceBuyUserLayout;

	@ViewInject(R.id.order_replace_buy_user_line)
	private ImageView replaceBuyUserLine;

	@ViewInject(R.id.titleimage)
	private ImageView titleImage;

	@ViewInject(R.id.order_p243_myorder_cha)
	private TextView chaView;

	@ViewInject(R.id.order_p243_myorder_chaway)
	private TextView priceDiffPaymentText;

	private String orderId;
	private String empPayAmount;
	/**
	 * Set on each evaluate click from "orderCount" and sent to EvaluateActivity as the "orderflag"
	 * extra.
	 */
	private String orderFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle_V2("订单详情");
		contentScrollView.smoothScrollTo(0, 20);
		// The extra is read as a Serializable and cast, so it must have been stored as a String.
		orderId = (String) getIntent().getSerializableExtra("orderID");
		// The callback reads goodsAdapter and imageOptions, which are only assigned below, so this
		// order relies on the response being delivered after onCreate returns.
		loadOrderDetail();

		goodsAdapter = new CostAdapter(this);
		orderListView.setAdapter(goodsAdapter);
		orderListView.setFocusable(false);

		// Center-cropped thumbnails that show the same drawable while loading and when loading
		// fails.
		imageOptions = new ImageOptions.Builder()
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.mipmap.img_wcktp)
				.setFailureDrawableId(R.mipmap.img_wcktp).build();
	}

	private void loadOrderDetail() {
		// Posts the order id with an empty "order_status" parameter.
		final ApiRequestParams params = new ApiRequestParams(HttpAddressValues.BASE_URL + "dispatchOrderController/queryReceivedDispatchOrderDetail050400.do");
		params.addBodyParameter("order_id", orderId);
		params.addBodyParameter("order_status","");
		ApiRequests.postRequestFromActivity(this, params, new JsonCallback(this,params) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// canContinue is set by the base callback's onSuccess, so nothing is bound when it
				// rejects the response.
				if (!this.canContinue) {return;}
				JSONObject object;
				// Only errorcode 100 binds data; any other code leaves the views as laid out.
				if (100 == this.obj.getInteger("errorcode").intValue()) {
					if ((object = this.obj.getJSONObject("data")) != null) {
						JSONObject orderObj;
						if ((orderObj = object.getJSONObject("MDispatchOrder")) != null) {
							bindOrderDetail(orderObj);
						}
						// The cost list is replaced only for a non-empty array, so an empty or
						// absent "psfxqList" leaves the adapter untouched.
						if (orderObj != null && orderObj.getJSONArray("psfxqList") != null && orderObj.getJSONArray("psfxqList").size() > 0) {
							goodsAdapter.setCostList(orderObj.getJSONArray("psfxqList"));
						}
					}
				}
			}
			
			@Override
			public void onFinished() {
				super.onFinished();
			}
		});
	}

	private void bindOrderDetail(final JSONObject orderDetail) {
		senderNameView.setText(orderDetail.getString("senderName"));
		senderPhoneView.setText(orderDetail.getString("senderPhone"));
		sendGoodsNameView.setText(orderDetail.getString("sendGoodsName"));
		if (orderDetail.getString("orderFlag").equals("3806") || orderDetail.getString("orderFlag").equals("3807") ||
				orderDetail.getString("orderFlag").equals("3808")) {
			titleImage.setBackgroundResource(R.mipmap.goumaiweizhi);
		}
		// An empty "empPayAmount" falls back to "0" so the subtraction below can still parse it.
		String empAmount = orderDetail.getString("empPayAmount");
		if (StringUtil.isNotEmpty(orderDetail.getString("empPayAmount"))) {
			truePriceView.setText(orderDetail.getString("empPayAmount") + "元");
		} else {
			truePriceView.setText("0元");
			empAmount = "0";
		}
		priceView.setText(orderDetail.getString("userPayAmount") + "元");

		// The price difference is the employee amount minus the user amount, and "userPayAmount"
		// must parse as a number. For example 25.5 and 20 give 5.5, shown as "5.5元", while 15 and
		// 20 give -5, which is shown as "0.0元".
		Double money3 = Double.valueOf(empAmount) - Double.valueOf(orderDetail.getString("userPayAmount"));
		if (money3 > 0) {
			chaView.setText(money3 + "元");
		} else {
			chaView.setText("0.0元");
		}

		// Status "1110" shows the difference as still owed. Otherwise "repayWay" "1411" shows cash
		// payment and any other value shows online payment, all in the same orange color.
		if (orderDetail.getString("dispatchStatus").equals("1110")) {
			priceDiffPaymentText.setText("待补差价");
			priceDiffPaymentText.setTextColor(ContextCompat.getColor(this, R.color.orangeBgColor));
		} else {
			if ("1411".equals(orderDetail.getString("repayWay"))) {
				priceDiffPaymentText.setText("已现金支付");
				priceDiffPaymentText.setTextColor(ContextCompat.getColor(this, R.color.orangeBgColor));
			} else {
				priceDiffPaymentText.setText("已在线支付");
				priceDiffPaymentText.setTextColor(ContextCompat.getColor(this, R.color.orangeBgColor));
			}
		}

		// Only a "transportation" string equal to AppConfig.REQUEST_GALLERY shows the car label.
		// Every other value, null included, shows the electric-bike label.
		if (String.valueOf(AppConfig.REQUEST_GALLERY).equals(orderDetail.getString("transportation"))) {
			transportationView.setText("汽车");
		} else {
			transportationView.setText("电动车");
		}
		askView.setText(orderDetail.getString("orderNote"));
		orderDetail.getJSONArray("receiverName");
		orderDetail.getJSONArray("receiverPhone");

		// Each entry of "receiverAddress" gets its own inflated row. The layout is cleared first
		// so binding again does not duplicate rows, and each row hides its name and phone part.
		final JSONArray address = orderDetail.getJSONArray("receiverAddress");
		receiverAddressLayout.removeAllViews();
		for (int i = 0; i < address.size(); i++) {
			View footer = LayoutInflater.from(this).inflate(R.layout.part_activity_myorder_item,
					receiverAddressLayout, false);
			TextView receiverAddressView_m = (TextView) footer.findViewById(R.id.order_p243_myorder_receiverAddress);
			receiverAddressView_m.setText(address.get(i).toString());

			LinearLayout receiverName = (LinearLayout) footer.findViewById(R.id.order_p243_myorder_receiverLayout);
			receiverName.setVisibility(View.GONE);
			receiverAddressLayout.addView(footer);
		}

		userPictureUrls = new ArrayList<String>();
		// The user picture block is hidden only when all three URLs are empty. Otherwise each
		// empty slot hides its own image view.
		if (TextUtils.isEmpty(orderDetail.getString("userPicture1"))
				&& TextUtils.isEmpty(orderDetail.getString("userPicture2"))
				&& TextUtils.isEmpty(orderDetail.getString("userPicture3"))) {
			replaceBuyUserLayout.setVisibility(View.GONE);
			replaceBuyUserLine.setVisibility(View.GONE);
		} else {
			replaceBuyUserLayout.setVisibility(View.VISIBLE);
			replaceBuyUserLine.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(orderDetail.getString("userPicture1"))) {
				x.image().bind(userImageView1, orderDetail.getString("userPicture1"), imageOptions);
				userPictureUrls.add(orderDetail.getString("userPicture1"));
			} else {
				userImageView1.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(orderDetail.getString("userPicture2"))) {
				x.image().bind(userImageView2, orderDetail.getString("userPicture2"), imageOptions);
				userPictureUrls.add(orderDetail.getString("userPicture2"));
			} else {
				userImageView2.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(orderDetail.getString("userPicture3"))) {
				x.image().bind(userImageView3, orderDetail.getString("userPicture3"), imageOptions);
				userPictureUrls.add(orderDetail.getString("userPicture3"));
			} else {
				userImageView3.setVisibility(View.GONE);
			}
			// Each view opens the browser at a fixed position in userPictureUrls, which contains
			// only the non-empty URLs.
			userImageView1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					BrowseImageUtil.browseBigImage(PartActivityP243MyOrderReplaceBuy.this, userPictureUrls, null, 0);
				}
			});
			userImageView2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					BrowseImageUtil.browseBigImage(PartActivityP243MyOrderReplaceBuy.this, userPictureUrls, null, 1);
				}
			});
			userImageView3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					BrowseImageUtil.browseBigImage(PartActivityP243MyOrderReplaceBuy.this, userPictureUrls, null, 2);
				}
			});

		}

		empPictureUrls = new ArrayList<String>();
		// The employee picture block follows the same rule with two slots, but its click listeners
		// below are attached even when the block is hidden.
		if (TextUtils.isEmpty(orderDetail.getString("empPicture1"))
				&& TextUtils.isEmpty(orderDetail.getString("empPicture2"))) {
			empPictureLayout.setVisibility(View.GONE);
		} else {
			empPictureLayout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(orderDetail.getString("empPicture1"))) {
				x.image().bind(empImageView1, orderDetail.getString("empPicture1"), imageOptions);
				empPictureUrls.add(orderDetail.getString("empPicture1"));
			} else {
				empImageView1.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(orderDetail.getString("empPicture2"))) {
				x.image().bind(empImageView2, orderDetail.getString("empPicture2"), imageOptions);
				empPictureUrls.add(orderDetail.getString("empPicture2"));
			} else {
				empImageView2.setVisibility(View.GONE);
			}
		}

		empImageView1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BrowseImageUtil.browseBigImage(PartActivityP243MyOrderReplaceBuy.this, empPictureUrls, null, 0);
			}
		});
		empImageView2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BrowseImageUtil.browseBigImage(PartActivityP243MyOrderReplaceBuy.this, empPictureUrls, null, 1);
			}
		});

		// Flag "2902" hides the order-type text. Any other flag shows "payWayCode" in it.
		if (orderDetail.getString("flag").equals("2902")) {
			orderTypeView.setVisibility(View.GONE);
		} else {
			orderTypeView.setText(orderDetail.getString("payWayCode"));
		}

		// For statuses "1208", "2805" and "1104", the address depends on whether "thawDate" is
		// still after "currTime". For example, a thaw time 90 seconds later gives 90, and the raw
		// old or current address is shown. Zero or a negative value, including the 0 returned on a
		// parse failure, shows the address cut at its first "(" and adds the nearby-purchase
		// suffix when "nearbyPurchase" is "00".
		if ("1208".equals(orderDetail.getString("dispatchStatus"))
				|| "2805".equals(orderDetail.getString("dispatchStatus"))
				|| "1104".equals(orderDetail.getString("dispatchStatus"))) {
			int time = getSecondsBetween(orderDetail.getString("thawDate"), orderDetail.getString("currTime"));
			if (time > 0) {
				if ("00".equals(orderDetail.getString("nearbyPurchase"))) {
					senderAddressView.setText(orderDetail.getString("senderAddressOld"));
				} else {
					senderAddressView.setText(orderDetail.getString("senderAddress"));
				}
			} else {
				if ("00".equals(orderDetail.getString("nearbyPurchase"))) {
					senderAddressView.setText(stripAddressSuffix(orderDetail.getString("senderAddress")) + "(附近购买)");
				} else {
					senderAddressView.setText(stripAddressSuffix(orderDetail.getString("senderAddress")));
				}
			}
		} else if ("1209".equals(orderDetail.getString("dispatchStatus"))
				|| "1105".equals(orderDetail.getString("dispatchStatus"))) {
			if ("00".equals(orderDetail.getString("nearbyPurchase"))) {
				senderAddressView.setText(stripAddressSuffix(orderDetail.getString("senderAddress")) + "(附近购买)");
			} else {
				senderAddressView.setText(stripAddressSuffix(orderDetail.getString("senderAddress")));
			}
		} else {
			// Every other status shows the untrimmed "senderAddressOld" for nearby purchases and
			// "senderAddress" otherwise.
			if ("00".equals(orderDetail.getString("nearbyPurchase"))) {
				senderAddressView.setText(orderDetail.getString("senderAddressOld"));
			} else {
				senderAddressView.setText(orderDetail.getString("senderAddress"));
			}
		}

		// The details section becomes visible only when "OnforwardedDelivery" is empty or equals
		// "补单". Otherwise its visibility stays as laid out.
		if (StringUtil.isEmpty(orderDetail.getString("OnforwardedDelivery")) || "补单".equals(orderDetail.getString("OnforwardedDelivery"))) {
			orderDetailsLayout.setVisibility(View.VISIBLE);
			orderDetailsView.setVisibility(View.VISIBLE);
		}

		payMoneyView.setText(orderDetail.getString("shipping_costs") + "元");

		// The evaluation button is shown only while "orderOverAssessCustom" is later than
		// "currTime". A "senderEvaluate" above zero marks the order as already evaluated, and that
		// field must be an integer string because Integer.parseInt throws otherwise.
		if ((StringUtil.isEmpty(orderDetail.getString("OnforwardedDelivery")) || "补单".equals(orderDetail.getString("OnforwardedDelivery"))) && StringUtil.isNotEmpty(orderDetail.getString("orderOverAssessCustom"))) {
			if (getSecondsBetween(orderDetail.getString("orderOverAssessCustom"),
					orderDetail.getString("currTime")) > 0) {
				evaluateButton.setVisibility(View.VISIBLE);
				orderDetail.getString("receiverEvaluate");
				if (Integer.parseInt(orderDetail.getString("senderEvaluate")) > 0) {
					evaluateButton.setText("已评价");
					evaluateButton.setBackgroundResource(R.mipmap.button_normal);
					evaluateButton.setEnabled(false);
					evaluateButton.setSelected(true);
				} else {
					evaluateButton.setText("评价");
					evaluateButton.setBackgroundResource(R.mipmap.button_sel);
					evaluateButton.setEnabled(true);
					evaluateButton.setSelected(false);
				}
			} else {
				evaluateButton.setVisibility(View.GONE);
			}
		}

		// The listener is attached whether or not the button was made visible above, and it
		// captures orderDetail so the extras come from this binding.
		evaluateButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if ("0".equals(orderDetail.getString("orderCount"))) {
					orderFlag = "0";
				} else {
					orderFlag = "1";
				}
				Intent intent = new Intent(PartActivityP243MyOrderReplaceBuy.this, EvaluateActivity.class);
				intent.putExtra("orderId", orderDetail.getString("orderId"));
				intent.putExtra("flag", orderDetail.getString("flag"));
				intent.putExtra("orderflag", orderFlag);
				// Request code 1, although onActivityResult checks only the result code.
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
	
	/**
	 * Returns end minus begin in whole seconds, both parsed as "yyyy-MM-dd HH:mm:ss". A positive
	 * value means end is later, so an end 90 seconds after begin gives 90. A null or unparsable
	 * input prints the stack trace and returns 0, and the int cast wraps for gaps of roughly 68
	 * years or more.
	 */
	private int getSecondsBetween(String end, String begin) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		int secs = 0;
		try {
			secs = (int)((sdf.parse(end).getTime() - sdf.parse(begin).getTime()) / 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return secs;
	}
	
	/**
	 * Returns the text before the first "(", so "Road 5(Gate B)" becomes "Road 5". A string
	 * without "(" comes back whole, and null gives an empty string.
	 */
	private String stripAddressSuffix(String address) {
		if (address != null) {
			String[] addressArray = address.split("\\(");
			if (addressArray != null) {
				if (addressArray[0] != null) {
					return addressArray[0];
				}
			}
		}
		return "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 1 with a "type" extra of "1" puts the button into the evaluated look
		// and disables it, matching what binding shows when "senderEvaluate" is above zero.
		if (resultCode == 1) {
			if (data != null && data.getStringExtra("type").equals("1")) {
				evaluateButton.setText("已评价");
				evaluateButton.setEnabled(false);
				evaluateButton.setSelected(true);
				evaluateButton.setBackgroundResource(R.mipmap.button_normal);
			}
		}
	}
}
