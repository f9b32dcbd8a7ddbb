/*
 * Shows one ViewPager page per task, with a title and content split from the task name, a progress
 * count, and a button styled by the task's id and state. Each page's views are inflated ahead of
 * time, one holder per list item, in the constructor and again in notifyDataSetChanged.
 * instantiateItem looks up the holder by page position. Because getItemPosition always reports
 * POSITION_NONE, each data change makes the ViewPager drop and re-create every page from the new
 * holders. A button tap is handed to the TaskClickCallBack along with the page position.
 */
package com.pt365.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pt365.common.bean.MyTaskListBean;
import com.pt365.utils.Util;
import com.fenvilin.pt.delivery.R;

import java.util.ArrayList;
import java.util.List;

public class TaskPagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<MyTaskListBean.MyTaskBean> list_adapter;
    private TaskClickCallBack taskClickCallBack;
    /**
     * Holds one holder per list entry, indexed by page position. It stays null when the adapter is
     * built with null or empty data, until notifyDataSetChanged runs with entries.
     */
    private List<TaskHolder> holderList;

    public TaskPagerAdapter(Context context, List<MyTaskListBean.MyTaskBean> data,
                            TaskClickCallBack callback) {
        super();
        mContext = context;
        list_adapter = data;
        taskClickCallBack = callback;
        if(data!=null && data.size()>0){
            holderList = new ArrayList<TaskHolder>();
            for(int a=0;a<data.size();a++){
                holderList.add(new TaskHolder(
                        LayoutInflater.from(context).inflate(R.layout.item_pager_task,null)));
            }
        }
    }

    @Override
    public int getCount() {
        return list_adapter== null ? 0:list_adapter.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as gone, so after notifyDataSetChanged the ViewPager destroys and
        // re-instantiates all pages and picks up the newly inflated holders.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position){
        // holderList must have an entry for every position, so after changing the list,
        // notifyDataSetChanged must run before pages are built.
        final TaskHolder taskHolder = holderList.get(position);
        // The view is added only when it is not already a child of the container. Adding a view
        // that already has a parent throws.
        if (container.indexOfChild(taskHolder.itemView) == -1) {
            container.addView(taskHolder.itemView);
        }
        MyTaskListBean.MyTaskBean taskBean = list_adapter.get(position);
        if(!TextUtils.isEmpty(taskBean.missionName)){
            // The name is split on the full-width colon, and it needs exactly two parts. For
            // "Title：Body" with money "5", the title becomes "Title" and the content becomes
            // "Body" followed by the reward text with "5". Any other shape leaves both views as
            // they were.
            String[] tmp = taskBean.missionName.split("：");
            if(tmp.length==2){
                taskHolder.txt_taskItem_title.setText(tmp[0]);
                String taskContent = tmp[1]+" 奖励"+Util.handleString(taskBean.money)+"元";
                taskHolder.txt_taskItem_content.setText(
                        Util.changeTextColor(taskContent, Util.handleString(taskBean.money),
                                ContextCompat.getColor(mContext, R.color.orangeFontColor)));
            }
        }
        // With sumNow "3" and amount "10", the page shows "3" and "/10".
        taskHolder.txt_taskItem_current.setText(Util.handleString(taskBean.sumNow));
        taskHolder.txt_taskItem_total.setText(String.format("/%s",
                Util.handleString(taskBean.amount)));
        String id = taskBean.id;
        String state = taskBean.state;
        // An empty id and state "01" both get the claim-task style. "02", "03" and "04" each get
        // their own style. Any other state keeps whatever style the holder had from an earlier
        // bind.
        if(TextUtils.isEmpty(id)){
            setColor_Yellow(taskHolder.btn_taskItem_confirm,taskHolder.txt_taskItem_current,taskHolder.txt_taskItem_total);
        }else {
            if("01".equals(state)) {
                setColor_Yellow(taskHolder.btn_taskItem_confirm,taskHolder.txt_taskItem_current,taskHolder.txt_taskItem_total);
            }else if("02".equals(state)){
                setColor_Blue(taskHolder.btn_taskItem_confirm,taskHolder.txt_taskItem_current,taskHolder.txt_taskItem_total);
            }else if("03".equals(state)){
                setColor_Orange(taskHolder.btn_taskItem_confirm,taskHolder.txt_taskItem_current,taskHolder.txt_taskItem_total);
            }else if("04".equals(state)){
                setColor_Gray(taskHolder.btn_taskItem_confirm,taskHolder.txt_taskItem_current,taskHolder.txt_taskItem_total);
            }
        }
        taskHolder.btn_taskItem_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before the callback runs, so a quick second tap does not
                // fire twice. The yellow and orange styles make it clickable again the next time
                // the page is bound.
                taskHolder.btn_taskItem_confirm.setClickable(false);
                if(taskClickCallBack!=null){
                    taskClickCallBack.onTaskClick(position);
                }
            }
        });

        return taskHolder.itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private class TaskHolder{
        private View itemView;
        private TextView txt_taskItem_title;
        private TextView txt_taskItem_current;
        private TextView txt_taskItem_total;
        private TextView txt_taskItem_content;
        private TextView btn_taskItem_confirm;
        TaskHolder(View view){
            itemView = view;
            txt_taskItem_title = (TextView) view.findViewById(R.id.txt_taskItem_title);
            txt_taskItem_current = (TextView) view.findViewById(R.id.txt_taskItem_current);
            txt_taskItem_total = (TextView) view.findViewById(R.id.txt_taskItem_total);
            txt_taskItem_content = (TextView) view.findViewById(R.id.txt_taskItem_content);
            btn_taskItem_confirm = (TextView) view.findViewById(R.id.btn_taskItem_confirm);
        }
    }

    /**
     * This is the reward-claim style: the button is enabled and the current count turns orange.
     */
    private void setColor_Orange(TextView tv1, TextView tv2, TextView tv3){
        tv1.setBackgroundResource(R.drawable.common_orange_mytask_btn);
        tv1.setText("领取奖励");
        tv1.setClickable(true);
        tv2.setTextColor(ContextCompat.getColor(mContext, R.color.task_color_orange));
        tv3.setTextColor(ContextCompat.getColor(mContext, R.color.mainFontColor));
    }

    private void setColor_Gray(TextView tv1, TextView tv2, TextView tv3){
        tv1.setBackgroundResource(R.drawable.common_gray_mytask_btn);
        tv1.setText("已完成");
        tv1.setClickable(false);
        tv2.setTextColor(ContextCompat.getColor(mContext, R.color.task_color_gray));
        tv3.setTextColor(ContextCompat.getColor(mContext, R.color.task_color_gray));
    }

    private void setColor_Yellow(TextView tv1, TextView tv2, TextView tv3){
        tv1.setBackgroundResource(R.drawable.common_yellow_mytask_btn);
        tv1.setText("领取任务");
        tv1.setClickable(true);
        tv2.setTextColor(ContextCompat.getColor(mContext, R.color.task_color_yellow));
        tv3.setTextColor(ContextCompat.getColor(mContext, R.color.mainFontColor));
    }

    private void setColor_Blue(TextView tv1, TextView tv2, TextView tv3){
        tv1.setBackgroundResource(R.drawable.common_blue_mytask_btn);
        tv1.setText("未完成");
        tv1.setClickable(false);
        tv2.setTextColor(ContextCompat.getColor(mContext, R.color.task_color_blue));
        tv3.setTextColor(ContextCompat.getColor(mContext, R.color.mainFontColor));
    }

    /**
     * A missing list is replaced by a new, empty one that callers can fill. No holders exist for
     * new entries until notifyDataSetChanged runs.
     */
    public List<MyTaskListBean.MyTaskBean> getList_adapter() {
        if(list_adapter==null){
            list_adapter = new ArrayList<MyTaskListBean.MyTaskBean>();
        }
        return list_adapter;
    }

    /**
     * Receives the position of the page whose button was tapped.
     */
    public interface TaskClickCallBack{
        public void onTaskClick(int position);
    }

    @Override
    public void notifyDataSetChanged() {
        // Holders are re-inflated for the current list size. An empty list keeps the old holders,
        // but with a count of zero none are requested.
        if(list_adapter!=null && list_adapter.size()>0){
            holderList = new ArrayList<TaskHolder>();
            for(int a=0;a<list_adapter.size();a++){
                holderList.add(new TaskHolder(
                        LayoutInflater.from(mContext).inflate(R.layout.item_pager_task,null)));
            }
        }
        // The base call comes after the rebuild, so the pages the ViewPager re-instantiates find
        // holders for every position.
        super.notifyDataSetChanged();
    }
}
