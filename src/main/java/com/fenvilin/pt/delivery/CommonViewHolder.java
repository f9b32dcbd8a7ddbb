package com.fenvilin.pt.delivery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Holder that caches child views by id and offers chainable setters; every setter returns this.
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> viewCache;

    private View convertView;
    private Context mContext;
    private int mPosition;
    private int layoutId;

    /**
     * Stores itself as the item view's tag so create() can fetch it again from a recycled view.
     */
    public CommonViewHolder(Context context, View convertView, ViewGroup parent, int position) {
        super(convertView);
        mContext = context;
        this.convertView = convertView;
        mPosition = position;
        viewCache = new SparseArray<>();
        this.convertView.setTag(this);
    }

    /**
     * Used for footer views that already exist; it sets no tag and keeps no layout id or position.
     */
    public CommonViewHolder(Context context, View convertView) {
        super(convertView);
        viewCache = new SparseArray<>();
        mContext = context;
        this.convertView = convertView;
    }

    /**
     * With a null convertView a new item view is inflated without attaching it to the parent;
     * otherwise the holder stored in the view's tag is reused and only its position changes.
     */
    public static CommonViewHolder create(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            CommonViewHolder holder = new CommonViewHolder(context, itemView, parent, position);
            holder.layoutId = layoutId;
            return holder;
        } else {
            CommonViewHolder holder = (CommonViewHolder) convertView.getTag();
            holder.mPosition = position;
            return holder;
        }
    }


    /**
     * find view by id, look up to cache, if view null, find and put to cache.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A view found once is cached by id, so later lookups skip findViewById.
        View view = viewCache.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // A null result is cached too, and the next call searches again because get returns
            // null.
            viewCache.put(viewId, view);
        }
        // The cast is unchecked; asking for the wrong view type fails with ClassCastException
        // where the result is used.
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }

    /************************************* Quick Solutions for View *****************************************/

    /**
     * Will set the text of a TextView.
     */
    public CommonViewHolder setText2(int viewId, String value) {
        TextView textView = getView(viewId);
        textView.setText(value);
        return this;
    }

    public CommonViewHolder setSelected2(int viewId, boolean value) {
        View view = getView(viewId);
        view.setSelected(value);
        return this;
    }

    /**
     * Will set the image resource of an ImageView.
     */
    public CommonViewHolder setImageResource2(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    /**
     * Will set a bitmap image of an ImageView.
     */
    public CommonViewHolder setImageBitmap2(int viewId, Bitmap bitmap) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }


    public CommonViewHolder setImageDrawable(int viewId, Drawable ddd) {
        ImageView view = getView(viewId);
        view.setImageDrawable(ddd);
        return this;
    }


    /**
     * Add an action to set the background color of a view.
     */
    public CommonViewHolder setBackgroundColor2(int viewId, int color) {
        View view = getView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    /**
     * Add an action to set the background of a view.
     */
    public CommonViewHolder setBackgroundResource2(int viewId, int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    /**
     * Add an action to set the text color of a textView.
     */
    public CommonViewHolder setTextColor2(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    /**
     * Add an action to set the text color of a textView.
     */
    public CommonViewHolder setTextColorRes(int viewId, int textColorRes) {
        TextView view = getView(viewId);
        view.setTextColor(mContext.getResources().getColor(textColorRes));
        return this;
    }

    /**
     * Will set the alpha of a view. (Supported since API 11)
     */
    @SuppressLint("NewApi")
    public CommonViewHolder setAlpha2(int viewId, float value) {
        // Views have no setAlpha below API 11, so a zero-length animation kept after it ends holds
        // the alpha instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getView(viewId).setAlpha(value);
        } else {
            // Pre-honeycomb hack to set Alpha value
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            getView(viewId).startAnimation(alpha);
        }
        return this;
    }

    /**
     * Set a view visibility to VISIBLE (true) or GONE (false).
     */
    public CommonViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Add links into a TextView.
     */
    public CommonViewHolder autoLink(int viewId) {
        TextView tv = getView(viewId);
        Linkify.addLinks(tv, Linkify.ALL);
        return this;
    }

    /**
     * Will set the typeface of the given TextViews and enable subpixel text.
     */
    public CommonViewHolder setTypeface(Typeface typeface, int... viewIds) {
        for (int viewId : viewIds) {
            TextView view = getView(viewId);
            view.setTypeface(typeface);
            // Adds subpixel text rendering while keeping the paint flags already set.
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    /**
     * Sets the progress of a ProgressBar.
     */
    public CommonViewHolder setProgress(int viewId, int progress) {
        ProgressBar view = getView(viewId);
        view.setProgress(progress);
        return this;
    }

    /**
     * Sets the progress and max of a ProgressBar.
     */
    public CommonViewHolder setProgressAndMax(int viewId, int progress, int max) {
        ProgressBar view = getView(viewId);
        // Max is set before progress so the progress is not clamped against the old maximum.
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }

    /**
     * Sets the range of a ProgressBar to 0...max.
     */
    public CommonViewHolder setMax(int viewId, int max) {
        ProgressBar view = getView(viewId);
        view.setMax(max);
        return this;
    }

    /**
     * Sets the rating (the number of stars filled) of a RatingBar.
     */
    public CommonViewHolder setRating2(int viewId, float rating) {
        RatingBar view = getView(viewId);
        view.setRating(rating);
        return this;
    }

    /**
     * Sets the rating (the number of stars filled) and max of a RatingBar.
     */
    public CommonViewHolder setRatingAndMax(int viewId, float rating, int max) {
        RatingBar view = getView(viewId);
        // Max is set before the rating for the same reason, so the rating is not cut to an older
        // maximum.
        view.setMax(max);
        view.setRating(rating);
        return this;
    }

    /**
     * Will set a tag of a view.
     */
    public CommonViewHolder setTag2(int viewId, Object tag) {
        View view = getView(viewId);
        view.setTag(tag);
        return this;
    }

    /**
     * Will set the tag of a view.
     */
    public CommonViewHolder setKeyedTag(int viewId, int key, Object tag) {
        View view = getView(viewId);
        view.setTag(key, tag);
        return this;
    }

    /**
     * Sets the checked status of a checkable.
     */
    public CommonViewHolder setChecked2(int viewId, boolean checked) {
        Checkable view = getView(viewId);
        view.setChecked(checked);
        return this;
    }

    /**
     * Will set a OnClickListener.
     */
    public CommonViewHolder setOnClickListener2(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public CommonViewHolder setOnTouchListener2(int viewId, View.OnTouchListener listener) {
        View view = getView(viewId);
        view.setOnTouchListener(listener);
        return this;
    }

    public CommonViewHolder setOnLongClickListener2(int viewId, View.OnLongClickListener listener) {
        View view = getView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public int getLayoutId() {
        return layoutId;
    }

    /**
     * Visible means match_parent width and wrap_content height (-1, -2); hidden keeps match_parent
     * width with a height of one pixel, then marks the view GONE.
     */
    public void setViewVisible(boolean visible) {
        View parentView = getConvertView();
        if (parentView != null) {
            if (visible) {
                if (parentView.getLayoutParams() != null) {
                    parentView.getLayoutParams().width = -1;
                    parentView.getLayoutParams().height = -2;
                } else {
                    parentView.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
                }
                parentView.setVisibility(View.VISIBLE);
            } else {
                if (parentView.getLayoutParams() != null) {
                    parentView.getLayoutParams().width = -1;
                    parentView.getLayoutParams().height = 1;
                } else {
                    parentView.setLayoutParams(new AbsListView.LayoutParams(-1, 1));
                }
                parentView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Like setViewVisible, but visible existing params get wrap_content in both directions; new
     * params still use match_parent width.
     */
    public void setViewVisibleWrapContent(boolean visible) {
        View parentView = getConvertView();
        if (parentView != null) {
            if (visible) {
                if (parentView.getLayoutParams() != null) {
                    parentView.getLayoutParams().width = -2;
                    parentView.getLayoutParams().height = -2;
                } else {
                    parentView.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
                }
                parentView.setVisibility(View.VISIBLE);
            } else {
                if (parentView.getLayoutParams() != null) {
                    parentView.getLayoutParams().width = -1;
                    parentView.getLayoutParams().height = 1;
                } else {
                    parentView.setLayoutParams(new AbsListView.LayoutParams(-1, 1));
                }
                parentView.setVisibility(View.GONE);
            }
        }
    }
}
