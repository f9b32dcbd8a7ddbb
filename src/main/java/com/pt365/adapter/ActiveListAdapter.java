/*
 * Binds task-activity rows: the title, message, reward amount prefixed with "¥" and a submit
 * button styled by the row's buttonColor code. Each bind first resets the button and icon state,
 * because rows are recycled, then lets the code's case override it. Tapping the button calls
 * SubCallBack.subTask with the row's ids and position, marks the row notClickAble and refreshes
 * the list. That flag is what blocks a repeat submit: codes "01" and "03" re-enable the button on
 * every bind, but the click handler checks the flag first. Without a SubCallBack set, taps change
 * nothing except making that view unclickable until it is bound again.
 */
package com.pt365.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvilin.pt.delivery.BaseListAdapter;
import com.pt365.common.bean.ActiveListBean;
import com.pt365.utils.Util;
import com.fenvilin.pt.delivery.R;

import java.util.List;

/**
 * 任务活动adapter
 */

public class ActiveListAdapter extends BaseListAdapter<ActiveListBean.ActiveBean.DataBean> {

    public ActiveListAdapter(Context mContext, List<ActiveListBean.ActiveBean.DataBean> dataList) {
        super(mContext, dataList);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder caches the row's views on the recycled convertView through its tag, so
        // findViewById runs only when a row is first inflated.
        final ViewHolder mHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_active, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final ActiveListBean.ActiveBean.DataBean dataBean = dataList.get(position);
        mHolder.txt_activeItem_title.setText(dataBean.firstTitle);
        mHolder.txt_activeItem_content.setText(dataBean.displayMsg);
        // For example rewardAccount "12.5" shows "¥12.5"; concat needs a non-null amount.
        mHolder.txt_activeItem_num.setText("¥".concat(dataBean.rewardAccount));
        mHolder.btn_activeItem_sub.setText(dataBean.buttonFont);

        // A switch on a String throws on null, so the switch below needs a non-null value here.
        String buttonColor = Util.handleString(dataBean.buttonColor);
        // These defaults reset state left by an earlier row on a recycled view: enabled from
        // notClickAble, white text and the completion icon hidden.
        mHolder.btn_activeItem_sub.setEnabled(!dataBean.notClickAble);
        mHolder.btn_activeItem_sub.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        mHolder.ic_item_complete.setVisibility(View.GONE);
        switch (buttonColor) {
            // "01" forces the button enabled even for a row already marked notClickAble, and it is
            // the only case that overrides the white button text.
            case "01":
                mHolder.btn_activeItem_sub.setEnabled(true);
                mHolder.btn_activeItem_sub.setBackgroundResource(R.drawable.bg_btn_active_01);
                mHolder.btn_activeItem_sub.setTextColor(ContextCompat.getColor(mContext, R.color.mainFontColor));
                mHolder.txt_activeItem_title.setTextColor(ContextCompat.getColor(mContext, R.color.orangeFontColor));
                mHolder.txt_activeItem_content.setTextColor(ContextCompat.getColor(mContext, R.color.grayFontColor));
                mHolder.txt_activeItem_num.setTextColor(ContextCompat.getColor(mContext, R.color.orangeFontColor));
                break;
            // "02" always disables the button.
            case "02":
                mHolder.btn_activeItem_sub.setBackgroundResource(R.drawable.bg_btn_active_02);
                mHolder.btn_activeItem_sub.setEnabled(false);
                mHolder.txt_activeItem_title.setTextColor(ContextCompat.getColor(mContext, R.color.orangeFontColor));
                mHolder.txt_activeItem_content.setTextColor(ContextCompat.getColor(mContext, R.color.orangeFontColor));
                mHolder.txt_activeItem_num.setTextColor(ContextCompat.getColor(mContext, R.color.grayFontColor));
                break;
            // "03" also forces the button enabled and keeps the white button text, with a gray
            // title.
            case "03":
                mHolder.btn_activeItem_sub.setEnabled(true);
                mHolder.btn_activeItem_sub.setBackgroundResource(R.drawable.bg_btn_active_03);
                mHolder.txt_activeItem_title.setTextColor(ContextCompat.getColor(mContext, R.color.grayFontColor));
                mHolder.txt_activeItem_content.setTextColor(ContextCompat.getColor(mContext, R.color.orangeFontColor));
                mHolder.txt_activeItem_num.setTextColor(ContextCompat.getColor(mContext, R.color.grayFontColor));
                break;
            // "04" is the only code that shows the completion icon; the button is disabled and all
            // texts are gray.
            case "04":
                mHolder.ic_item_complete.setVisibility(View.VISIBLE);
                mHolder.btn_activeItem_sub.setBackgroundResource(R.drawable.bg_btn_active_02);
                mHolder.btn_activeItem_sub.setEnabled(false);
                mHolder.txt_activeItem_title.setTextColor(ContextCompat.getColor(mContext, R.color.grayFontColor));
                mHolder.txt_activeItem_content.setTextColor(ContextCompat.getColor(mContext, R.color.grayFontColor));
                mHolder.txt_activeItem_num.setTextColor(ContextCompat.getColor(mContext, R.color.grayFontColor));
                break;
            // Any other code, including an empty one, is styled like "02" and disabled.
            default:
                mHolder.btn_activeItem_sub.setBackgroundResource(R.drawable.bg_btn_active_02);
                mHolder.btn_activeItem_sub.setEnabled(false);
                mHolder.txt_activeItem_title.setTextColor(ContextCompat.getColor(mContext, R.color.orangeFontColor));
                mHolder.txt_activeItem_content.setTextColor(ContextCompat.getColor(mContext, R.color.orangeFontColor));
                mHolder.txt_activeItem_num.setTextColor(ContextCompat.getColor(mContext, R.color.grayFontColor));
                break;
        }

        final ViewHolder holder = mHolder;
        // A fresh listener is set on every bind. setOnClickListener also makes the view clickable
        // again, which undoes an earlier setClickable(false) on a recycled view.
        mHolder.btn_activeItem_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks a second tap on this view until the row is bound again.
                holder.btn_activeItem_sub.setClickable(false);
                // The flag is read from the list at click time, so a row already submitted is
                // ignored even when its style keeps the button enabled.
                if (!dataList.get(position).notClickAble) {
                    if (subCallBack != null) {
                        subCallBack.subTask(dataBean.activityId, dataBean.empActivJoinId, position);
                        // Marking the row and refreshing makes it rebind. For "02", "04" and other
                        // codes this disables the button; for "01" and "03" the flag check above
                        // blocks the tap.
                        dataList.get(position).notClickAble = true;
                        notifyDataSetChanged();
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the row's view references so recycled rows skip the lookups.
     */
    private class ViewHolder {
        private TextView txt_activeItem_title, txt_activeItem_content, txt_activeItem_num,
                btn_activeItem_sub;
        private ImageView ic_item_complete;

        ViewHolder(View itemView) {
            txt_activeItem_title = ((TextView) itemView.findViewById(R.id.txt_activeItem_title));
            txt_activeItem_content = ((TextView) itemView.findViewById(R.id.txt_activeItem_content));
            txt_activeItem_num = ((TextView) itemView.findViewById(R.id.txt_activeItem_num));
            btn_activeItem_sub = ((TextView) itemView.findViewById(R.id.btn_activeItem_sub));
            ic_item_complete = ((ImageView) itemView.findViewById(R.id.ic_item_complete));
        }
    }

    private SubCallBack subCallBack;

    public void setSubCallBack(SubCallBack subCallBack) {
        this.subCallBack = subCallBack;
    }

    /**
     * Receives the row's activity id, its join id and its list position.
     */
    public interface SubCallBack {
        void subTask(String activityId, String empActivJoinId, int position);
    }
}
