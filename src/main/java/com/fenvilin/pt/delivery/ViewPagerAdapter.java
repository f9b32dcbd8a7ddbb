/*
 * Pages a caller-supplied list of ready-made views in a ViewPager, using each view itself as the
 * page key, so isViewFromObject matches pages by identity.
 */
package com.fenvilin.pt.delivery;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import android.support.v4.view.PagerAdapter;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> views;

    public ViewPagerAdapter(List<View> views){
        this.views = views;
    }

    public void setViews(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // A null list, which setViews accepts, counts as zero pages. Calling setViews does not
        // refresh the pager by itself.
        return views == null?0:views.size();
    }

    @Override
    public void notifyDataSetChanged(){
        super.notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    public List<View> getViews() {
        return views;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
