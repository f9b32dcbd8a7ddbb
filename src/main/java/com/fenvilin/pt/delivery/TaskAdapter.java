/*
 * Lists the user's tasks, showing the name, the progress as completed over total, the term, the
 * reward amount and a status button. The button's colors, text and clickability follow taskStatus.
 * Rows are recycled through a TaskViewHolder kept in the view's tag. A tap on the button disables
 * it and reports the row position to the ItemClickListener given at construction. The next bind of
 * that row restores the clickability its status allows.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pt365.common.bean.MyTaskListBean;

import java.util.List;
import android.support.v4.content.ContextCompat;

public class TaskAdapter extends BaseListAdapter<MyTaskListBean.MyTaskBean> {

    /**
     * Must be non-null, because every button tap calls it directly.
     */
    private ItemClickListener taskClickListener;

    public TaskAdapter(Context context, List<MyTaskListBean.MyTaskBean> dataList, ItemClickListener taskClickListener) {
        super(context, dataList);
        this.taskClickListener = taskClickListener;
    }

    @Override
    public View getView(final int position, View view, ViewGroup p) {
        final TaskViewHolder holder;
        // A new row is inflated and its views cached only when nothing is recycled. Otherwise the
        // cached holder is reused from the tag.
        if (view == null) {
            view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.part_adapter_p5_7_mytask, null);

            holder = new TaskViewHolder();
            holder.rewardTip = (TextView) view.findViewById(R.id.part_activity_p5_7_mytask_reward_tip);
            holder.reward = (TextView) view.findViewById(R.id.part_activity_p5_7_mytask_reward);
            holder.num = (TextView) view.findViewById(R.id.part_activity_p5_7_mytask_num);
            holder.totalNum = (TextView) view.findViewById(R.id.part_activity_p5_7_mytask_totalnum);
            holder.dateTime = (TextView) view.findViewById(R.id.part_activity_p5_7_mytask_datetime);
            holder.statusBtn = (TextView) view.findViewById(R.id.part_activity_p5_7_mytask_status_btn);
            holder.statusAmount = (TextView) view.findViewById(R.id.part_activity_p5_7_mytask_status_amount);
            holder.statusBtn.setTag(Integer.valueOf(position));

            view.setTag(holder);
        } else {
            holder = (TaskViewHolder) view.getTag();
        }

        MyTaskListBean.MyTaskBean bean = dataList.get(position);
        String title = bean.taskName;
        holder.rewardTip.setText(DensityUtils.safeString(title));
        holder.num.setText(DensityUtils.safeString(bean.completeNum));
        // The leading slash makes the two fields read as progress: a completeNum text of "3"
        // followed by "/10" shows as 3/10.
        holder.totalNum.setText(String.format("/%s", DensityUtils.safeString(bean.totalNum)));
        holder.dateTime.setText(bean.term);
        holder.statusAmount.setText("￥" + DensityUtils.safeString(bean.rewardCost) + "元");


        // A new listener is set on each bind and captures this call's position, so a recycled
        // button reports its current row. It is set before the switch because setOnClickListener
        // makes the view clickable. The style methods then decide the final state; swapping the
        // order would re-enable 未完成 and 已完成 buttons.
        holder.statusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling before forwarding blocks repeated taps from sending duplicate calls.
                // The button stays disabled until the row is bound again.
                holder.statusBtn.setClickable(false);
                taskClickListener.onTaskButtonClick(view, position);
            }
        });

        // "0" claims the task (yellow), "1" is unfinished (blue), "2" claims the reward (orange)
        // and "3" is done (gray). Any other value applies no style, so the row keeps its layout
        // defaults or the look of the row it was recycled from.
        switch (bean.taskStatus) {
            case "0":
                applyTaskClaimStyle(holder.statusBtn, holder.num, holder.totalNum, holder.statusAmount);
                break;
            case "1":
                applyUnfinishedStyle(holder.statusBtn, holder.num, holder.totalNum, holder.statusAmount);
                break;
            case "2":
                applyRewardStyle(holder.statusBtn, holder.num, holder.totalNum, holder.statusAmount);
                break;
            case "3":
                applyDoneStyle(holder.statusBtn, holder.num, holder.totalNum, holder.statusAmount);
                break;
        }

        return view;
    }

    public interface ItemClickListener {
        void onTaskButtonClick(View view, int position);
    }

    // 领取奖励
    private void applyRewardStyle(TextView btn, TextView num, TextView totalNum, TextView rewardTip) {
        // The parameter named rewardTip receives statusAmount from getView, so the reward amount
        // takes the accent color.
        btn.setBackgroundResource(R.drawable.common_orange_mytask_btn);
        btn.setText("领取奖励");
        btn.setClickable(true);
        num.setTextColor(ContextCompat.getColor(mContext, R.color.task_color_orange));
        // Each style sets all three colors, including a reset of totalNum. A recycled row still
        // carries the previous row's colors, so every color must be set again.
        totalNum.setTextColor(ContextCompat.getColor(mContext, R.color.mainFontColor));
        rewardTip.setTextColor(ContextCompat.getColor(mContext, R.color.task_color_orange));
    }

    // 已完成
    private void applyDoneStyle(TextView btn, TextView num, TextView totalNum, TextView rewardTip) {
        btn.setBackgroundResource(R.drawable.common_gray_mytask_btn);
        btn.setText("已完成");
        btn.setClickable(false);
        num.setTextColor(ContextCompat.getColor(mContext, R.color.task_color_gray));
        // Done is the only style that also grays totalNum; the other styles reset it to
        // mainFontColor.
        totalNum.setTextColor(ContextCompat.getColor(mContext, R.color.task_color_gray));
        rewardTip.setTextColor(ContextCompat.getColor(mContext, R.color.task_color_gray));
    }

    // 领取任务
    private void applyTaskClaimStyle(TextView btn, TextView num, TextView totalNum, TextView rewardTip) {
        btn.setBackgroundResource(R.drawable.common_yellow_mytask_btn);
        btn.setText("领取任务");
        // Stays clickable so the claim tap can reach the listener. It is also what re-enables a
        // button disabled by an earlier tap.
        btn.setClickable(true);
        num.setTextColor(ContextCompat.getColor(mContext, R.color.task_color_yellow));
        totalNum.setTextColor(ContextCompat.getColor(mContext, R.color.mainFontColor));
        rewardTip.setTextColor(ContextCompat.getColor(mContext, R.color.task_color_yellow));
    }

    // 未完成
    private void applyUnfinishedStyle(TextView btn, TextView num, TextView totalNum, TextView rewardTip) {
        btn.setBackgroundResource(R.drawable.common_blue_mytask_btn);
        btn.setText("未完成");
        // Unfinished tasks are shown but cannot be tapped, even though a listener is attached.
        btn.setClickable(false);
        num.setTextColor(ContextCompat.getColor(mContext, R.color.task_color_blue));
        totalNum.setTextColor(ContextCompat.getColor(mContext, R.color.mainFontColor));
        rewardTip.setTextColor(ContextCompat.getColor(mContext, R.color.task_color_blue));
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row. Its private
     * constructor limits creation to TaskAdapter.
     */
    class TaskViewHolder {
        TextView rewardTip;
        TextView reward;
        TextView num;
        TextView totalNum;
        TextView dateTime;
        TextView statusBtn;
        TextView statusAmount;

        private TaskViewHolder() {}
    }
}
