/*
 * Shows a list of ads as swipeable pages in a full-screen dialog, with one dot indicator per ad
 * below the pager. onCreate builds the dots, then the adapter, and then counts a view of the first
 * ad; the page listener moves the selected dot and counts a view of each later page. View counts
 * are kept in shared preferences under a key made from the ad's advertId, so they grow each time
 * the dialog opens or a page is reached.
 */
package com.pt365.common.pop;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.fenvilin.pt.delivery.AdPagerAdapter;
import com.pt365.common.bean.ADListBean;
import com.fenvilin.pt.delivery.ConstantPrefs;
import com.fenvilin.pt.delivery.R;

import java.util.List;

/**
 * 广告
 */
public class ADDialog extends Dialog {

    private ViewPager pager_ad;
    private LinearLayout layout_ad_indicator;
    private ImageButton btn_ad_close;
    /**
     * Ads to display, in page order; the dot at index i belongs to the ad at index i.
     */
    private List<ADListBean.ADBean> list;

    /**
     * The list is only stored here; views are looked up in onCreate, so the list must be set
     * before the dialog is first shown.
     */
    public ADDialog(Context context, List<ADListBean.ADBean> list) {
        super(context, R.style.Dialog);
        this.list = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ad);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        pager_ad = findViewById(R.id.pager_ad);
        layout_ad_indicator = findViewById(R.id.layout_ad_indicator);
        btn_ad_close = findViewById(R.id.btn_ad_close);

        bindListener();

        int i;
        // If any ad has infoFlag "1", the close button is hidden and back or outside taps no
        // longer cancel, so the user cannot leave by those controls; one such ad is enough.
        for (i = 0; i < list.size(); i++) {
            if ("1".equals(list.get(i).infoFlag)) {
                btn_ad_close.setVisibility(View.GONE);
                setCancelable(false);
            }
        }
        // Dots are 8dp squares converted to pixels for this screen, for example 16 px at a density
        // of 2.
        int pointSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics());
        for (i = 0; i < list.size(); i++) {
            View indicatorView = LayoutInflater.from(getContext()).inflate(R.layout.item_indicator_point, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pointSize, pointSize);
            // Every dot after the first gets a left gap of half a dot, so 3 dots at 16 px span
            // 16+8+16+8+16 = 64 px.
            if (i > 0) {
                params.leftMargin = pointSize / 2;
            }
            indicatorView.setLayoutParams(params);
            layout_ad_indicator.addView(indicatorView);
        }

        // With an empty list there are no dots and no adapter, so getChildAt(0) would be null;
        // this check keeps both steps away from that case.
        if (list.size() > 0) {
            pager_ad.setAdapter(new AdPagerAdapter(getContext(), list));
            layout_ad_indicator.getChildAt(0).setSelected(true);
            ADListBean.ADBean ad = list.get(0);
            // The page listener counts only pages selected later, so the first ad's view is
            // counted here, for example advertId "A7" moves "A7_look" from 0 to 1.
            int lookNum = ConstantPrefs.getPrefInt(getContext(), String.format("%s_look", ad.advertId), 0);
            lookNum++;
            ConstantPrefs.putPrefInt(getContext(), String.format("%s_look", ad.advertId), lookNum);
        }
    }

    private void bindListener() {
        btn_ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        pager_ad.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Clears every dot before selecting the one for the new position, so exactly one
                // dot stays selected.
                for (int i = 0; i < layout_ad_indicator.getChildCount(); i++) {
                    layout_ad_indicator.getChildAt(i).setSelected(false);
                }
                layout_ad_indicator.getChildAt(position).setSelected(true);
                // Counts one more view for the ad just reached; swiping back and forth counts the
                // same ad again each time.
                ADListBean.ADBean ad = list.get(position);
                int lookNum = ConstantPrefs.getPrefInt(getContext(), String.format("%s_look", ad.advertId), 0);
                lookNum++;
                ConstantPrefs.putPrefInt(getContext(), String.format("%s_look", ad.advertId), lookNum);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
