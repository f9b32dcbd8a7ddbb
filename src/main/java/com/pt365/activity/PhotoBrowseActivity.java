/*
 * Full-screen image viewer: a ViewPager creates one zoomable PhotoView per URL, and a separate
 * overlay PhotoView plays the opening zoom when start positions are present in the static
 * BrowseImageUtil.photoInfos. After 350 ms the overlay is hidden and the pager shown. Tapping a
 * page zooms it back to its start position while the background fades, then closes without a
 * window transition. finish clears photoInfos so a later opening without positions does not reuse
 * old ones.
 */
package com.pt365.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.pt365.common.view.photoview.PhotoView;
import com.fenvilin.pt.delivery.ActivityStack;
import com.fenvilin.pt.delivery.ApiRequests;
import android.support.v4.view.PagerAdapter;
import com.fenvilin.pt.delivery.BugtagsFacade;
import com.pt365.utils.BrowseImageUtil;
import com.fenvilin.pt.delivery.PageTracker;
import com.fenvilin.pt.delivery.R;

import java.util.ArrayList;

/**
 * Title: 图片浏览
 */
public class PhotoBrowseActivity extends Activity {
    /**
     * Full-screen pager over the "imgUrlList" extra, opened at the "index" extra. When
     * BrowseImageUtil.photoInfos is non-empty, opening and closing animate from and to the
     * original image position.
     */
    private ArrayList<String> imageUrls;
    private ViewPager pager;
    private TextView indexText;
    private Handler handler = new Handler();
    private View backgroundView;
    /**
     * Fades the background view in over 300 ms, the same duration set for the overlay's zoom.
     */
    AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0F, 1.0F);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_photo_browse);
        ActivityStack.push(this);
        final PhotoView photoView = (PhotoView) findViewById(R.id.photoView_browseImg);
        indexText = (TextView) findViewById(R.id.txt_browseImg_index);
        pager = (ViewPager) findViewById(R.id.pager_browseImg);
        fadeInAnimation.setDuration(300);
        Intent intent = getIntent();
        imageUrls = intent.getStringArrayListExtra("imgUrlList");
        setupAdapter();
        bindPageListener();
        //获取当前图片在集合中位置
        int index = intent.getIntExtra("index", 0);
        //设置当前页位置
        pager.setCurrentItem(index);
        // The counter shows a one-based position over the total, e.g. index 2 with 5 URLs gives
        // "3/5".
        indexText.setText(String.format("%s/%s", String.valueOf(pager.getCurrentItem() + 1), String.valueOf(imageUrls.size())));
        // photoInfos is read at the same index as imageUrls, so when it is non-empty it needs at
        // least index + 1 entries.
        if (BrowseImageUtil.photoInfos != null && BrowseImageUtil.photoInfos.size() > 0) {
            ApiRequests.loadImage(this, photoView, imageUrls.get(index), R.drawable.ic_default_img);//加载当前浏览图片
            photoView.setOriginalUrl(BrowseImageUtil.photoInfos.get(index));
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            photoView.setAnimaDuring(300);
            // The delay is the 300 ms zoom plus 50 ms, so the pager replaces the overlay only
            // after the opening animation has run.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pager.setVisibility(View.VISIBLE);
                    photoView.setVisibility(View.GONE);
                }
            }, 300 + 50);
        } else {
            pager.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
        }
        backgroundView = findViewById(R.id.bg_photoBrowse);
        backgroundView.startAnimation(fadeInAnimation);
    }

    private void setupAdapter() {
        // Keeps up to 10 pages on each side alive, so nearby images are not reloaded while swiping
        // back and forth.
        pager.setOffscreenPageLimit(10);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrls.size();//返回要滑动的VIEW的个数
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {//这个方法用来实例化页卡
                // Each page is a new PhotoView that is itself returned as the page key, which is
                // why isViewFromObject compares identity.
                final PhotoView photoView = new PhotoView(PhotoBrowseActivity.this);
                photoView.enable();//设置启用缩放
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                photoView.setAnimaDuring(350);
                ApiRequests.loadImage(PhotoBrowseActivity.this, photoView, imageUrls.get(position), R.drawable.ic_default_img);
                container.addView(photoView);
                //单击图片时缩回原位置并关闭页面
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The page position indexes photoInfos here, so each page zooms back to
                        // its own start position, not to the one the viewer opened from.
                        if (BrowseImageUtil.photoInfos != null && BrowseImageUtil.photoInfos.size() > 0) {
                            photoView.zoomOutTo(BrowseImageUtil.photoInfos.get(position), new Runnable() {
                                @Override
                                public void run() {
                                    pager.setVisibility(View.GONE);
                                    backgroundView.setVisibility(View.GONE);
                                    PhotoBrowseActivity.this.finish();
                                    // Zero transitions keep a window animation from playing over
                                    // the zoom-out that just ended.
                                    PhotoBrowseActivity.this.overridePendingTransition(0, 0);
                                }
                            });

                            // Background alpha goes from 1 to 0 over 340 ms, alongside the 350 ms
                            // zoom-out set on each page.
                            ObjectAnimator oa = ObjectAnimator.ofFloat(backgroundView, "alpha", new float[]{1, 0.0f});
                            oa.setDuration(340);
                            oa.start();
                        } else {
                            finish();
                        }

                    }
                });
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);//删除页卡
            }

            @Override
            public boolean isViewFromObject(View view, Object obj) { //这个方法判断是否由对象生成界面
                return view == obj;
            }
        });
    }

    private void bindPageListener() {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                indexText.setText(String.format("%s/%s", String.valueOf(pager.getCurrentItem() + 1), String.valueOf(imageUrls.size())));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    public void finish() {
        // Cleared on every close, including Back through the default onBackPressed, so positions
        // from this browse never animate a later one.
        BrowseImageUtil.photoInfos = null;
        super.finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch goes to BugtagsFacade before normal dispatch; the dispatch result is returned
        // unchanged.
        BugtagsFacade.trackTouch(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pageEnd here pairs with pageStart in onResume, so each visible period is tracked once.
        PageTracker.pageEnd(this);
        BugtagsFacade.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.pageStart(this);
        BugtagsFacade.onResume(this);
    }

}
