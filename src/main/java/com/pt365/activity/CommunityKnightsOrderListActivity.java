/*
 * Shows the rider's orders and totals for a chosen date range, with an advertisement carousel
 * above them. onCreate sets up the injected views, the list adapter and two date pickers, and
 * onResume fetches orders and ads again each time the screen returns. Picking a new start or end
 * date resets paging to the first page, recomputes the limit flags against the stored limitDate,
 * and reloads the list. The order request reads its dates from the two text views, not from the
 * startDate/endDate fields. The response fills the order-count and income labels and hands the
 * returned array to the adapter.
 */
package com.pt365.activity;

import com.alibaba.fastjson.JSONArray;

import com.alibaba.fastjson.JSONObject;

import com.alibaba.fastjson.JSON;

import io.reactivex.Observer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pt365.common.bean.ADListBean;
import com.pt365.common.bean.MyOrderShopBean;
import com.pt365.common.http.HttpAddressValues;
import com.fenvilin.pt.delivery.AdPagerAdapter;
import com.fenvilin.pt.delivery.ApiManager;
import com.fenvilin.pt.delivery.ApiRequestParams;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.AlertUtils;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.ConstantPrefs;
import com.fenvilin.pt.delivery.DateUtils;
import com.fenvilin.pt.delivery.DatePickerDialog;
import io.reactivex.disposables.Disposable;
import com.fenvilin.pt.delivery.JsonCallback;
import com.fenvilin.pt.delivery.OrderListAdapter4;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_communityknights_orderlist)
public class CommunityKnightsOrderListActivity extends BaseActivity {
    @ViewInject(R.id.listview)
    private ListView listView;
    @ViewInject(R.id.name)
    private TextView realNameView;
    @ViewInject(R.id.part_activity_p2_4_1_myorder_datetime)
    private TextView endDateView;
    @ViewInject(R.id.part_activity_myorder_datetime)
    private TextView startDateView;
    @ViewInject(R.id.part_activity_p2_4_1_myorder_taskDay)
    private TextView taskDayView;
    @ViewInject(R.id.part_activity_p2_4_1_myorder_incomeDay)
    private TextView incomeDayView;
    @ViewInject(R.id.incometoday)
    private TextView incomeTodayView;
    private ViewPager adPager;

    private OrderListAdapter4 orderAdapter;
    DatePickerDialog endDatePicker;
    DatePickerDialog startDatePicker;

