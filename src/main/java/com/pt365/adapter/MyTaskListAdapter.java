/*
 * Binds task beans to rows that show the mission name, current and target progress, the update
 * date and the reward amount. The action button and the progress and amount texts are styled by
 * the task's id and state. dataList and mContext come from BaseListAdapter. A button tap disables
 * the button and then hands the view and row position to the CallClick supplied by the owner,
 * which decides what the tap does.
 */
package com.pt365.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvilin.pt.delivery.BaseListAdapter;
import com.pt365.common.bean.MyTaskListBean;
import com.pt365.utils.DateUtil;
import com.pt365.utils.Util;
import com.fenvilin.pt.delivery.R;

import java.util.List;

public class MyTaskListAdapter extends BaseListAdapter<MyTaskListBean.MyTaskBean>
{
    /**
     * Receives button taps. It is called from the listener with the tapped view and the row
     * position captured at bind time.
     */
    private MyTaskListAdapter.CallClick callClick;

    public MyTaskListAdapter(Context mContext, List<MyTaskListBean.MyTaskBean> dataList, MyTaskListAdapter.CallClick callClick)
    {
        super(mContext, dataList);
        this.callClick = callClick;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        // A final alias of holder so the click listener can reach the same button.
        final ViewHolder buttonHolder;
        View viewV = convertView;
        if (convertView == null)
        {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewV = inflater.inflate(R.layout.part_adapter_p5_7_mytask, null);
            holder.part_activity_p5_7_mytask_reward_tip = (TextView) viewV.findViewById(R.id.part_activity_p5_7_mytask_reward_tip);
            holder.part_activity_p5_7_mytask_reward = (TextView) viewV.findViewById(R.id.part_activity_p5_7_mytask_reward);
            holder.part_activity_p5_7_mytask_num  = (TextView) viewV.findViewById(R.id.part_activity_p5_7_mytask_num);
            holder.part_activity_p5_7_mytask_totalnum  = (TextView) viewV.findViewById(R.id.part_activity_p5_7_mytask_totalnum);
            holder.part_activity_p5_7_mytask_datetime  = (TextView) viewV.findViewById(R.id.part_activity_p5_7_mytask_datetime);
            holder.part_activity_p5_7_mytask_status_btn  = (TextView) viewV.findViewById(R.id.part_activity_p5_7_mytask_status_btn);
            holder.part_activity_p5_7_mytask_status_amount  = (TextView) viewV.findViewById(R.id.part_activity_p5_7_mytask_status_amount);

            // This tag is written only when the row is first inflated, so on recycled rows it
            // keeps the first position. The listener reports the captured position instead.
            holder.part_activity_p5_7_mytask_status_btn.setTag(position);
            viewV.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) viewV.getTag();
        }
        final MyTaskListBean.MyTaskBean myTaskBean = dataList.get(position);
        String missionName = myTaskBean.missionName;
        holder.part_activity_p5_7_mytask_reward_tip.setText(Util.handleString(missionName));
        holder.part_activity_p5_7_mytask_num.setText(Util.handleString(myTaskBean.sumNow));
        // Prefixes the target with "/" so it reads after the current count: sumNow "3" and amount
        // "10" display as "3" and "/10".
        holder.part_activity_p5_7_mytask_totalnum.setText(String.format("/%s",Util.handleString(myTaskBean.amount)));
        String updateDate = myTaskBean.updateDate;
        // updateDate is parsed as a long and formatted as yyyy-MM-dd. A non-numeric value makes
        // Long.parseLong throw NumberFormatException, and an empty value leaves the view
        // untouched.
        if (!TextUtils.isEmpty(updateDate))
            holder.part_activity_p5_7_mytask_datetime.setText(DateUtil.format(Long.parseLong(updateDate), "yyyy-MM-dd"));
        // For money "5" the text is "￥5元".
        holder.part_activity_p5_7_mytask_status_amount.setText("￥"+Util.handleString(myTaskBean.money)+"元");
        buttonHolder = holder;
        // A new listener is set on every bind, replacing the one from the row's previous item, so
        // the captured position always matches the current row.
        holder.part_activity_p5_7_mytask_status_btn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Disables the button before handing off, so a second tap cannot fire again. A
                // later bind in a clickable state makes it clickable again.
                buttonHolder.part_activity_p5_7_mytask_status_btn.setClickable(false);
                callClick.click(v, position);
            }
        });
        String id = myTaskBean.id;
        String state = myTaskBean.state;
        // No id means the yellow state. Otherwise state "01" is yellow, "02" blue, "03" orange and
        // "04" gray. The yellow and orange buttons are clickable, and blue and gray are not. Any
        // other state sets no style, so the row keeps the styling left by an earlier bind.
        if (TextUtils.isEmpty(id))
        {
            setColor_Yellow(holder.part_activity_p5_7_mytask_status_btn, holder.part_activity_p5_7_mytask_num,holder.part_activity_p5_7_mytask_totalnum,holder.part_activity_p5_7_mytask_status_amount);
        }
        else if ("01".equals(state))
        {
            setColor_Yellow(holder.part_activity_p5_7_mytask_status_btn, holder.part_activity_p5_7_mytask_num,holder.part_activity_p5_7_mytask_totalnum,holder.part_activity_p5_7_mytask_status_amount);
        }
        else if ("02".equals(state))
        {
            setColor_Blue(holder.part_activity_p5_7_mytask_status_btn, holder.part_activity_p5_7_mytask_num,holder.part_activity_p5_7_mytask_totalnum,holder.part_activity_p5_7_mytask_status_amount);
        }
        else if ("03".equals(state))
        {
            setColor_Orange(holder.part_activity_p5_7_mytask_status_btn, holder.part_activity_p5_7_mytask_num,holder.part_activity_p5_7_mytask_totalnum,holder.part_activity_p5_7_mytask_status_amount);
        }
        else if ("04".equals(state))
        {
            setColor_Gray(holder.part_activity_p5_7_mytask_status_btn, holder.part_activity_p5_7_mytask_num,holder.part_activity_p5_7_mytask_totalnum,holder.part_activity_p5_7_mytask_status_amount);
        }
        return viewV;
    }

    /**
     * In all four styling helpers, tv1 is the action button, tv2 the current count, tv3 the target
     * total and tv4 the amount. Only the button text, its background, clickability and the text
     * colours change.
     */
    private void setColor_Orange(TextView tv1, TextView tv2, TextView tv3, TextView tv4)
    {
        tv1.setBackgroundResource(R.drawable.common_orange_mytask_btn);
        tv1.setText("领取奖励");
        tv1.setClickable(true);
        tv2.setTextColor(ContextCompat.getColor(mContext, R.color.task_color_orange));
        tv3.setTextColor(ContextCompat.getColor(mContext, R.color.mainFontColor));
        tv4.setTextColor(ContextCompat.getColor(mContext, R.color.task_color_orange));
    }

    private void setColor_Gray(TextView tv1, TextView tv2, TextView tv3, TextView tv4)
    {
        // Gray is the only style that also greys the target total, because the others leave it in
        // the main font colour.
        tv1.setBackgroundResource(R.drawable.common_gray_mytask_btn);
        tv1.setText("已完成");
        tv1.setClickable(false);
        tv2.setTextColor(ContextCompat.getColor(mContext, R.color.task_color_gray));
        tv3.setTextColor(ContextCompat.getColor(mContext, R.color.task_color_gray));
        tv4.setTextColor(ContextCompat.getColor(mContext, R.color.task_color_gray));
    }

    private void setColor_Yellow(TextView tv1, TextView tv2, TextView tv3, TextView tv4)
    {
        tv1.setBackgroundResource(R.drawable.common_yellow_mytask_btn);
        tv1.setText("领取任务");
        tv1.setClickable(true);
        tv2.setTextColor(ContextCompat.getColor(mContext, R.color.task_color_yellow));
        tv3.setTextColor(ContextCompat.getColor(mContext, R.color.mainFontColor));
        tv4.setTextColor(ContextCompat.getColor(mContext, R.color.task_color_yellow));
    }

    private void setColor_Blue(TextView tv1, TextView tv2, TextView tv3, TextView tv4)
    {
        tv1.setBackgroundResource(R.drawable.common_blue_mytask_btn);
        tv1.setText("未完成");
        tv1.setClickable(false);
        tv2.setTextColor(ContextCompat.getColor(mContext, R.color.task_color_blue));
        tv3.setTextColor(ContextCompat.getColor(mContext, R.color.mainFontColor));
        tv4.setTextColor(ContextCompat.getColor(mContext, R.color.task_color_blue));
    }

    /**
     * Implemented by the list's owner to act on a task button tap. p is the row position from
     * getView.
     */
    public interface CallClick
    {
        void click(View view, int p);
    }

    /**
     * Filled once when a row is inflated and stored in the row's tag.
     */
    private class ViewHolder
    {
        TextView part_activity_p5_7_mytask_reward_tip;
        TextView part_activity_p5_7_mytask_reward;
        TextView part_activity_p5_7_mytask_num;
        TextView part_activity_p5_7_mytask_totalnum;
        TextView part_activity_p5_7_mytask_datetime;
        TextView part_activity_p5_7_mytask_status_btn;
        TextView part_activity_p5_7_mytask_status_amount;
    }
}
