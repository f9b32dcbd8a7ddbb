/*
 * Lays out month labels for an invite calendar and draws highlights on them. A cell gets the
 * current-month background when the selected year is the current year, and the chosen-month
 * background when "selectedYear/month" equals selectedDate; a selectedDate of "total" marks no
 * month as chosen. The constructor starts the selection on the current month.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

public class InviteMonthAdapter extends BaseListAdapter<String> {

    private String selectedDate;
    private int currentYear, currentMonth, selectedYear;

    public InviteMonthAdapter(Context context, List<String> dataList) {
        super(context, dataList);
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March gives 2, and the increment turns it into 3 to
        // match the month labels.
        currentMonth = calendar.get(Calendar.MONTH);
        currentMonth++;
        selectedDate = currentYear + "/" + currentMonth;
        selectedYear = currentYear;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_calender_invite, null);
        }
        final String month = dataList.get(position);
        TextView txt_activeItem_title = (TextView) view.findViewById(R.id.txt_item_month);
        txt_activeItem_title.setText(month);
        // Clears the background a recycled cell may still carry from another month.
        txt_activeItem_title.setBackgroundResource(0);

        // The label is compared as text with the unpadded month number, so a label such as "03"
        // never matches 3.
        if (selectedYear == currentYear && month.equals(String.valueOf(currentMonth)))
            txt_activeItem_title.setBackgroundResource(R.drawable.bg_calendar_current_month);

        // This check runs after the current-month check, so a chosen cell that is also the current
        // month shows the chosen background.
        if (!"total".equals(selectedDate)) {
            String service = selectedYear + "/" + month;
            if (service.equals(selectedDate))
                txt_activeItem_title.setBackgroundResource(R.drawable.bg_calendar_choose_month);
        }
        return view;
    }

    public void setSelectedYear(int selectedYear) {
        this.selectedYear = selectedYear;
    }

    /**
     * Expects "year/month" with an unpadded month, as built in the constructor, or "total" to
     * clear the choice.
     */
    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    public int getMonth() {
        return currentMonth;
    }

    public int getYear() {
        return currentYear;
    }
}
