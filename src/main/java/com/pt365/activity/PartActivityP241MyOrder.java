/*
 * Shows the courier's orders and daily totals for one chosen day, with an advert pager on top. The
 * day starts as today. Picking another day resets page, recomputes the limit flag from the saved
 * limitDate and reloads. loadOrders posts the user id, page, page size, day and flag, then shows
 * taskDay and incomeDay with fallbacks and hands the order array to the adapter. Tapping an order
 * opens EvaluateActivity for a result, and a result of type "1" reloads the list; onResume also
 * reloads each time the screen comes back.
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
import com.pt365.common.bean.MyOrderBean;
import com.pt365.common.http.HttpAddressValues;
import com.fenvilin.pt.delivery.AdPagerAdapter;
import com.fenvilin.pt.delivery.ApiManager;
import com.fenvilin.pt.delivery.ApiRequestParams;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.AlertUtils;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.ConstantPrefs;
import com.fenvilin.pt.delivery.DatePickerDialog;
import com.fenvilin.pt.delivery.DateUtils;
import io.reactivex.disposables.Disposable;
import com.fenvilin.pt.delivery.JsonCallback;
import com.fenvilin.pt.delivery.OrderListAdapter5;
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

/**
 * 我的 订单
 *
 */
@ContentView(value = R.layout.part_activity_p2_4_1_myorder)
public class PartActivityP241MyOrder extends BaseActivity {

    @ViewInject(R.id.listview)
    private ListView listView;              // 订单列表 ListView
    @ViewInject(R.id.name)
    private TextView nameView;              // 配送员姓名
    @ViewInject(R.id.part_activity_p2_4_1_myorder_datetime)
    private TextView dateView;              // 查询订单时间
    @ViewInject(R.id.part_activity_p2_4_1_myorder_taskDay)
    private TextView taskDayView;           // 当日总订单数
    @ViewInject(R.id.part_activity_p2_4_1_myorder_incomeDay)
    private TextView incomeDayView;         // 当日总收入
    @ViewInject(R.id.incometoday)
    private TextView incomeLabelView;       // 当日收入 标签
    /**
     * Built once in initDatePicker; setDateTime only shows it.
     */
    DatePickerDialog datePicker;
    private List<Map<String, String>> orderList; // 当日订单 列表
    /**
     * Holds the last order array received. It is null when the response's data has no
     * MDispatchOrder key, and in that case the adapter is not updated.
     */
    private JSONArray orders;
    private ViewPager adPager;              // 顶部广告
    /**
     * Set by each item click to "0" or "1" from the order's orderCount and passed to
     * EvaluateActivity as orderflag.
     */
    String orderFlag;
    private OrderListAdapter5 orderAdapter;
    /**
     * Read from preferences in initViews and compared with each newly picked day in checkLimit.
     */
    private String limitDate;
    private int page = 1;                   // 分页查询 开始位置
    private int pageSize = 10;              // 分页查询 分页大小
    private String queryDay = "";           // 查询的当日
    private String incomeDay = "0.0";       // 当日总收入
    private String taskDay = "0";           // 当日总订单数
    private boolean limitExceeded = false;  // 所选日期是否不晚于限制时间