    private List<Map<String, String>> orderList;
    /**
     * Sent as the "start" body parameter, and reset to 1 whenever a picked date differs from the
     * cached one.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Cached end-date text, used only to detect whether a newly picked end date differs from the
     * current one; initViews sets it to today.
     */
    private String endDate = "";
    /**
     * Starts empty while the start view shows today, so even the first pick of today counts as a
     * change and triggers a reload.
     */
    private String startDate = "";
    private JSONArray returnInfo;
    /**
     * Fallback income shown when the response has no sumTotalCost.
     */
    private String incomeDay = "0.0";
    private String taskDay = "0";
    /**
     * Read from preferences and parsed with the "yyyy-MM-dd HH:mm:ss" pattern in secondsBetween,
     * so it must be stored in that form to compare.
     */
    private String limitDate;
    private boolean overLimit = false;//所选日期不晚于 limitDate 时为 true
    /**
     * Mirrors overLimit as text: "1" when overLimit is true, "0" otherwise.
     */
    private String flag = "0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle_V2("我的订单");
        initViews();
        initAdapter();
        initDatePickers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadOrderList();
        loadAdvertisements();
    }

    private void initViews() {
        incomeTodayView.setText("订单线上收入");
        realNameView.setText(ConstantPrefs.getPrefString(CommunityKnightsOrderListActivity.this, "userRealname"));
        limitDate = ConstantPrefs.getPrefString(CommunityKnightsOrderListActivity.this, "limitDate");
        // Both date views start at today, so the first request covers a single day.
        endDate = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
        endDateView.setText(endDate);
        startDateView.setText(endDate);
        // The pager is looked up by hand because it has no @ViewInject annotation.
        adPager = (ViewPager) findViewById(R.id.pager_homepage_add);
    }

    //比较 limitDate 与所选日期，设置 overLimit 和 flag
    private void checkDateLimit(String limitDate, String endDate) {
        // The difference is limit minus selected, so a limit one day after the selected midnight
        // gives 86400, which is ≥ 0, and sets the flag. Equal times give 0 and also count as
        // within the limit.
        if (secondsBetween(limitDate, endDate) >= 0) {
            overLimit = true;
            flag = "1";
        } else {
            overLimit = false;
            flag = "0";
        }
    }

    //计算两个时间相差的秒数
    private int secondsBetween(String limitTime, String startTime) {
        // A new formatter is built on each call; SimpleDateFormat is not thread-safe, so a fresh
        // local instance avoids sharing one.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        long between = 0;
        int intBetween = 0;
        try {
            Date date1 = sdf.parse(limitTime);
            Date date2 = sdf.parse(startTime);
            between = date1.getTime() - date2.getTime();
            // Milliseconds are converted to whole seconds, truncating toward zero; for example,
            // -1500 ms becomes -1.
            intBetween = (int) (between / 1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If either string fails to parse, the result stays 0, and checkDateLimit treats 0 as
        // within the limit.
        return intBetween;
    }

    private void initDatePickers() {
        endDatePicker = new DatePickerDialog(CommunityKnightsOrderListActivity.this, DatePickerDialog.Mode.YEAR_MONTH_DAY);
        Calendar calendar = Calendar.getInstance();
        // The picker allows years from twenty years back through the current year.
        endDatePicker.setRange(calendar.get(Calendar.YEAR) - 20,
                calendar.get(Calendar.YEAR));// 设置年份区间
        endDatePicker.setTime(new Date());
        endDatePicker.setCyclic(false);
        endDatePicker.setCanceledOnTouchOutside(true);
        endDatePicker.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {

            @Override
            public void onDateSelected(Date date) {
                endDateView.setText(DateUtils.formatDate(date, "yyyy-MM-dd"));
                // The view is updated first; the cached field is what tells a real change from
                // re-picking the same day.
                if (!endDate.equals(endDateView.getText().toString())) {
                    endDate = endDateView.getText().toString();
                    pageIndex = 1;
                    // The date is formatted with a time part so that it matches the pattern
                    // secondsBetween parses.
                    String dateStr = DateUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                    checkDateLimit(limitDate, dateStr);
                    loadOrderList();
                }
            }
        });


        startDatePicker = new DatePickerDialog(CommunityKnightsOrderListActivity.this, DatePickerDialog.Mode.YEAR_MONTH_DAY);
        Calendar calendarStart = Calendar.getInstance();
        startDatePicker.setRange(calendarStart.get(Calendar.YEAR) - 20,
                calendarStart.get(Calendar.YEAR));// 设置年份区间
        startDatePicker.setTime(new Date());
        startDatePicker.setCyclic(false);
        startDatePicker.setCanceledOnTouchOutside(true);
        startDatePicker.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {

            @Override
            public void onDateSelected(Date date) {
                // Same flow as the end picker, but it updates the start view and its cache.
                startDateView.setText(DateUtils.formatDate(date, "yyyy-MM-dd"));
                if (!startDate.equals(startDateView.getText().toString())) {
                    startDate = startDateView.getText().toString();
                    pageIndex = 1;
                    String dateStr = DateUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                    checkDateLimit(limitDate, dateStr);
                    loadOrderList();
                }
            }
        });
    }

    private void initAdapter() {
        orderAdapter = new OrderListAdapter4(this);
        listView.setAdapter(orderAdapter);
    }

    private void loadOrderList() {
        // All calls go to one gateway URL, and the backend operation is named in the interfaceName
        // body parameter.
        ApiRequestParams orderParams = new ApiRequestParams(HttpAddressValues.BASE_URL + "ShopEmployeeController/toShopEmployee.do");
        orderParams.addBodyParameter("interfaceName", "employeeOpeController/queryOrderList");
        orderParams.addBodyParameter("start", String.valueOf(pageIndex));
        orderParams.addBodyParameter("pageSize", String.valueOf(pageSize));
        // The dates come from the views, which each picker updates before it calls this method.
        orderParams.addBodyParameter("endDate", endDateView.getText().toString());
        orderParams.addBodyParameter("startDate", startDateView.getText().toString());
        // The loading indicator shown here is dismissed in onFinished; showAdList also dismisses
        // it.
        showLoading();
        ApiRequests.postRequestFromActivity(this, orderParams, new JsonCallback(this, orderParams) {
            @Override
            public void onSuccess(String s) {
                // super.onSuccess runs first because the checks below read canContinue and obj,
                // which are inherited from JsonCallback.
                super.onSuccess(s);
                if (!canContinue) return;
                MyOrderShopBean bean = JSON.parseObject(s, MyOrderShopBean.class);
                // Errorcode 100 takes the success branch; any other code shows the server's
                // message in an alert.
                if (100 == obj.getInteger("errorcode")) {
                    JSONObject jsonObject = obj.getJSONObject("data");
                    returnInfo = jsonObject.getJSONArray("returnInfo");
                    incomeDay = jsonObject.getString("sumTotalCost");
                    taskDay = jsonObject.getString("orderCount");
                    // An empty count falls back to "0", so the label reads "0单" rather than just
                    // the unit.
                    if (StringUtil.isNotEmpty(taskDay)) {
                        taskDayView.setText(taskDay + "单");
                    } else {
                        taskDay = "0";
                        taskDayView.setText(taskDay + "单");
                    }
                    if (StringUtil.isNotEmpty(incomeDay)) {
                        incomeDayView.setText(incomeDay + "元");
                    } else {
                        incomeDay = "0.0";
                        incomeDayView.setText(incomeDay + "元");
                    }
                    // A null array leaves whatever list the adapter already holds.
                    if (returnInfo != null) {
                        orderAdapter.setOrderList(returnInfo);
                    }
                } else {
                    AlertUtils.showAlert(CommunityKnightsOrderListActivity.this, obj.getString("message"));
                }
            }

            @Override
            public void onFinished() {
                if (!canContinue) return;
                dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    private void loadAdvertisements() {
        // The ad list is fetched through the ad server with the shared schedulers, and each
        // emitted item is passed to showAdList.
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getAdServer().getAdList("4205", "4216", AppConfig.areaId, AppConfig.userId)).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                showAdList((ADListBean) o);
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                ApiRequests.showError(CommunityKnightsOrderListActivity.this, e);
            }

            @Override
            public void onComplete() {
            }

            public void showAdList(ADListBean bean) {
                dismissLoading();
                // The pager is shown only for a successful response with at least one ad;
                // otherwise it is hidden.
                if (bean != null && bean.errorcode == 100 && bean.data != null && bean.data.size() > 0) {
                    // The offscreen limit equals the ad count, so every ad page stays created
                    // while paging.
                    adPager.setOffscreenPageLimit(bean.data.size());
                    adPager.setAdapter(new AdPagerAdapter(CommunityKnightsOrderListActivity.this, bean.data));
                } else {
                    adPager.setVisibility(View.GONE);
                }
            }
        });
    }

    @Event(type = View.OnClickListener.class, value = R.id.part_activity_p2_4_1_myorder_datetime)
    private void setDateTime(View view) {
        endDatePicker.show();
    }

    /**
     * The start picker opens from either of two bound views.
     */
    @Event(type = View.OnClickListener.class, value = {2131297423, R.id.part_activity_myorder_datetime})
    private void setStartDateTime(View view) {
        startDatePicker.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list reloads only for result code 1 when the returned intent carries type "1".
        if (resultCode == 1) {
            if (data != null && data.getStringExtra("type").equals("1")) {
                loadOrderList();
            }
        }
    }
}
