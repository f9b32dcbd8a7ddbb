/*
 * Backs a month-picker grid in which each item is a month label such as "3". The current month is
 * highlighted when the year being shown is the current year. The chosen month is highlighted by
 * comparing "chooseYear/item" to chooseDate, and a chooseDate of "total" turns that highlight off.
 * It starts with the current year and month chosen. The setters only store values; they do not
 * redraw the grid.
 */
package com.pt365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvilin.pt.delivery.BaseListAdapter;
import com.fenvilin.pt.delivery.R;

import java.util.Calendar;
import java.util.List;

/**
 * 邀请月份选择adapter
 */

public class CalenderGridAdapter extends BaseListAdapter<String> {

    private int currentYear;
    private int currentMonth;
    private String chooseDate;
    private int chooseYear;

    public CalenderGridAdapter(Context mContext, List<String> dataList) {
        super(mContext, dataList);
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        // Calendar.MONTH counts from zero: March gives 2, so currentMonth becomes 3 and chooseDate
        // ends in "/3".
        currentMonth += 1;
        chooseDate = currentYear + "/" + currentMonth;
        chooseYear = currentYear;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_calender_invite, null);
        }
        String item = dataList.get(position);
        TextView textView = (TextView) convertView.findViewById(R.id.txt_item_month);
        textView.setText(item);
        // Clears the highlight left on a recycled cell before the checks below decide it again.
        textView.setBackgroundResource(0);//清空背景
        // Items must be unpadded month numbers, since "03" would not equal "3".
        if (chooseYear == currentYear && item.equals(String.valueOf(currentMonth))) {
            //当前月份
            textView.setBackgroundResource(R.drawable.bg_calendar_current_month);
        }
        // The chosen-month background is set after the current-month one, so it wins when both
        // match the same cell.
        if (!"total".equals(chooseDate)) {
            if ((chooseYear + "/" + item).equals(chooseDate)) {
                //选择月份
                textView.setBackgroundResource(R.drawable.bg_calendar_choose_month);
            }
        }

        return convertView;
    }

    /**
     * Changes which year the highlights compare against; the grid shows this only after it is
     * redrawn.
     */
    public void setChooseYear(int chooseYear) {
        this.chooseYear = chooseYear;
    }

    /**
     * Takes "year/month" as built in the constructor, or "total" to turn off the chosen-month
     * highlight.
     */
    public void setChooseDate(String chooseDate) {
        this.chooseDate = chooseDate;
    }

    public int getCurrentMonth() {
        return currentMonth;
    }

    public int getCurrentYear() {
        return currentYear;
    }
}
