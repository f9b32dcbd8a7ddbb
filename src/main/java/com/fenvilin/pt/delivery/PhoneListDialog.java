/*
 * Shows an order's contact phones as a grid. Each entry has a name label, the number and a call
 * icon that opens the dialer with that number filled in. onCreate sizes the window to full width
 * and finds the grid, and addPhones then fills it, so addPhones must run after the dialog is
 * created. When the dialog is built with showHiddenPhones and exactly three phones arrive, the
 * third entry stays hidden until the user taps a hint line.
 */
package com.fenvilin.pt.delivery;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pt365.common.bean.OrderDetailBean;

import java.util.List;
import android.support.v4.content.ContextCompat;

/**
 * 电话弹窗
 */

public class PhoneListDialog extends Dialog implements View.OnClickListener {

    /**
     * Set only by the two-argument constructor; otherwise it is false and every phone is shown at
     * once.
     */
    private boolean showHiddenPhones;
    private GridLayout phoneGrid;

    public PhoneListDialog(Context context) {
        super(context, R.style.Dialog);
    }

    public PhoneListDialog(Context context, boolean showHiddenPhones) {
        super(context, R.style.Dialog);
        this.showHiddenPhones = showHiddenPhones;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_phone_list);
        if(getWindow() != null) {
            // Clearing the decor padding and matching the parent width lets the content reach both
            // screen edges while the height follows the content.
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        phoneGrid = findViewById(R.id.layout_phoneList);
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(this);
    }

    /**
     * 添加电话
     */
    public void addPhones(List<OrderDetailBean.OrderDetailData.PhoneBean> phones) {
        // Each phone adds exactly three children in order (name, number, call icon), and the
        // hiding logic below relies on this to find an entry by index; calling this method again
        // appends more entries.
        for (final OrderDetailBean.OrderDetailData.PhoneBean phoneBean : phones) {
            TextView namePhoneTextView = new TextView(getContext());
            namePhoneTextView.setTextSize(15);
            namePhoneTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.grayFontColor));
            namePhoneTextView.setText(phoneBean.name);
            GridLayout.LayoutParams namePhoneLayoutParams = new GridLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            namePhoneLayoutParams.setGravity(Gravity.CENTER_VERTICAL);
            namePhoneLayoutParams.rightMargin = (int) DensityUtils.dpToPx(getContext(), 10);
            phoneGrid.addView(namePhoneTextView, namePhoneLayoutParams);

            TextView phoneTextView = new TextView(getContext());
            phoneTextView.setTextSize(15);
            phoneTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.mainFontColor));
            phoneTextView.setText(phoneBean.phone);
            GridLayout.LayoutParams phoneTextLayoutParams = new GridLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            phoneTextLayoutParams.setGravity(Gravity.CENTER_VERTICAL);
            phoneTextLayoutParams.rightMargin = (int) DensityUtils.dpToPx(getContext(), 10);
            phoneGrid.addView(phoneTextView, phoneTextLayoutParams);

            ImageView callImage = new ImageView(getContext());
            callImage.setImageResource(R.mipmap.icon_b);
            callImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            callImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneBean.phone));
                    // ACTION_DIAL only opens the dialer with the number, so no call is placed. The
                    // new-task flag lets the activity start even when the dialog's context is not
                    // an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
            });
            GridLayout.LayoutParams callLayoutParams = new GridLayout.LayoutParams(new ViewGroup.LayoutParams((int) DensityUtils.dpToPx(getContext(), 25), (int) DensityUtils.dpToPx(getContext(), 45)));
            callLayoutParams.rightMargin = (int) DensityUtils.dpToPx(getContext(), 10);
            phoneGrid.addView(callImage, callLayoutParams);
        }

        // 三个电话时先隐藏第三行，点击提示文字后再显示
        if(showHiddenPhones && phones.size() == 3) {
            // Children 6 to 8 are the third phone's name, number and icon, provided the grid was
            // empty before this call.
            for (int i = 6; i < 9; i++) {
                phoneGrid.getChildAt(i).setVisibility(View.GONE);
            }
            final TextView clickSeePhoneText = new TextView(getContext());
            clickSeePhoneText.setTextSize(15);
            clickSeePhoneText.setTextColor(ContextCompat.getColor(getContext(), R.color.grayFontColor));
            clickSeePhoneText.setText("点此查看下单人电话");
            clickSeePhoneText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            clickSeePhoneText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The hint is added after the phone views, so removing it leaves indices 6 to
                    // 8 pointing at the same third entry.
                    phoneGrid.removeView(clickSeePhoneText);
                    for (int i = 6; i < 9; i++) {
                        phoneGrid.getChildAt(i).setVisibility(View.VISIBLE);
                    }
                }
            });
            GridLayout.LayoutParams seePhoneLayoutParams = new GridLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DensityUtils.dpToPx(getContext(), 45)));
            // Spans three columns starting at column 0, so the hint takes a whole row of the grid.
            seePhoneLayoutParams.columnSpec = GridLayout.spec(0, 3, GridLayout.FILL);
            phoneGrid.addView(clickSeePhoneText, seePhoneLayoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is registered with this listener.
        switch (v.getId()) {
            case R.id.btn_dialog_cancel:
                dismiss();
                break;
        }
    }
}
