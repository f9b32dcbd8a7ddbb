/*
 * Shows a list of subsidy tags, each made of an icon and text, and wraps them into rows inside a
 * RelativeLayout. setSubsidies and remove change the list and call layoutSubsidies.
 * layoutSubsidies removes every child and adds the tags back in order, chaining them with
 * RelativeLayout rules. It starts a new row when the estimated width would exceed mWidth, which
 * onSizeChanged and onMeasure keep up to date. Nothing is laid out until the first global layout
 * sets mInitialized, so a list set before then is drawn at that point.
 */
package com.pt365.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pt365.common.bean.OrderItemBean;
import com.fenvilin.pt.delivery.DensityUtils;
import com.fenvilin.pt.delivery.R;
import java.util.ArrayList;
import java.util.List;

public class TagView extends RelativeLayout {
    private LayoutInflater inflater;
    /**
     * The view's own copy of the tags. setSubsidies replaces it with a new list, and remove
     * changes it in place.
     */
    private List<OrderItemBean.SubsidyBean> subsidies = new ArrayList<>();

    private int mWidth;//RelativeLayout的宽度
    private int tagMargin;//标签与标签之间的间距
    private int lineMargin;//行与行之间的间距
    /**
     * This flag stays false until the first global layout, so earlier layoutSubsidies calls return
     * without touching children.
     */
    private boolean mInitialized = false;

    public TagView(Context context) {
        super(context, null);
        initAttributes(context, null, 0);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(final Context context, AttributeSet attrs, int defStyleAttr) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);     //获取LayoutInflater

        /*首次布局完成后排列标签*/
        ViewTreeObserver vto = this.getViewTreeObserver();
        // The listener stays registered and fires on every global layout, but only the first call
        // lays out the tags.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!mInitialized) {
                    mInitialized = true;
                    layoutSubsidies();
                }
            }
        });

        /*读取行间距与标签间距属性*/
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagView, defStyleAttr,
                defStyleAttr);

        // If the attributes are not set, the row gap defaults to 1dp and the tag gap to 8dp.
        lineMargin = (int) a.getDimension(0,
                DensityUtils.dpToPx(getContext(), 1));
        tagMargin =
                (int) a.getDimension(1, DensityUtils.dpToPx(getContext(), 8));
        a.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The new width is recorded here so the next layoutSubsidies call wraps to it. A resize
        // alone does not re-wrap tags that are already placed.
        mWidth = w;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A zero measured width is ignored, so the last positive width is kept.
        if (getMeasuredWidth() <= 0) {
            return;
        } else {
            mWidth = getMeasuredWidth();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 对标签重新布局
     */
    private void layoutSubsidies() {
        if (!mInitialized) {
            return;
        }

        // Every call rebuilds all tag views from the list.
        this.removeAllViews();                                                                      //移除所有View

        float tempWidth = this.getPaddingLeft() + this.getPaddingRight();                           //定义Float类型变量tempWidth存储RelativeLayout已占用的宽度
        OrderItemBean.SubsidyBean previous = null;                                                  //上一个已添加的标签
        // Ids are assigned 1, 2, 3… in list order, so id - 1 is always the tag added just before.
        // lastId and lastLineId are both set to the id of the current row's first tag.
        int id = 1;    //存放item的ID
        int lastId = id;
        int lastLineId = lastId;

        View view;                                                                                  //需要添加的item
        TextView tv_tagName;
        ImageView img_subsidyIcon;

        for (OrderItemBean.SubsidyBean subsidy : subsidies) {
            view = inflater.inflate(R.layout.item_order_list_subsidy, null);                  //布局转化

            view.setId(id);                                                                         //新生成的item的ID

            tv_tagName = (TextView) view.findViewById(R.id.txt_subsidyItem_name);             //查找View
            img_subsidyIcon = (ImageView) view.findViewById(R.id.ic_subsidyItem);

            tv_tagName.setText(subsidy.info);                                                      //填入补贴信息
            img_subsidyIcon.setImageResource(getSubsidyIconRes(subsidy.flag));

            // The width is an estimate: 23dp for the icon and spacing plus the measured text
            // width. It is not the inflated view's real size.
            float labelWidth = DensityUtils.dpToPx(getContext(), 23) + tv_tagName.getPaint().measureText(subsidy.info);            //计算当前补贴(图标+文字)的宽度
            /*设置边距*/
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = lineMargin;                                          //底边距

            // tempWidth starts as the horizontal padding. For example, with mWidth 300, 200
            // already used, a 90 label and an 8 gap, 298 < 300 keeps the tag on the row, while a
            // 95 label (303) starts a new row. If mWidth is still 0, every tag starts a new row.
            if (mWidth <= tempWidth + labelWidth + tagMargin) {
                /*另起一行的标签*/
                if (previous != null) {
                    // The tag is placed below the previous row's first tag. The other tags in that
                    // row are top-aligned to the first one, so this clears the whole row.
                    layoutParams.addRule(RelativeLayout.BELOW, lastLineId);                         //位于上一行的下方
                }
                // The new row's first tag begins a fresh width count, and its own width is added
                // below.
                tempWidth = this.getPaddingLeft() + this.getPaddingRight();                    //一行满,另起一行
                lastId = id;
                lastLineId = lastId;
            } else {
                /*同一行的标签*/
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, lastId);                         //与本行第一个标签的顶部对齐
                // Only tags after the first in a row get a right-of rule and a left gap. The first
                // tag of a row sits at the left edge.
                if (id != lastId) {
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, id - 1);                     //位于上一个标签的右侧
                    layoutParams.leftMargin = tagMargin;                                             //左边距
                    tempWidth += tagMargin;                                                        //加上左边距的间隔
                }
            }
            tempWidth += labelWidth;

            this.addView(view, layoutParams);
            id++;
            previous = subsidy;
        }
    }

    /**
     * 设置标签
     *
     * @param subsidies 标签集合
     */
    public void setSubsidies(List<OrderItemBean.SubsidyBean> subsidies) {
        // A null list is ignored and the current tags stay as they are.
        if (subsidies == null) {
            return;
        }

        // The view keeps its own list, so later changes to the caller's list do not affect it.
        this.subsidies = new ArrayList<>();

        // An empty list clears all tag views. The call after addAll then runs again on the same
        // empty list.
        if (subsidies.isEmpty()) {
            layoutSubsidies();
        }

        this.subsidies.addAll(subsidies);

        layoutSubsidies();
    }

    public void remove(int position) {
        // A position past the end is ignored.
        if (position < subsidies.size()) {
            subsidies.remove(position);
            layoutSubsidies();
        }
    };

    /**
     * Maps a subsidy flag to its icon. Flag 5 and any unknown flag share the same generic icon.
     */
    private int getSubsidyIconRes(int flag) {
        switch (flag) {
            case 1:
                return R.mipmap.home_icon_tianqi;
            case 2:
                return R.mipmap.home_biaoqian_qichebuzhu;
            case 3:
                return R.mipmap.home_icon_yejian;
            case 4:
                return R.mipmap.home_icon_jieri;
            case 5:
                return R.drawable.ic_order_list_other_subsidy;
            case 6:
                return R.drawable.ic_order_list_service_cost;
            case 7:
                return R.drawable.ic_order_list_bridge_cost;
            case 8:
                return R.drawable.icon_premium;
            default:
                return R.drawable.ic_order_list_other_subsidy;
        }
    }
}//End Class
