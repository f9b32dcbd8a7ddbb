/*
 * Serves a fixed list of prebuilt views as pager pages, using each view itself as the page key.
 * instantiateItem skips adding a view the container already holds, so the same view is never
 * attached twice.
 */
package com.fenvilin.pt.delivery;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import android.support.v4.view.PagerAdapter;
import android.support.annotation.NonNull;

public class ViewListPagerAdapter extends PagerAdapter {

    private final List<View> pageViews;

    public ViewListPagerAdapter(List<View> pageList) {
        this.pageViews = pageList;
    }

    @Override
    @NonNull
    public Object instantiateItem(ViewGroup container, int position) {
        // 已添加过的页面不再重复添加
        if (container.indexOfChild(pageViews.get(position)) == -1) {
            container.addView(pageViews.get(position));
        }
        return pageViews.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list gives no pages rather than an exception.
        return pageViews == null ? 0 : pageViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
