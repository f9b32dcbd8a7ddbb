package com.fenvilin.pt.delivery;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 抢单列表的订单类型筛选弹窗: 全部订单 / 速递订单 / 代买订单 / 帮帮订单.
 * Each option reports to the caller's listener under its view id; the caller dismisses the popup
 * and stores the filter ("" / 2901 / 2902 / 2903). contentLayout sits in a FrameLayout, so the
 * caller can move it with a right margin under its filter button.
 */
public class FilterPopupWindow extends PopupWindow {

    public LinearLayout contentLayout;

    public FilterPopupWindow(Context context, String filterType, View.OnClickListener clickListener) {
        super(context);

        FrameLayout rootView = new FrameLayout(context);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                (int) DensityUtils.dp2px(context, 92), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END);
        rootView.addView(contentLayout, contentParams);

        // A null filter counts as "", so "全部订单" is the one marked.
        String selectedType = filterType == null ? "" : filterType;
        addOption(context, R.id.btn_orderFilter_all, "全部订单", "".equals(selectedType), clickListener);
        addOption(context, R.id.btn_orderFilter_generalOrder, "速递订单", "2901".equals(selectedType), clickListener);
        addOption(context, R.id.btn_orderFilter_dmOrder, "代买订单", "2902".equals(selectedType), clickListener);
        addOption(context, R.id.btn_orderFilter_helpOrder, "帮帮订单", "2903".equals(selectedType), clickListener);

        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with a background drawable: a back press or an outside touch dismisses it.
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable());
    }

    private void addOption(Context context, int id, String text, boolean selected, View.OnClickListener clickListener) {
        TextView option = new TextView(context);
        // The id is how the shared clickListener tells the four options apart.
        option.setId(id);
        option.setText(text);
        option.setTextSize(14);
        option.setGravity(Gravity.CENTER);
        // The chosen option is shown in orange and marked selected; the others are dark grey.
        option.setTextColor(selected ? Color.parseColor("#FF844A") : Color.parseColor("#303030"));
        option.setSelected(selected);
        // A dp value converted here so the row height follows the screen density.
        int padding = (int) DensityUtils.dp2px(context, 10);
        option.setPadding(0, padding, 0, padding);
        option.setOnClickListener(clickListener);
        contentLayout.addView(option, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
