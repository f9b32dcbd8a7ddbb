/*
 * Shows one row per active entry with its title, message, "¥"-prefixed reward and an action
 * button, and styles the row from a state key derived from the entry's buttonColor. Rows reuse
 * their views through a holder stored as the view's tag. A button tap is passed to the listener
 * set through setClickListener. The entry is then flagged notClickAble and the list is redrawn, so
 * a second tap on the same entry is ignored.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pt365.common.bean.ActiveListBean;

import java.util.List;
import android.support.v4.content.ContextCompat;

public class ActiveListAdapter extends BaseListAdapter<ActiveListBean.ActiveBean.DataBean> {

    /**
     * Stays null until setClickListener is called; while it is null, taps neither notify anyone
     * nor flag the entry.
     */
    private OnActiveSubmitListener clickListener;

    public ActiveListAdapter(Context context, List<ActiveListBean.ActiveBean.DataBean> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ActiveItemHolder holder;
        // A recycled row already carries its holder as a tag, so the findViewById lookups run only
        // once per inflated view.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_active, null);
            holder = new ActiveItemHolder(view);
            view.setTag(holder);
        } else {
            holder = (ActiveItemHolder) view.getTag();
        }
        final ActiveListBean.ActiveBean.DataBean item = dataList.get(position);
        holder.titleView.setText(item.firstTitle);
        holder.contentView.setText(item.displayMsg);
        holder.rewardView.setText("¥".concat(item.rewardAccount));
        holder.actionButton.setText(item.buttonFont);

        // The state key picks one of four styles below; any other key, including an unexpected
        // one, falls to the default style.
        String colorKey = DensityUtils.getStateKey(item.buttonColor);

        // These defaults are needed because a recycled view can keep the previous row's colour and
        // icon; only "01" replaces the white text colour, and only "04" shows the icon. Every
        // branch below also sets the enabled state, so the branch decides it: for example "01"
        // enables the button even when notClickAble is set.
        holder.actionButton.setEnabled(!item.notClickAble);
        holder.actionButton.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        holder.completeIcon.setVisibility(View.GONE);
        switch (colorKey) {
            case "01":
                holder.actionButton.setEnabled(true);
                holder.actionButton.setBackgroundResource(R.drawable.bg_btn_active_01);
                holder.actionButton.setTextColor(ContextCompat.getColor(mContext, R.color.mainFontColor));
                holder.titleView.setTextColor(ContextCompat.getColor(mContext, R.color.orangeFontColor));
                holder.contentView.setTextColor(ContextCompat.getColor(mContext, R.color.grayFontColor));
                holder.rewardView.setTextColor(ContextCompat.getColor(mContext, R.color.orangeFontColor));
                break;
            case "02":
                holder.actionButton.setBackgroundResource(R.drawable.bg_btn_active_02);
                holder.actionButton.setEnabled(false);
                holder.titleView.setTextColor(ContextCompat.getColor(mContext, R.color.orangeFontColor));
                holder.contentView.setTextColor(ContextCompat.getColor(mContext, R.color.orangeFontColor));
                holder.rewardView.setTextColor(ContextCompat.getColor(mContext, R.color.grayFontColor));
                break;
            case "03":
                holder.actionButton.setEnabled(true);
                holder.actionButton.setBackgroundResource(R.drawable.bg_btn_active_03);
                holder.titleView.setTextColor(ContextCompat.getColor(mContext, R.color.grayFontColor));
                holder.contentView.setTextColor(ContextCompat.getColor(mContext, R.color.orangeFontColor));
                holder.rewardView.setTextColor(ContextCompat.getColor(mContext, R.color.grayFontColor));
                break;
            case "04":
                holder.completeIcon.setVisibility(View.VISIBLE);
                holder.actionButton.setBackgroundResource(R.drawable.bg_btn_active_02);
                holder.actionButton.setEnabled(false);
                holder.titleView.setTextColor(ContextCompat.getColor(mContext, R.color.grayFontColor));
                holder.contentView.setTextColor(ContextCompat.getColor(mContext, R.color.grayFontColor));
                holder.rewardView.setTextColor(ContextCompat.getColor(mContext, R.color.grayFontColor));
                break;
            default:
                holder.actionButton.setBackgroundResource(R.drawable.bg_btn_active_02);
                holder.actionButton.setEnabled(false);
                holder.titleView.setTextColor(ContextCompat.getColor(mContext, R.color.orangeFontColor));
                holder.contentView.setTextColor(ContextCompat.getColor(mContext, R.color.orangeFontColor));
                holder.rewardView.setTextColor(ContextCompat.getColor(mContext, R.color.grayFontColor));
                break;
        }
        // A new listener is attached on every bind, and setOnClickListener makes the view
        // clickable again, so a rebind clears the setClickable(false) from an earlier tap.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.actionButton.setClickable(false);
                // The flag is read from the list at tap time rather than from the captured item,
                // so a flag set by a previous tap stops the callback.
                if (dataList.get(position).notClickAble) {
                    return;
                }
                if (clickListener != null) {
                    clickListener.onActiveJoin(item.activityId, item.empActivJoinId, position);
                    // The flag is set only after the listener has been called, and
                    // notifyDataSetChanged rebinds the rows so the row shows its new state.
                    dataList.get(position).notClickAble = true;
                    notifyDataSetChanged();
                }
            }
        });
        return view;
    }

    public void setClickListener(OnActiveSubmitListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Holds the five child views of one row layout so that getView can rebind them without
     * searching the view tree again.
     */
    class ActiveItemHolder {
        private TextView titleView;
        private TextView contentView;
        private TextView rewardView;
        private TextView actionButton;
        private ImageView completeIcon;

        ActiveItemHolder(View view) {
            titleView = view.findViewById(R.id.txt_activeItem_title);
            contentView = view.findViewById(R.id.txt_activeItem_content);
            rewardView = view.findViewById(R.id.txt_activeItem_num);
            actionButton = view.findViewById(R.id.btn_activeItem_sub);
            completeIcon = view.findViewById(R.id.ic_item_complete);
        }
    }

    /**
     * Receives the entry's activityId and empActivJoinId plus its list position.
     */
    public interface OnActiveSubmitListener {
        void onActiveJoin(String activeId, String code, int position);
    }
}
