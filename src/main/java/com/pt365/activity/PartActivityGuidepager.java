package com.pt365.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.ConstantPrefs;
import com.fenvilin.pt.delivery.R;

import java.util.Locale;

/**
 * First-run guide pages, opened by PartActivitySplash while pref "welcome_first" is true. The
 * user swipes through the pages; "立即体验" on the last page (or "跳过" on any page) writes
 * "welcome_first"=false, so the splash goes straight to the login screen from then on, and opens
 * PartActivityLogin.
 */
public class PartActivityGuidepager extends BaseActivity implements View.OnClickListener {

    /**
     * PAGE_TITLES and PAGE_TEXTS must stay the same length. The page count and the last-page index
     * come from PAGE_TITLES alone, so a shorter PAGE_TEXTS would throw in instantiateItem.
     */
    private static final int[] PAGE_TITLES = {R.string.h7_guide_title1, R.string.h7_guide_title2, R.string.h7_guide_title3};
    private static final int[] PAGE_TEXTS = {R.string.h7_guide_text1, R.string.h7_guide_text2, R.string.h7_guide_text3};

    private ViewPager viewPager;
    private TextView indicatorText;
    private View startButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidepager);
        viewPager = (ViewPager) findViewById(R.id.vp_guide);
        indicatorText = (TextView) findViewById(R.id.tv_guide_indicator);
        startButton = findViewById(R.id.btn_guide_start);
        startButton.setOnClickListener(this);
        findViewById(R.id.btn_guide_skip).setOnClickListener(this);
        viewPager.setAdapter(new GuidePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // onPageSelected does not fire for the first page, so page 0 is set up here. With three
        // pages the indicator reads "1/3" and the start button is hidden.
        showPage(0);
    }

    /**
     * The start button is shown only on the last page; the indicator reads "n/total".
     */
    private void showPage(int position) {
        indicatorText.setText(String.format(Locale.CHINA, "%d/%d", position + 1, PAGE_TITLES.length));
        startButton.setVisibility(position == PAGE_TITLES.length - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_guide_start:
            case R.id.btn_guide_skip:
                finishGuide();
                break;
        }
    }

    private void finishGuide() {
        // Written before leaving, whichever button was tapped, so the splash never shows the guide
        // again.
        ConstantPrefs.putPrefBoolean(this, "welcome_first", false);
        startActivity(new Intent(this, PartActivityLogin.class));
        finish();
    }

    private class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return PAGE_TITLES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_h7_guide_page, container, false);
            ((TextView) page.findViewById(R.id.tv_guide_pageTitle)).setText(PAGE_TITLES[position]);
            ((TextView) page.findViewById(R.id.tv_guide_pageText)).setText(PAGE_TEXTS[position]);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added and returned.
            container.removeView((View) object);
        }
    }
}
