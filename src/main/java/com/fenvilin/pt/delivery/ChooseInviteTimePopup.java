/*
 * Popup that lets the user pick a month of a year, or the "total" option, and reports the choice
 * through OnDateSelectedListener. The constructor inflates the view, then setupDateGrid turns the
 * starting date into currentYear and the adapter's selection, then init installs the view as
 * content. currentYear is shared by the year arrows and the grid click. The arrows move it between
 * 2017 and the adapter's year, and a grid tap combines it with the tapped month.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 按年月选择邀请时间的弹框
 */
public class ChooseInviteTimePopup extends PopupWindow implements View.OnClickListener{


    private final View mView;
    private Context mContext;
    private InviteMonthAdapter monthAdapter;
    private TextView yearText;
    private int currentYear;
    private GridView monthGrid;
    private OnDateSelectedListener listener;

    /**
     * currentDate may be empty, "total" or "year/month" such as "2019/5". The listener must not be
     * null, because clicks call it without a check.
     */
    public ChooseInviteTimePopup(Context context, String currentDate, OnDateSelectedListener listener) {
        super(context);
        mContext = context;
        this.listener = listener;
        mView = LayoutInflater.from(mContext).inflate(R.layout.pop_choose_invite_time,null);
        setupDateGrid(currentDate);
        init();
    }

    private void init() {
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable());
    }

    private void setupDateGrid(String currentDate) {
        monthGrid = (GridView) mView.findViewById(R.id.grid_chooseDate_invite);
        yearText = (TextView) mView.findViewById(R.id.txt_chooseDate_year);

        List<String> months = new ArrayList<>();
        for (int i = 1; i < 13; i++) {
            months.add(String.valueOf(i));
        }

        monthAdapter = new InviteMonthAdapter(mContext, months);
        Calendar calendar = Calendar.getInstance();
        if(!TextUtils.isEmpty(currentDate)){
            // "total" keeps the current calendar year but still passes "total" to the adapter as
            // the selection.
            if("total".equals(currentDate)){
                currentYear = calendar.get(Calendar.YEAR);
                monthAdapter.setSelectedDate(currentDate);
            }else {
                // For "2019/5" the split gives ["2019","5"] and currentYear becomes 2019; text
                // without a number before "/" throws NumberFormatException.
                String[] split = currentDate.split("/");
                currentYear = Integer.parseInt(split[0]);
                monthAdapter.setSelectedDate(currentDate);
            }
        }else {
            // With no starting date there is the current year and no selected month.
            currentYear = calendar.get(Calendar.YEAR);
        }
        yearText.setText(String.valueOf(currentYear));
        monthAdapter.setSelectedYear(currentYear);
        monthGrid.setAdapter(monthAdapter);
        bindClickListeners();
    }

    private void bindClickListeners() {
        mView.findViewById(R.id.btn_chooseDate_lastYear).setOnClickListener(this);
        mView.findViewById(R.id.btn_chooseDate_nextYear).setOnClickListener(this);
        mView.findViewById(R.id.btn_pop_total).setOnClickListener(this);



        monthGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0–11 map to months 1–12, so position 4 with currentYear 2019 gives
                // "2019/5".
                int i = position + 1;
                String currTime = currentYear+"/"+i;
                String nextTime = monthAdapter.getYear()+"/"+monthAdapter.getMonth();

                // True only when the tapped year and month equal the adapter's own year and month,
                // for example "2019/5" against "2019/5".
                boolean isCurrentMonth = currTime.equals(nextTime);
                listener.onDateSelected(currTime,currentYear,i,isCurrentMonth);
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_chooseDate_lastYear:
                // Years before 2017 are not offered; at 2017 the back arrow does nothing.
                if (currentYear - 1 < 2017) {
                    return;
                }

                currentYear--;
                // The adapter needs both the new year and a refresh to redraw its months for that
                // year.
                monthAdapter.setSelectedYear(currentYear);
                monthAdapter.notifyDataSetChanged();

                yearText.setText(String.valueOf(currentYear));
                break;
            case R.id.btn_chooseDate_nextYear:
                // The forward arrow stops at the adapter's year.
                if (currentYear + 1 > monthAdapter.getYear()) {
                    return;
                }

                currentYear++;
                monthAdapter.setSelectedYear(currentYear);
                monthAdapter.notifyDataSetChanged();

                yearText.setText(String.valueOf(currentYear));
                break;
            case R.id.btn_pop_total:
                // "total" reports month 0 and isCurrentMonth false, together with the displayed
                // year.
                listener.onDateSelected("total",currentYear,0,false);
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnDateSelectedListener {
        void onDateSelected(String date, int year, int month,boolean isCurrentMonth);
    }
}
