/*
 * Lets the user pick a month or the whole-period option for invitations, through a popup with a
 * year header and a 12-cell month grid. The constructor inflates the layout, fills the grid and
 * the starting year from chooseDate, and only then sets the content view. The year buttons change
 * chooseYear and refresh the adapter; a month tap or the total button reports the choice through
 * ChooseDateCallBack and closes the popup.
 */
package com.pt365.common.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pt365.adapter.CalenderGridAdapter;
import com.fenvilin.pt.delivery.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 选择邀请日期
 */
public class ChooseInviteTimePop extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    /**
     * Inflated in the constructor before initView and init, both of which read it.
     */
    private final View mView;
    private TextView txt_chooseDate_year;
    /**
     * The year shown in the header and passed to the adapter; the year buttons keep it between
     * 2017 and the adapter's current year.
     */
    private int chooseYear;
    private GridView grid_chooseDate_invite;
    private CalenderGridAdapter calenderGridAdapter;
    private ChooseDateCallBack callBack;

    public ChooseInviteTimePop(Context context, String chooseDate, ChooseDateCallBack callBack) {
        super(context);
        mContext = context;
        this.callBack = callBack;
        mView = LayoutInflater.from(mContext).inflate(R.layout.pop_choose_invite_time, null);

        initView(chooseDate);

        init();
    }

    private void init() {
        setContentView(mView);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Outside taps do not close this popup, so the user leaves only by picking a month or the
        // total button.
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable());
    }

    private void initView(String chooseDate) {
        grid_chooseDate_invite = mView.findViewById(R.id.grid_chooseDate_invite);
        txt_chooseDate_year = mView.findViewById(R.id.txt_chooseDate_year);
        List<String> data = new ArrayList<>();
        // Labels are "1" to "12", so grid position p is month p + 1.
        for (int i = 1; i < 13; i++) {
            data.add(String.valueOf(i));
        }
        calenderGridAdapter = new CalenderGridAdapter(mContext, data);
        Calendar calendar = Calendar.getInstance();
        // An empty chooseDate starts on this year with nothing marked, "total" starts on this year
        // with the total choice passed on, and any other value must look like "2018/5", whose part
        // before the slash becomes the year.
        if (!TextUtils.isEmpty(chooseDate)) {
            if ("total".equals(chooseDate)) {
                chooseYear = calendar.get(Calendar.YEAR);
                calenderGridAdapter.setChooseDate(chooseDate);
            } else {
                // Throws NumberFormatException if chooseDate has no number before its first slash.
                chooseYear = Integer.parseInt(chooseDate.split("/")[0]);
                calenderGridAdapter.setChooseDate(chooseDate);
            }
        } else {
            chooseYear = calendar.get(Calendar.YEAR);
        }
        txt_chooseDate_year.setText(String.valueOf(chooseYear));
        calenderGridAdapter.setChooseYear(chooseYear);
        grid_chooseDate_invite.setAdapter(calenderGridAdapter);
        bindListener();
    }

    private void bindListener() {
        mView.findViewById(R.id.btn_chooseDate_lastYear).setOnClickListener(this);
        mView.findViewById(R.id.btn_chooseDate_nextYear).setOnClickListener(this);
        mView.findViewById(R.id.btn_pop_total).setOnClickListener(this);
        grid_chooseDate_invite.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, year 2019 and position 2 give month 3 and the text "2019/3",
                // without zero padding.
                int chooseMonth = position + 1;
                String chooseDate = chooseYear + "/" + chooseMonth;
                // isCurrent is true only when the text equals the adapter's current year and month
                // in the same unpadded form, such as "2019/3".
                boolean isCurrent = chooseDate.equals(calenderGridAdapter.getCurrentYear() + "/" + calenderGridAdapter.getCurrentMonth());
                callBack.onChooseDate(chooseDate, chooseYear, chooseMonth, isCurrent);
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_chooseDate_lastYear:
                // The back button stops at 2017; from 2018 one press reaches 2017 and further
                // presses do nothing.
                if (chooseYear - 1 >= 2017) {
                    chooseYear--;
                    calenderGridAdapter.setChooseYear(chooseYear);
                    calenderGridAdapter.notifyDataSetChanged();
                    txt_chooseDate_year.setText(String.valueOf(chooseYear));
                }
                break;
            case R.id.btn_chooseDate_nextYear:
                // The forward button never passes the adapter's current year, so future years
                // cannot be shown.
                if (chooseYear + 1 <= calenderGridAdapter.getCurrentYear()) {
                    chooseYear++;
                    calenderGridAdapter.setChooseYear(chooseYear);
                    calenderGridAdapter.notifyDataSetChanged();
                    txt_chooseDate_year.setText(String.valueOf(chooseYear));
                }
                break;
            case R.id.btn_pop_total:
                // The total choice reports month 0 and isCurrent false, with the year left as
                // currently shown.
                callBack.onChooseDate("total", chooseYear, 0, false);
                dismiss();
                break;
        }
    }

    /**
     * Receives the picked text ("year/month" or "total"), the year, the month (0 for total) and
     * whether that month is the current one.
     */
    public interface ChooseDateCallBack {
        void onChooseDate(String chooseDate, int chooseYear, int chooseMonth, boolean isCurrentMonth);
    }
}