    /**
     * Kept in step with limitExceeded by checkLimit and passed to the income record screen;
     * loadOrders sends the same value derived from limitExceeded.
     */
    private String flag = "0";              // 当日订单查询 标识

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarWhite();
        // For userFlag "1701" the title has no right-hand action. Other users get a button that
        // opens the income record screen for the current queryDay and flag.
        if("1701".equals(ConstantPrefs.getPrefString(PartActivityP241MyOrder.this,"userFlag"))){
            initTitle_V2("我的订单");
        } else {
            initTitle_V2("我的订单", "订单收支记录", new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {    // 跳转 订单收支记录界面
                    Intent intent = new Intent(PartActivityP241MyOrder.this, PartActivityP242MyOrderDetal.class);
                    intent.putExtra("dateTime", queryDay);
                    intent.putExtra("flag", flag);
                    startActivity(intent);
                }
            });
        }
        // initViews sets queryDay and limitDate, which the date listener and loadOrders (run from
        // onResume) read later.
        initViews();
        initListAdapter();
        initDatePicker();
        loadAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so this is both the first load and the refresh after
        // returning from another screen.
        loadOrders();
    }

    /**
     * 初始化 Views
     */
    private void initViews(){
        // Both branches show the title's right button; only the income label differs by userFlag.
        if("1701".equals(ConstantPrefs.getPrefString(PartActivityP241MyOrder.this,"userFlag"))){
            incomeLabelView.setText("现金收入");
            findViewById(R.id.btn_title_right).setVisibility(View.VISIBLE);
        } else {
            incomeLabelView.setText("订单线上收入");
            findViewById(R.id.btn_title_right).setVisibility(View.VISIBLE);
        }
        nameView.setText(ConstantPrefs.getPrefString(this, "userRealname"));
        limitDate = ConstantPrefs.getPrefString(PartActivityP241MyOrder.this, "limitDate");
        // Today is queried first, and limitExceeded stays false with flag "0" until a date is
        // picked.
        queryDay = DateUtils.formatDate(new Date(),"yyyy-MM-dd");
        dateView.setText(queryDay);
        adPager = (ViewPager) findViewById(R.id.pager_homepage_add);
    }

    /**
     * 所选日期不晚于限制时间时 查询标识设为1，否则为0
     * @param limitDate 限制时间
     * @param nowDate   所选日期
     */
    private void checkLimit(String limitDate,String nowDate){
        int secondTime = secondsBetween(limitDate,nowDate);
        // A non-negative gap means the picked time is at or before the limit. Example: a limit 90
        // seconds after the picked time gives 90, so flag becomes "1"; a limit 90 seconds earlier
        // gives -90 and flag "0".
        if(secondTime >= 0){
            limitExceeded = true;
            flag = "1";
        } else {
            limitExceeded = false;
            flag = "0";
        }
    }

    /**
     * 判断 时间大小 返回秒数
     */
    private int secondsBetween(String limitDate, String nowDate){
        int time = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            Date limit = sdf.parse(limitDate);
            Date now = sdf.parse(nowDate);
            long l = limit.getTime() - now.getTime();
            time = (int) (l / 1000);
        } catch (Exception e) {
            // Any failure to parse either string leaves time at 0, which checkLimit treats as
            // within the limit.
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 初始化 日期选择器
     */
    private void initDatePicker(){
        datePicker = new DatePickerDialog(this, DatePickerDialog.Mode.YEAR_MONTH_DAY);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Selectable years run from twenty years back to the current year.
        datePicker.setRange(year - 20, year);
        datePicker.setTime(new Date());
        datePicker.setCyclic(false);
        datePicker.setShowTitle(true);
        datePicker.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                dateView.setText(DateUtils.formatDate(date,"yyyy-MM-dd"));
                // Re-picking the same day does nothing. A new day restarts paging at 1 before
                // reloading.
                if(!queryDay.equals(dateView.getText().toString())){
                    queryDay = dateView.getText().toString();
                    page = 1;
                    // The limit check compares full timestamps, so the picked date is formatted
                    // with time of day here, while queryDay keeps only the date.
                    String nowDate = DateUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                    checkLimit(limitDate, nowDate);
                    loadOrders();
                }
            }
        });
    }

    /**
     * 订单列表 Adapter
     */
    private void initListAdapter(){
        orderAdapter = new OrderListAdapter5(PartActivityP241MyOrder.this);
        orderAdapter.setOnClickListener(itemClickListener);
        listView.setAdapter(orderAdapter);
    }

    /**
     * 订单查询 获取网络接口
     */
    private void loadOrders(){
        String url = HttpAddressValues.BASE_URL+"receivedOrderListController/queryMineOrderList.do";
        ApiRequestParams params = new ApiRequestParams(url);
        params.addBodyParameter("empId", ConstantPrefs.getPrefString(PartActivityP241MyOrder.this,"userId"));
        params.addBodyParameter("start", String.valueOf(page));
        params.addBodyParameter("pageSize", String.valueOf(pageSize));
        params.addBodyParameter("queryDay",queryDay);
        // The flag sent follows limitExceeded, so it matches the flag field set in checkLimit.
        if(limitExceeded){
            params.addBodyParameter("flag","1");
        } else {
            params.addBodyParameter("flag","0");
        }
        showLoading();
        ApiRequests.postRequestFromActivity(PartActivityP241MyOrder.this, params, new JsonCallback(PartActivityP241MyOrder.this, params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if(!canContinue){
                    return;
                }
                // The whole response is also parsed into MyOrderBean. Its data.taskDay decides
                // whether the taskDay string from obj is shown or replaced by "0".
                MyOrderBean myOrderBean = JSON.parseObject(result, MyOrderBean.class);
                if (100 == obj.getInteger("errorcode")) {
                    JSONObject jsonObject = obj.getJSONObject("data");
                    orders = jsonObject.getJSONArray("MDispatchOrder");

                    // 当日总收入
                    incomeDay = jsonObject.getString("incomeDay");
                    taskDay = jsonObject.getString("taskDay");
                    if(StringUtil.isNotEmpty(myOrderBean.data.taskDay)){
                        taskDayView.setText(taskDay+"单");
                    } else {
                        taskDay = "0";
                        taskDayView.setText(taskDay+"单");
                    }
                    // When StringUtil.isNotEmpty rejects the income, it falls back to "0.0", so
                    // the view reads 0.0元 rather than an empty amount.
                    if(StringUtil.isNotEmpty(incomeDay)){
                        incomeDayView.setText(incomeDay+"元");
                    } else {
                        incomeDay = "0.0";
                        incomeDayView.setText(incomeDay+"元");
                    }
                    if(orders != null){
                        orderAdapter.setOrders(orders);
                    }
                } else {
                    AlertUtils.showMessage(PartActivityP241MyOrder.this, obj.getString("message"));
                }
            }

            @Override
            public void onFinished() {
                // The loading dialog is closed only when canContinue is true.
                if (canContinue) {
                    dismissLoading();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * 选择日期 选择器
     * @param view
     */
    @Event(value = R.id.part_activity_p2_4_1_myorder_chooseDate, type = View.OnClickListener.class)
    private void setDateTime(View view){
        datePicker.show();
    }

    /**
     * 评论订单
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each clicked row's tag is expected to be that order's JSONObject.
            final JSONObject jsonObject = (JSONObject) view.getTag();
            // orderCount "0" gives orderflag "0"; any other value, including a missing key, gives
            // "1".
            if("0".equals(jsonObject.getString("orderCount"))) {
                orderFlag = "0";
            } else {
                orderFlag = "1";
            }
            //当前订单状态
            Intent intent = new Intent(PartActivityP241MyOrder.this, EvaluateActivity.class);
            intent.putExtra("orderId", jsonObject.getString("orderId"));//订单ID
            intent.putExtra("flag",jsonObject.getString("orderFlag"));//订单类型
            intent.putExtra("orderflag",orderFlag);
            // Uses request code 1, but onActivityResult checks only the result code and the type
            // extra.
            startActivityForResult(intent,1);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 with a type extra of "1" triggers a reload; the request code is not
        // checked.
        if((resultCode == 1) && data != null){
            if(data.getStringExtra("type").equals("1")){
                loadOrders();
            }
        }
    }

    // 加载广告
    private void loadAds(){
        String systemType = "2602";
        // Requests the ad list with fixed codes plus the current area and user ids;
        // applySchedulers wraps the call before subscribing.
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getAdServer().getAdList("4216",systemType,AppConfig.areaId,AppConfig.userId)).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) { }

            @Override
            public void onNext(Object value) {
                ADListBean adListBean = (ADListBean)value;
                showAds(adListBean);
            }

            @Override
            public void onError(Throwable e) {
                // A failed ad load closes the loading dialog and reports the error through
                // ApiRequests.showError.
                dismissLoading();   // 关闭等待框
                ApiRequests.showError(PartActivityP241MyOrder.this, e);
            }

            @Override
            public void onComplete() { }

            public void showAds(ADListBean adListBean){
                dismissLoading();
                // Shows the pager only for errorcode 100 with at least one ad, and hides it
                // otherwise. The offscreen limit equals the ad count, so every page is kept in
                // memory.
                if(adListBean != null && adListBean.errorcode == 100 && adListBean.data != null && adListBean.data.size()>0){
                    adPager.setOffscreenPageLimit(adListBean.data.size());
                    adPager.setAdapter(new AdPagerAdapter(PartActivityP241MyOrder.this,adListBean.data));
                }else{
                    adPager.setVisibility(View.GONE);
                }
            }
        });
    }

}
