/*
 * Pages through a list of image paths and shows each one in a cropping view set to the given
 * viewport ratio. One page view is inflated per path up front and reused by position. Glide loads
 * the bitmap into a page when that page is instantiated. The crop view of the most recently
 * instantiated page is kept for callers.
 */
package com.fenvilin.pt.delivery;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.lyft.android.scissors.CropView;
import com.pt365.cropimage.CropImageActivity;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;

public class CropImagePagerAdapter extends ViewPagerAdapter {

    private CropView currentCropView;
    private CropImageActivity activity;
    private float viewportRatio;
    private List<String> paths;
    private List<View> pageViews;

    public CropImagePagerAdapter(CropImageActivity activity, float viewportRatio, List<String> paths) {
        super(null);
        this.activity = activity;
        this.paths = paths;
        this.viewportRatio = viewportRatio;
        pageViews = new ArrayList<>();
        // pageViews is built to the same length as paths, so any position valid for getCount is
        // also valid for pageViews.
        for (int i = 0; i < paths.size(); i++) {
            pageViews.add(LayoutInflater.from(activity).inflate(R.layout.item_crop_image, null));
        }
        setViews(pageViews);
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(@NotNull View view, @NotNull Object object) {
        // This identity check works because instantiateItem returns the page view itself as the
        // key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pageViews.get(position);
        final CropView cropView = (CropView) view.findViewById(R.id.img_item_cropImage);
        // This field is overwritten on every instantiation, so it tracks the last page built,
        // which need not be the page on screen.
        currentCropView = cropView;
        cropView.setViewportRatio(viewportRatio);
        String item = paths.get(position);
        // The load is asynchronous. The bitmap reaches the crop view only in onResourceReady,
        // after this method has returned.
        Glide.with(activity)
                .load(item)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        cropView.setImageBitmap(resource);
                    }
                });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NotNull Object object) {
        container.removeView((View) object);
    }

    public List<String> getPaths() {
        return paths;
    }

    public CropView getCurrentCropView() {
        return currentCropView;
    }

    public List<View> getPageViews() {
        return pageViews;
    }
}
