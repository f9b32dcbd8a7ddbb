/*
 * Shows the couriers' cooperating shops. On each resume it posts the
 * "cooperationBusiness/getCBusinessList" interface name to the shop-employee endpoint and parses
 * the JSON with fastjson. It then shows the count, refills the list and toggles the empty-state
 * view. The same response supplies two title/content pairs, kept in fields, which the right title
 * button later shows in a MessageDialog. Tapping a row opens the shop-info action with that row's
 * seller id, status and employee id.
 */
package com.pt365.activity;

import com.alibaba.fastjson.JSON;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pt365.common.bean.CooperativeShopsBean;
import com.pt365.common.http.HttpAddressValues;
import com.fenvilin.pt.delivery.ApiRequestParams;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.CooperativeShopAdapter;
import com.fenvilin.pt.delivery.JsonCallback;
import com.fenvilin.pt.delivery.MessageDialog;
import com.fenvilin.pt.delivery.R;

import java.util.List;

public class CooperativeShopsActivity extends BaseActivity {

	private TextView shopCountView;
	private ListView listView;
	private CooperativeShopAdapter adapter;

	/**
	 * Holds the list from the latest successful response. Row clicks index into it, and it is null
	 * until the first load succeeds.
	 */
	List<CooperativeShopsBean.DataBean.RecordListBean> recordList;
	private String title;
	/**
	 * These four texts are only set on a successful load. Tapping the info button earlier passes
	 * nulls to the dialog.
	 */
	private String content;
	private String secondTitle;
	private String secondContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cooperative_shops);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads every time the screen comes to the foreground, including when returning from the
		// shop-info screen.
		loadShops();
	}

	private void loadShops() {
		showLoading();
		ApiRequestParams params = new ApiRequestParams(HttpAddressValues.BASE_URL + "ShopEmployeeController/toShopEmployee.do");
		params.addBodyParameter("interfaceName", "cooperationBusiness/getCBusinessList");
		ApiRequests.postRequestFromActivity(this, params, new JsonCallback(this, params) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// Stops here when the base JsonCallback's canContinue flag is false after its own
				// handling of the result.
				if (!canContinue) return;

				CooperativeShopsBean bean = JSON.parseObject(result, CooperativeShopsBean.class);
				if (bean != null && bean.errorcode == 100) {
					shopCountView.setText("共" + bean.data.count + "家");
					recordList = bean.data.recordList;
					// initViews always creates the adapter first, so in the shown flow the else
					// branch runs. It replaces the adapter's rows in place, so they match
					// recordList for click lookups.
					if (adapter == null){
						adapter = new CooperativeShopAdapter(CooperativeShopsActivity.this, recordList);
						listView.setAdapter(adapter);
					}else {
						adapter.getDataList().clear();
						adapter.getDataList().addAll(bean.data.recordList);
						adapter.notifyDataSetChanged();
					}
					// The empty-state layout appears when the response has zero records and is
					// hidden otherwise.
					if (adapter !=null && adapter.getCount()==0){
						findViewById(R.id.ly_no_data).setVisibility(View.VISIBLE);
					}else {
						findViewById(R.id.ly_no_data).setVisibility(View.GONE);
					}
					// Reads both msg and msg1 from every successful response. They feed the dialog
					// opened by btn_title_right.
					title = bean.data.msg.title;
					content = bean.data.msg.value;
					secondTitle = bean.data.msg1.title;
					secondContent = bean.data.msg1.value;
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}

			@Override
			public void onFinished() {
				super.onFinished();
				// Loading is cleared in onFinished rather than separately in onSuccess and
				// onError.
				CooperativeShopsActivity.this.dismissLoading();
			}
		});

	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.listview);
		// recordList is still null here, so the adapter starts with no rows until loadShops fills
		// it.
		adapter = new CooperativeShopAdapter(this, recordList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks before the first successful load are ignored. Afterwards, position maps
				// straight into recordList because the adapter holds the same rows.
				if (recordList != null) {
					String sellerId = recordList.get(position).sellerId;
					String status = recordList.get(position).status;
					String empId = recordList.get(position).empId;
					Bundle bundle = new Bundle();
					bundle.putString("sellerId", sellerId);
					bundle.putString("status", status);
					bundle.putString("empId", empId);
					// Opens the "sellerShopInfo" action titled "店铺信息", passing the three ids in a
					// Bundle.
					ApiRequests.openActionUrlWithBundle(
							CooperativeShopsActivity.this,
							"sellerShopInfo",
							"店铺信息",
							bundle
					);
				}

			}
		});
		findViewById(R.id.btn_title_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is shown first, then its two titles, left-aligned, and two contents
				// are filled from the last loaded response.
				MessageDialog messageDialog = new MessageDialog(CooperativeShopsActivity.this);
				messageDialog.show();
				messageDialog.setTitleWithGravity(title, Gravity.LEFT);
				messageDialog.setTitle2WithGravity(secondTitle, Gravity.LEFT);
				messageDialog.setContent(content);
				messageDialog.setContent2(secondContent);
				messageDialog.setTitleViewVisible(true);
			}
		});
		findViewById(R.id.btn_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		shopCountView = (TextView) findViewById(R.id.shop_count);
	}
}
