package com.pt365.activity;

import com.fenvilin.pt.delivery.AppConfig;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvilin.pt.delivery.AlertUtils;
import com.fenvilin.pt.delivery.ApiRequestParams;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.JsonCallback;
import com.fenvilin.pt.delivery.R;
import com.pt365.common.AppSession;
import com.pt365.common.http.HttpAddressValues;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 出勤统计, opened with no extra from the drawer (only for audited riders): the days of one month
 * on which the rider went on duty, with the first on-duty and last off-duty time and the hours on
 * duty, and the month's totals. The arrows switch months; the current month is the latest.
 */
public class PartActivityP91CheckWorkAttendance extends BaseActivity implements View.OnClickListener {
    /**
     * Always kept on day 1 of the shown month (see onCreate), so repeated add(MONTH) steps never
     * clamp the day, as 31 → 28 → 28 would.
     */
    private final Calendar month = Calendar.getInstance();
    private TextView monthView;
    private TextView summaryView;
    private TextView emptyView;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h7b_attendance);
        setStatusBarWhite();
        initTitle_V2(getString(R.string.h7b_attendance_title));
        monthView = (TextView) findViewById(R.id.tv_attendance_month);
        summaryView = (TextView) findViewById(R.id.tv_attendance_summary);
        emptyView = (TextView) findViewById(R.id.tv_attendance_empty);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.lv_attendance)).setAdapter(adapter);
        findViewById(R.id.btn_attendance_prev).setOnClickListener(this);
        findViewById(R.id.btn_attendance_next).setOnClickListener(this);
        month.set(Calendar.DAY_OF_MONTH, 1);
        loadMonth();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_attendance_prev:
                month.add(Calendar.MONTH, -1);
                loadMonth();
                break;
            case R.id.btn_attendance_next:
                Calendar now = Calendar.getInstance();
                // No month after the current one.
                if (month.get(Calendar.YEAR) * 12 + month.get(Calendar.MONTH) < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH)) {
                    month.add(Calendar.MONTH, 1);
                    loadMonth();
                }
                break;
        }
    }

    private void loadMonth() {
        // The same "yyyy-MM" text is shown, sent as attendance_month and compared in onSuccess to
        // drop answers for a month already left.
        final String monthText = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(month.getTime());
        monthView.setText(monthText);
        // The previous month's totals and rows are cleared at once, so they never appear under the
        // new month label.
        summaryView.setText("");
        adapter.clear();
        ApiRequestParams params = new ApiRequestParams(HttpAddressValues.BASE_URL + "tWorkAttendance/queryWorkAttendanceList.do");
        params.addBodyParameter("emp_id", AppConfig.userId);
        params.addBodyParameter("attendance_month", monthText);
        showLoading();
        ApiRequests.postRequestFromActivity(this, params, new JsonCallback(this, params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The loading indicator is dismissed before any early return, so it never stays
                // up.
                dismissLoading();
                if (!canContinue) return;
                // An answer for a month left meanwhile is dropped.
                if (!monthText.equals(monthView.getText().toString())) return;
                // errorcode is compared as the string "100".
                if (!"100".equals(obj.getString("errorcode"))) {
                    AlertUtils.showAlert(PartActivityP91CheckWorkAttendance.this, obj.getString("message"));
                    return;
                }
                JSONObject data = obj.getJSONObject("data");
                // A missing data object or list gives no rows, totals of 0 days and "0" hours, and
                // the empty view.
                JSONArray days = data == null ? null : data.getJSONArray("attendanceList");
                List<String> rows = new ArrayList<>();
                if (days != null) {
                    for (int i = 0; i < days.size(); i++) {
                        JSONObject day = days.getJSONObject(i);
                        rows.add(getString(R.string.h7b_attendance_row, day.getString("attendanceDate"),
                                text(day.getString("onWorkTime")), text(day.getString("offWorkTime")),
                                text(day.getString("workHours"))));
                    }
                }
                adapter.addAll(rows);
                // A missing workDays reads as 0 through getIntValue. A null workHours is replaced
                // by "0".
                summaryView.setText(getString(R.string.h7b_attendance_summary,
                        data == null ? 0 : data.getIntValue("workDays"),
                        data == null || data.getString("workHours") == null ? "0" : data.getString("workHours")));
                emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissLoading();
            }
        });
    }

    private static String text(String s) {
        // Null or empty fields show "--", so a day without an off-duty time still renders.
        return s == null || s.isEmpty() ? "--" : s;
    }
}
