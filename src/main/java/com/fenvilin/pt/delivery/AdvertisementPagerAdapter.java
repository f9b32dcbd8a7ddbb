/*
 * Turns a list of advertisement entries into full-size pager pages. The constructor builds one
 * stretched ImageView per entry up front and starts loading its image. The pager methods then add,
 * remove and match those same prebuilt views by position, so the page count equals the entry
 * count.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pt365.common.bean.ImageAdvertisementBean;

import java.util.ArrayList;
import java.util.List;
import android.support.v4.view.PagerAdapter;

public class AdvertisementPagerAdapter extends PagerAdapter {
    private List<ImageView> imageViews= new ArrayList<>();

    public AdvertisementPagerAdapter(Context context, List<ImageAdvertisementBean.AdvertisementBean> imagePaths) {
        for (int i = 0 ;i<imagePaths.size();i++){
            ImageView mImageView = new ImageView(context);
            mImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT));
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews.add(mImageView);
            ApiRequests.loadImage(context, mImageView, imagePaths.get(i).imageAddress, 0);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Adds the prebuilt view for this position and returns it as the page key, which
        // isViewFromObject then compares by identity.
        container.addView(imageViews.get(position));
      return imageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageViews==null?0:imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }
}
