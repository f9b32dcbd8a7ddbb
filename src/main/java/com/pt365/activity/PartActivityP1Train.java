/*
 * Lists the training classes offered to the signed-in part-time employee and lets them book or
 * cancel one by tapping its row. loadClasses posts the employee and area ids, turns each returned
 * JSON item into a string map in list, and binds a fresh TrainAdapter over it. A row's selectFlg
 * decides the action: "1" routes to cancelClass and anything else to selectClass. Both post the
 * row's id. On success they flip selectFlg locally, refresh the adapter, then call loadClasses so
 * the list is rebuilt from the server.
 */
package com.pt365.activity;

import com.alibaba.fastjson.JSONArray;

import com.alibaba.fastjson.JSON;

import com.alibaba.fastjson.JSONObject;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pt365.common.http.HttpAddressValues;
import com.fenvilin.pt.delivery.ApiRequestParams;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.AlertUtils;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.ConstantPrefs;
import com.fenvilin.pt.delivery.JsonCallback;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.ToastUtils;
import com.fenvilin.pt.delivery.TrainAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.part_activity_p1_train)
public class PartActivityP1Train extends BaseActivity {

	@ViewInject(R.id.listview)
	private ListView listView;

	private TrainAdapter adapter;
	/**
	 * Stays null until the first successful load. The click handler indexes it by row position, so
	 * rows only exist once bindAdapter has run over it.
	 */
	private List<Map<String,String>> list = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initTitle("预约时间");
		loadClasses();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A null or missing selectFlg counts as not booked, since only the exact string
				// "1" leads to cancelClass.
				if(!"1".equals(list.get(position).get("selectFlg"))) {
					//没有预约，进行预约
					selectClass(position);
				} else {
					//取消预约
					cancelClass(position);
				}
			}
		});
	}

	/**
	 * Builds a new adapter on each call instead of updating the old one, so it wraps the list just
	 * rebuilt in loadClasses.
	 */
	private void bindAdapter(){
		adapter = new TrainAdapter(PartActivityP1Train.this, list);
		listView.setAdapter(adapter);
	}

	/**
	 * 获取该区域 线上培训课程信息
	 */
	private void loadClasses(){
		showLoading();
		ApiRequestParams params = new ApiRequestParams(HttpAddressValues.BASE_URL + "parttimeEmployeeClass/queryParttimeEmployeeClass.do");
		params.addBodyParameter("employee_id", ConstantPrefs.getPrefString(this, "userId"));
		// The area_id field is sent with AppConfig.areaId.
		params.addBodyParameter("area_id", AppConfig.areaId);

		ApiRequests.postRequestFromActivity(PartActivityP1Train.this, params, new JsonCallback(PartActivityP1Train.this, params) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// When the JsonCallback base sets canContinue to false, the response is left
				// unhandled here.
				if(!canContinue){
					return;
				}

				// An errorcode of 100 marks success. Any other value shows the server's message as
				// a toast and leaves the old list and adapter in place.
				if (100 == obj.getInteger("errorcode")) {
					list = new ArrayList<>();
					JSONArray jsonArray = obj.getJSONArray("data");
					// A null or empty data array still yields an empty list and an empty adapter,
					// which clears rows from a previous load.
					if(jsonArray != null && jsonArray.size() > 0){
						for (int i = 0; i < jsonArray.size(); i ++){
							JSONObject jItem = jsonArray.getJSONObject(i);
							Map<String,String> item = new HashMap<>();
							item.put("id",jItem.getString("id"));
							item.put("createDate",jItem.getString("createDate"));
							item.put("updateDate",jItem.getString("updateDate"));
							item.put("classDatetime",jItem.getString("classDatetime"));
							item.put("classContent",jItem.getString("classContent"));
							item.put("siteId",jItem.getString("siteId"));
							item.put("remark",jItem.getString("remark"));
							item.put("areaId",jItem.getString("areaId"));
							item.put("siteName",jItem.getString("siteName"));
							item.put("siteAddr",jItem.getString("siteAddr"));
							item.put("siteTel",jItem.getString("siteTel"));
							// selectFlg drives the click branch in onCreate. Every field is copied
							// as a string, so keys missing from the item become null values.
							item.put("selectFlg",jItem.getString("selectFlg"));
							item.put("day",jItem.getString("day"));
							list.add(item);
						}
					}
					bindAdapter();
				} else {
					ToastUtils.showToast(PartActivityP1Train.this, obj.getString("message"));
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				// A request failure only shows a toast, and list keeps whatever it held before.
				ToastUtils.showToast(PartActivityP1Train.this, "获取数据失败");
			}

			@Override
			public void onFinished() {
				super.onFinished();
				// Closes the loading dialog opened at the start, whether the request succeeded or
				// failed.
				dismissLoading();
			}
		}
		);
	}

	/**
	 * 预约 培训课程
	 */
	private void selectClass(final int position){
		ApiRequestParams params = new ApiRequestParams(HttpAddressValues.BASE_URL+"parttimeEmployeeClass/selectClass.do");
		params.addBodyParameter("employee_id", ConstantPrefs.getPrefString(this, "userId"));
		// The row position is captured when the request is built, and the same position is updated
		// in the success callback.
		params.addBodyParameter("class_id", list.get(position).get("id"));
		params.addBodyParameter("employee_phone", ConstantPrefs.getPrefString(this, "userName"));
		params.addBodyParameter("employee_name", ConstantPrefs.getPrefString(this, "userRealname"));
		showLoading();
		ApiRequests.postRequestFromActivity(PartActivityP1Train.this, params, new JsonCallback(PartActivityP1Train.this, params) {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						if(!canContinue){
							return;
						}
						if (100 == obj.getInteger("errorcode")) {
							// The flag is set locally first so the row shows the booking at once,
							// before loadClasses replaces the whole list.
							list.get(position).put("selectFlg", "1");
							adapter.notifyDataSetChanged();
							loadClasses();
						} else {
							// A rejected booking shows a dialog rather than a toast and leaves the
							// row unchanged.
							AlertUtils.showMessage(PartActivityP1Train.this, obj.getString("message"));
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
					}

					@Override
					public void onFinished() {
						super.onFinished();
						dismissLoading();
					}

				}
		);
	}

	/**
	 * 取消预约培训课程
	 */
	private void cancelClass(final int position){
		ApiRequestParams params = new ApiRequestParams(HttpAddressValues.BASE_URL+"parttimeEmployeeClass/cancelClass.do");
		params.addBodyParameter("employee_id", ConstantPrefs.getPrefString(this, "userId"));
		params.addBodyParameter("class_id", list.get(position).get("id"));

		showLoading();
		ApiRequests.postRequestFromActivity(PartActivityP1Train.this, params, new JsonCallback(PartActivityP1Train.this, params) {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						if(!canContinue){
							return;
						}
						if (100 == obj.getInteger("errorcode")) {
							// Mirrors selectClass: it marks the row unbooked, redraws, then
							// reloads from the server.
							list.get(position).put("selectFlg", "0");
							adapter.notifyDataSetChanged();
							loadClasses();
						} else {
							AlertUtils.showMessage(PartActivityP1Train.this, obj.getString("message"));
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
					}

					@Override
					public void onFinished() {
						super.onFinished();
						dismissLoading();
					}

				}
		);
	}

}
