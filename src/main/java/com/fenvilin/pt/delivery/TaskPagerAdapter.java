/*
 * Supplies a ViewPager with one page per mission. Each page shows the mission title, a page
 * counter, either a claim button or a row of up to four task buttons, and a track of up to five
 * reward nodes joined by four seek bars. The constructor and notifyDataSetChanged inflate one
 * PageViewHolder per mission up front, and instantiateItem binds the mission at a position onto
 * the holder at the same index, so the two lists must stay the same length. Taps leave through
 * OnTaskActionListener with the page position, an action code, a task index and the mission type,
 * and the four style helpers at the end are shared by every branch of the binding code.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pt365.common.bean.MyNewTaskListBean;

import java.util.ArrayList;
import java.util.List;
import android.support.v4.view.PagerAdapter;

public class TaskPagerAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * Backing data with one entry per page; each mission's taskList drives both the task buttons
     * and the progress track of that page.
     */
    private List<MyNewTaskListBean.DataBean.MissionListBean> missionList;
    /**
     * One holder per mission, indexed by page position and created eagerly rather than recycled;
     * it stays null until a non-empty mission list has been seen.
     */
    private List<PageViewHolder> holders;
    /**
     * Receives claim taps and task-button taps from every page.
     */
    private OnTaskActionListener listener;

    /**
     * Inflates a page layout for every mission immediately. With a null or empty list, holders
     * stays null, and getCount then returns 0 so no page is ever requested.
     */
    public TaskPagerAdapter(Context context, List<MyNewTaskListBean.DataBean.MissionListBean> missionList, OnTaskActionListener listener){
        this.mContext = context;
        this.missionList = missionList;
        this.listener = listener;
        if(this.missionList != null && this.missionList.size() > 0){
            this.holders = new ArrayList<PageViewHolder>();
            for (int i = 0; i < this.missionList.size(); i++){
                // Inflated with a null parent because instantiateItem attaches the view to the
                // pager container itself.
                this.holders.add(new PageViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_pager_task_new, null)));
            }
        }
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return missionList == null ? 0 : missionList.size();
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are identified by their root view, which instantiateItem returns as the key
        // object.
        return view == object;
    }
    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE: after notifyDataSetChanged every existing page counts
        // as gone, so the pager destroys and re-instantiates each page it shows and picks up the
        // holders rebuilt there.
        return -2;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the holder stays in holders, and instantiateItem can attach its
        // view again later.
        container.removeView((View) object);
    }
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Reuses the holder built for this position instead of inflating. Its view may still be
        // attached from an earlier call, so it is added only when the container does not already
        // hold it, since adding a view that already has a parent throws IllegalStateException.
        PageViewHolder holder = holders.get(position);
        if (container.indexOfChild(holder.itemView) == -1) {
            container.addView(holder.itemView);
        }
        // Its taskList is read below at fixed indexes chosen by its size, so the list must hold
        // between one and four entries for the branches to match.
        final MyNewTaskListBean.DataBean.MissionListBean mission = missionList.get(position);
        final ArrayList<MyNewTaskListBean.DataBean.MissionListBean.TaskListBean> taskList = (ArrayList<MyNewTaskListBean.DataBean.MissionListBean.TaskListBean>) mission.taskList;

        holder.titleText.setText(mission.title);
        // One-based counter, e.g. position 2 of 5 missions shows "3/5".
        holder.pageText.setText((position + 1) + "/" + missionList.size());

        // Reading get(0) needs at least one task. A status of "0" puts the page in claim mode; any
        // other value shows the task-button row.
        switch (mission.taskList.get(0).taskStatus) {//根据任务列表的第一个任务的状态进行判断按钮展示
            case "0"://接活按钮
                // In claim mode the claim button gets the selected background and the claim label,
                // and the row and all four task texts are hidden.
                holder.confirmButton.setVisibility(View.VISIBLE);
                holder.confirmButton.setBackgroundResource(R.mipmap.btn_task_sel);
                holder.confirmButton.setText("领取任务");
                holder.buttonLayout.setVisibility(View.GONE);
                holder.taskText1.setVisibility(View.GONE);//按钮覆盖显示
                holder.taskText2.setVisibility(View.GONE);
                holder.taskText3.setVisibility(View.GONE);
                holder.taskText4.setVisibility(View.GONE);
                break;
            default:
                // Any first status other than "0" hides the claim button; the loop below decides
                // which of the four buttons inside the row appear.
                holder.confirmButton.setVisibility(View.GONE);
                holder.buttonLayout.setVisibility(View.VISIBLE);
                break;
        }

        // Gathers the four task texts so that task m's button can be reached by index; the loop
        // stays in range only while taskList has at most four entries.
        final List<TextView> taskTexts = new ArrayList<>();
        taskTexts.add(holder.taskText1);
        taskTexts.add(holder.taskText2);
        taskTexts.add(holder.taskText3);
        taskTexts.add(holder.taskText4);

        // Each status gives a different button. "1" shows buttenText1 on the plain background, and
        // a tap only toasts an encouragement. "2" shows buttenText1 on the selected background,
        // and a tap is reported. "3" shows buttenText2 on the plain background, and no handler is
        // set here. A status of "0" leaves the button as it is.
        for (int m = 0; m < mission.taskList.size(); m++) {//任务按钮
            if (mission.taskList.get(m).taskStatus.equals("1")) {
                taskTexts.get(m).setText(mission.taskList.get(m).buttenText1);
                taskTexts.get(m).setVisibility(View.VISIBLE);
                taskTexts.get(m).setBackgroundResource(R.mipmap.btn_task);
                taskTexts.get(m).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToastUtils.showToast(mContext, "还未完成任务，再接再厉");
                    }
                });
            }
            if (mission.taskList.get(m).taskStatus.equals("2")) {
                taskTexts.get(m).setText(mission.taskList.get(m).buttenText1);
                taskTexts.get(m).setVisibility(View.VISIBLE);
                taskTexts.get(m).setBackgroundResource(R.mipmap.btn_task_sel);

                // Copied into a final local because the anonymous listener can only capture
                // effectively final values, and m keeps changing.
                final int finalM = m;
                taskTexts.get(m).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Makes the view unclickable before reporting, so a second tap cannot send
                        // the same action again. It becomes clickable again only when a later bind
                        // calls setOnClickListener on it or a fresh holder replaces it.
                        taskTexts.get(finalM).setClickable(false);
                        // Action code "1" marks a task-button tap; finalM tells the host which of
                        // the mission's tasks was pressed.
                        listener.onTaskAction(position, "1", finalM, mission.type);
                    }
                });
            }
            if (mission.taskList.get(m).taskStatus.equals("3")) {
                taskTexts.get(m).setText(mission.taskList.get(m).buttenText2);
                taskTexts.get(m).setVisibility(View.VISIBLE);
                taskTexts.get(m).setBackgroundResource(R.mipmap.btn_task);
            }
        }

        // nowNum is shown as it is, followed by the same unit suffix used for the order counts
        // below.
        holder.nowNumText.setText(mission.nowNum + "单");

        holder.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Action code "0" marks a claim, and the task index is fixed at 0 for claims.
                    listener.onTaskAction(position, "0", 0, mission.type);
                }
            }
        });

        //禁用进度条
        holder.progressBar1.setEnabled(false);
        holder.progressBar2.setEnabled(false);
        holder.progressBar3.setEnabled(false);
        holder.progressBar4.setEnabled(false);

        //根据任务数(1-4)决定布局显示与进度
        if (mission.taskList.size() == 1) {
            // With n tasks the track is right-aligned: the first n button bars and the last n
            // layouts and seek bars are shown. The start node is icon 5-n, task k's money and
            // order go to node 6-n+k, and its bar is seekBar 5-n+k; for n = 2 that gives start
            // node 3, tasks on nodes 4 and 5, and bars 3 and 4.
            holder.buttonBar1.setVisibility(View.VISIBLE);
            holder.buttonBar2.setVisibility(View.GONE);
            holder.buttonBar3.setVisibility(View.GONE);
            holder.buttonBar4.setVisibility(View.GONE);
            holder.taskMoney5.setText(mission.taskList.get(0).rewardCost + "元");
            holder.taskOrder5.setText(mission.taskList.get(0).totalNum + "单");

            // Only layout 4 stays visible with a single task; each extra task in the branches
            // below reveals one more layout to its left.
            holder.taskLayout1.setVisibility(View.GONE);
            holder.taskLayout2.setVisibility(View.GONE);
            holder.taskLayout3.setVisibility(View.GONE);
            holder.taskLayout4.setVisibility(View.VISIBLE);

            // Every branch follows one rule. If the first task is status "0", the whole visible
            // track turns grey with empty bars. Otherwise the start node lights up and the tasks
            // are walked in order: each complete one (percentage "1") lights its node and fills
            // its bar, up to the first unfinished task, whose node stays grey and whose bar shows
            // its partial value.
            if (mission.taskList.get(0).taskStatus.equals("0")) {
                applyDisabledStyle(holder.taskIcon4, holder.taskMoney4, holder.taskOrder4);
                applyDisabledStyle(holder.taskIcon5, holder.taskMoney5, holder.taskOrder5);
                // Progress is reset to 0 explicitly because the holder is reused across binds and
                // may still show an earlier value.
                holder.progressBar4.setProgress(0);
                holder.progressBar4.setThumb(mContext.getResources().getDrawable(R.mipmap.fuangkuai));
            } else {
                applyActiveStyle(holder.taskIcon4, holder.taskMoney4, holder.taskOrder4);
                if (mission.taskList.get(0).percentage.equals("1")) {//是否完成
                    applyActiveStyle(holder.taskIcon5, holder.taskMoney5, holder.taskOrder5);
                    setFullProgress(holder.progressBar4);
                    // A completed node gets icon_task_disable_s when its task is status "3", and
                    // icon_task_s otherwise, replacing the icon applyActiveStyle just set; the
                    // orange text stays.
                    if (mission.taskList.get(0).taskStatus.equals("3")) {
                        holder.taskIcon5.setImageResource(R.mipmap.icon_task_disable_s);
                    } else {
                        holder.taskIcon5.setImageResource(R.mipmap.icon_task_s);
                    }
                } else {
                    applyDisabledStyle(holder.taskIcon5, holder.taskMoney5, holder.taskOrder5);
                    setProgressFromPercent(holder.progressBar4, mission.taskList.get(0).percentage);
                }
            }
        }
        // Two tasks: node 3 is the start, the tasks sit on nodes 4 and 5, and bars 3 and 4 join
        // them.
        if (mission.taskList.size() == 2) {
            holder.buttonBar1.setVisibility(View.VISIBLE);
            holder.buttonBar2.setVisibility(View.VISIBLE);
            holder.buttonBar3.setVisibility(View.GONE);
            holder.buttonBar4.setVisibility(View.GONE);
            //布局显示
            holder.taskLayout1.setVisibility(View.GONE);
            holder.taskLayout2.setVisibility(View.GONE);
            holder.taskLayout3.setVisibility(View.VISIBLE);
            holder.taskLayout4.setVisibility(View.VISIBLE);
            //数据赋值
            holder.taskMoney4.setText(mission.taskList.get(0).rewardCost + "元");
            holder.taskOrder4.setText(mission.taskList.get(0).totalNum + "单");
            holder.taskMoney5.setText(mission.taskList.get(1).rewardCost + "元");
            holder.taskOrder5.setText(mission.taskList.get(1).totalNum + "单");

            if (mission.taskList.get(0).taskStatus.equals("0")) {//是否激活
                applyDisabledStyle(holder.taskIcon3, holder.taskMoney3, holder.taskOrder3);
                applyDisabledStyle(holder.taskIcon4, holder.taskMoney4, holder.taskOrder4);
                applyDisabledStyle(holder.taskIcon5, holder.taskMoney5, holder.taskOrder5);
                // Both visible bars go back to 0 with the fuangkuai thumb, the same thumb a full
                // bar uses.
                holder.progressBar4.setProgress(0);
                holder.progressBar4.setThumb(mContext.getResources().getDrawable(R.mipmap.fuangkuai));
                holder.progressBar3.setProgress(0);
                holder.progressBar3.setThumb(mContext.getResources().getDrawable(R.mipmap.fuangkuai));
            } else {
                applyActiveStyle(holder.taskIcon3, holder.taskMoney3, holder.taskOrder3);
                if (mission.taskList.get(0).percentage.equals("1")) {//是否完成
                    applyActiveStyle(holder.taskIcon4, holder.taskMoney4, holder.taskOrder4);
                    setFullProgress(holder.progressBar3);
                    if (mission.taskList.get(0).taskStatus.equals("3")) {
                        holder.taskIcon4.setImageResource(R.mipmap.icon_task_disable_s);
                    } else {
                        holder.taskIcon4.setImageResource(R.mipmap.icon_task_s);
                    }

                    // Task 1 is examined only after task 0 is complete, so no later task shows
                    // progress past an unfinished one.
                    if (mission.taskList.get(1).percentage.equals("1")) {
                        applyActiveStyle(holder.taskIcon5, holder.taskMoney5, holder.taskOrder5);
                        setFullProgress(holder.progressBar4);
                        if (mission.taskList.get(1).taskStatus.equals("3")) {
                            holder.taskIcon5.setImageResource(R.mipmap.icon_task_disable_s);
                        } else {
                            holder.taskIcon5.setImageResource(R.mipmap.icon_task_s);
                        }
                    } else {
                        applyDisabledStyle(holder.taskIcon5, holder.taskMoney5, holder.taskOrder5);
                        setProgressFromPercent(holder.progressBar4, mission.taskList.get(1).percentage);
                    }
                } else {
                    applyDisabledStyle(holder.taskIcon4, holder.taskMoney4, holder.taskOrder4);
                    // Task 0 is unfinished, so its bar shows the fraction, and node 5 and bar 4
                    // are not restyled in this path.
                    setProgressFromPercent(holder.progressBar3, mission.taskList.get(0).percentage);
                }
            }
        }
        // Three tasks: the same chain one level deeper, starting at node 2 and bar 2.
        if (mission.taskList.size() == 3) {
            holder.buttonBar1.setVisibility(View.VISIBLE);
            holder.buttonBar2.setVisibility(View.VISIBLE);
            holder.buttonBar3.setVisibility(View.VISIBLE);
            holder.buttonBar4.setVisibility(View.GONE);

            //布局显示
            holder.taskLayout1.setVisibility(View.GONE);
            holder.taskLayout2.setVisibility(View.VISIBLE);
            holder.taskLayout3.setVisibility(View.VISIBLE);
            holder.taskLayout4.setVisibility(View.VISIBLE);
            //数据赋值
            holder.taskMoney3.setText(mission.taskList.get(0).rewardCost + "元");
            holder.taskOrder3.setText(mission.taskList.get(0).totalNum + "单");
            holder.taskMoney4.setText(mission.taskList.get(1).rewardCost + "元");
            holder.taskOrder4.setText(mission.taskList.get(1).totalNum + "单");
            holder.taskMoney5.setText(mission.taskList.get(2).rewardCost + "元");
            holder.taskOrder5.setText(mission.taskList.get(2).totalNum + "单");

            if (mission.taskList.get(0).taskStatus.equals("0")) {//是否激活
                applyDisabledStyle(holder.taskIcon2, holder.taskMoney2, holder.taskOrder2);
                applyDisabledStyle(holder.taskIcon3, holder.taskMoney3, holder.taskOrder3);
                applyDisabledStyle(holder.taskIcon4, holder.taskMoney4, holder.taskOrder4);
                applyDisabledStyle(holder.taskIcon5, holder.taskMoney5, holder.taskOrder5);
                holder.progressBar4.setProgress(0);
                holder.progressBar4.setThumb(mContext.getResources().getDrawable(R.mipmap.fuangkuai));
                holder.progressBar3.setProgress(0);
                holder.progressBar3.setThumb(mContext.getResources().getDrawable(R.mipmap.fuangkuai));
                holder.progressBar2.setProgress(0);
                holder.progressBar2.setThumb(mContext.getResources().getDrawable(R.mipmap.fuangkuai));
            } else {//激活样式
                applyActiveStyle(holder.taskIcon2, holder.taskMoney2, holder.taskOrder2);
                if (mission.taskList.get(0).percentage.equals("1")) {
                    applyActiveStyle(holder.taskIcon3, holder.taskMoney3, holder.taskOrder3);
                    setFullProgress(holder.progressBar2);
                    if (mission.taskList.get(0).taskStatus.equals("3")) {
                        holder.taskIcon3.setImageResource(R.mipmap.icon_task_disable_s);
                    } else {
                        holder.taskIcon3.setImageResource(R.mipmap.icon_task_s);
                    }
                    if (mission.taskList.get(1).percentage.equals("1")) {
                        applyActiveStyle(holder.taskIcon4, holder.taskMoney4, holder.taskOrder4);
                        setFullProgress(holder.progressBar3);
                        if (mission.taskList.get(1).taskStatus.equals("3")) {
                            holder.taskIcon4.setImageResource(R.mipmap.icon_task_disable_s);
                        } else {
                            holder.taskIcon4.setImageResource(R.mipmap.icon_task_s);
                        }
                        if (mission.taskList.get(2).percentage.equals("1")) {
                            applyActiveStyle(holder.taskIcon5, holder.taskMoney5, holder.taskOrder5);
                            setFullProgress(holder.progressBar4);
                            if (mission.taskList.get(2).taskStatus.equals("3")) {
                                holder.taskIcon5.setImageResource(R.mipmap.icon_task_disable_s);
                            } else {
                                holder.taskIcon5.setImageResource(R.mipmap.icon_task_s);
                            }
                        } else {
                            applyDisabledStyle(holder.taskIcon5, holder.taskMoney5, holder.taskOrder5);
                            setProgressFromPercent(holder.progressBar4, mission.taskList.get(2).percentage);
                        }
                    } else {
                        applyDisabledStyle(holder.taskIcon4, holder.taskMoney4, holder.taskOrder4);
                        setProgressFromPercent(holder.progressBar3, mission.taskList.get(1).percentage);
                    }
                } else {
                    applyDisabledStyle(holder.taskIcon3, holder.taskMoney3, holder.taskOrder3);
                    setProgressFromPercent(holder.progressBar2, mission.taskList.get(0).percentage);
                }
            }

        }
        // Four tasks use every node, bar, layout and button bar; node 1 is the start node and
        // never receives money or order text.
        if (mission.taskList.size() == 4) {
            holder.buttonBar1.setVisibility(View.VISIBLE);
            holder.buttonBar2.setVisibility(View.VISIBLE);
            holder.buttonBar3.setVisibility(View.VISIBLE);
            holder.buttonBar4.setVisibility(View.VISIBLE);

            //布局全部展示
            holder.taskLayout1.setVisibility(View.VISIBLE);
            holder.taskLayout2.setVisibility(View.VISIBLE);
            holder.taskLayout3.setVisibility(View.VISIBLE);
            holder.taskLayout4.setVisibility(View.VISIBLE);
            //数据充值全部数据(XX元/XX单)
            holder.taskMoney2.setText(mission.taskList.get(0).rewardCost + "元");
            holder.taskOrder2.setText(mission.taskList.get(0).totalNum + "单");
            holder.taskMoney3.setText(mission.taskList.get(1).rewardCost + "元");
            holder.taskOrder3.setText(mission.taskList.get(1).totalNum + "单");
            holder.taskMoney4.setText(mission.taskList.get(2).rewardCost + "元");
            holder.taskOrder4.setText(mission.taskList.get(2).totalNum + "单");
            holder.taskMoney5.setText(mission.taskList.get(3).rewardCost + "元");
            holder.taskOrder5.setText(mission.taskList.get(3).totalNum + "单");

            if (mission.taskList.get(0).taskStatus.equals("0")) {//全部失效
                applyDisabledStyle(holder.taskIcon1, holder.taskMoney1, holder.taskOrder1);
                applyDisabledStyle(holder.taskIcon2, holder.taskMoney2, holder.taskOrder2);
                applyDisabledStyle(holder.taskIcon3, holder.taskMoney3, holder.taskOrder3);
                applyDisabledStyle(holder.taskIcon4, holder.taskMoney4, holder.taskOrder4);
                applyDisabledStyle(holder.taskIcon5, holder.taskMoney5, holder.taskOrder5);
                holder.progressBar4.setProgress(0);
                holder.progressBar4.setThumb(mContext.getResources().getDrawable(R.mipmap.fuangkuai));
                holder.progressBar3.setProgress(0);
                holder.progressBar3.setThumb(mContext.getResources().getDrawable(R.mipmap.fuangkuai));
                holder.progressBar2.setProgress(0);
                holder.progressBar2.setThumb(mContext.getResources().getDrawable(R.mipmap.fuangkuai));
                holder.progressBar1.setProgress(0);
                holder.progressBar1.setThumb(mContext.getResources().getDrawable(R.mipmap.fuangkuai));
            } else {
                applyActiveStyle(holder.taskIcon1, holder.taskMoney1, holder.taskOrder1);
                // The nested checks stop at the first task whose percentage is not exactly "1".
                // For example, percentages "1", "1", "0.5", "0" light nodes 1 to 3, fill bars 1
                // and 2, set bar 3 to 50 and grey node 4, leaving node 5 and bar 4 unchanged. The
                // test is a string match, so "1.0" takes the unfinished path and draws a full bar
                // with the partial thumb.
                if (mission.taskList.get(0).percentage.equals("1")) {
                    applyActiveStyle(holder.taskIcon2, holder.taskMoney2, holder.taskOrder2);
                    setFullProgress(holder.progressBar1);
                    if (mission.taskList.get(0).taskStatus.equals("3")) {
                        holder.taskIcon2.setImageResource(R.mipmap.icon_task_disable_s);
                    } else {
                        holder.taskIcon2.setImageResource(R.mipmap.icon_task_s);
                    }
                    if (mission.taskList.get(1).percentage.equals("1")) {
                        applyActiveStyle(holder.taskIcon3, holder.taskMoney3, holder.taskOrder3);
                        setFullProgress(holder.progressBar2);
                        if (mission.taskList.get(1).taskStatus.equals("3")) {
                            holder.taskIcon3.setImageResource(R.mipmap.icon_task_disable_s);
                        } else {
                            holder.taskIcon3.setImageResource(R.mipmap.icon_task_s);
                        }
                        if (mission.taskList.get(2).percentage.equals("1")) {
                            applyActiveStyle(holder.taskIcon4, holder.taskMoney4, holder.taskOrder4);
                            setFullProgress(holder.progressBar3);
                            if (mission.taskList.get(2).taskStatus.equals("3")) {
                                holder.taskIcon4.setImageResource(R.mipmap.icon_task_disable_s);
                            } else {
                                holder.taskIcon4.setImageResource(R.mipmap.icon_task_s);
                            }
                            if (mission.taskList.get(3).percentage.equals("1")) {
                                applyActiveStyle(holder.taskIcon5, holder.taskMoney5, holder.taskOrder5);
                                setFullProgress(holder.progressBar4);
                                if (mission.taskList.get(3).taskStatus.equals("3")) {
                                    holder.taskIcon5.setImageResource(R.mipmap.icon_task_disable_s);
                                } else {
                                    holder.taskIcon5.setImageResource(R.mipmap.icon_task_s);
                                }
                            } else {
                                applyDisabledStyle(holder.taskIcon5, holder.taskMoney5, holder.taskOrder5);
                                setProgressFromPercent(holder.progressBar4, mission.taskList.get(3).percentage);
                            }
                        } else {
                            applyDisabledStyle(holder.taskIcon4, holder.taskMoney4, holder.taskOrder4);
                            setProgressFromPercent(holder.progressBar3, mission.taskList.get(2).percentage);
                        }
                    } else {
                        applyDisabledStyle(holder.taskIcon3, holder.taskMoney3, holder.taskOrder3);
                        setProgressFromPercent(holder.progressBar2, mission.taskList.get(1).percentage);
                    }
                } else {
                    applyDisabledStyle(holder.taskIcon2, holder.taskMoney2, holder.taskOrder2);
                    setProgressFromPercent(holder.progressBar1, mission.taskList.get(0).percentage);
                }
            }
        }
        // The root view is the key object that isViewFromObject and destroyItem receive back.
        return holder.itemView;
    }

    /**
     * Never returns null: a null list is replaced by a new empty list that the adapter keeps, so
     * callers can add to it. After any change, notifyDataSetChanged must run so holders match the
     * new size before a page is requested.
     */
    public List<MyNewTaskListBean.DataBean.MissionListBean> getMissionList() {
        if (missionList == null) {
            missionList = new ArrayList<>();
        }
        return missionList;
    }

    /**
     * Only swaps the reference, so holders still match the old list until notifyDataSetChanged
     * runs; call that next.
     */
    public void setMissionList(List<MyNewTaskListBean.DataBean.MissionListBean> missionList) {
        this.missionList = missionList;
    }

    @Override
    public void notifyDataSetChanged(){
        if(this.missionList != null && this.missionList.size() > 0){
            this.holders = new ArrayList<PageViewHolder>();
            for (int i = 0; i < this.missionList.size(); i++){
                this.holders.add(new PageViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_pager_task_new, null)));
            }
        }
        super.notifyDataSetChanged();
    }

    /**
     * Looks up each child view once per inflated page so binding does not repeat findViewById. The
     * number suffixes match the slot numbers used in instantiateItem: five node slots for icons,
     * money and orders, and four slots for task texts, seek bars, layouts and button bars.
     */
    class PageViewHolder {
        private View itemView;
        private TextView titleText;
        private TextView confirmButton;
        private LinearLayout buttonLayout;
        private TextView pageText;
        private TextView taskText1;
        private TextView taskText2;
        private TextView taskText3;
        private TextView taskText4;
        private TextView nowNumText;
        private ImageView taskIcon1;
        private ImageView taskIcon2;
        private ImageView taskIcon3;
        private ImageView taskIcon4;
        private ImageView taskIcon5;
        private TextView taskMoney1;
        private TextView taskMoney2;
        private TextView taskMoney3;
        private TextView taskMoney4;
        private TextView taskMoney5;
        private TextView taskOrder1;
        private TextView taskOrder2;
        private TextView taskOrder3;
        private TextView taskOrder4;
        private TextView taskOrder5;
        private SeekBar progressBar1;
        private SeekBar progressBar2;
        private SeekBar progressBar3;
        private SeekBar progressBar4;
        private RelativeLayout taskLayout1;
        private RelativeLayout taskLayout2;
        private RelativeLayout taskLayout3;
        private RelativeLayout taskLayout4;
        private LinearLayout buttonBar1;
        private LinearLayout buttonBar2;
        private LinearLayout buttonBar3;
        private LinearLayout buttonBar4;

        /**
         * Holds only view references and no mission data, so the same holder can be bound again
         * with any mission's state.
         */
        PageViewHolder(View itemView){
            this.itemView = itemView;
            titleText = itemView.findViewById(R.id.txt_taskItem_title);
            confirmButton = itemView.findViewById(R.id.btn_taskItem_confirm);
            buttonLayout = itemView.findViewById(R.id.ll_btns);
            pageText = itemView.findViewById(R.id.tv_page);
            taskText1 = itemView.findViewById(R.id.tv_task_1);
            taskText2 = itemView.findViewById(R.id.tv_task_2);
            taskText3 = itemView.findViewById(R.id.tv_task_3);
            taskText4 = itemView.findViewById(R.id.tv_task_4);
            nowNumText = itemView.findViewById(R.id.tv_now_num);
            taskIcon1 = itemView.findViewById(R.id.iv_task_1);
            taskIcon2 = itemView.findViewById(R.id.iv_task_2);
            taskIcon3 = itemView.findViewById(R.id.iv_task_3);
            taskIcon4 = itemView.findViewById(R.id.iv_task_4);
            taskIcon5 = itemView.findViewById(R.id.iv_task_5);
            taskMoney1 = itemView.findViewById(R.id.tv_task_money_1);
            taskMoney2 = itemView.findViewById(R.id.tv_task_money_2);
            taskMoney3 = itemView.findViewById(R.id.tv_task_money_3);
            taskMoney4 = itemView.findViewById(R.id.tv_task_money_4);
            taskMoney5 = itemView.findViewById(R.id.tv_task_money_5);
            taskOrder1 = itemView.findViewById(R.id.tv_task_order_1);
            taskOrder2 = itemView.findViewById(R.id.tv_task_order_2);
            taskOrder3 = itemView.findViewById(R.id.tv_task_order_3);
            taskOrder4 = itemView.findViewById(R.id.tv_task_order_4);
            taskOrder5 = itemView.findViewById(R.id.tv_task_order_5);
            progressBar1 = itemView.findViewById(R.id.seekBar1);
            progressBar2 = itemView.findViewById(R.id.seekBar2);
            progressBar3 = itemView.findViewById(R.id.seekBar3);
            progressBar4 = itemView.findViewById(R.id.seekBar4);
            taskLayout1 = itemView.findViewById(R.id.rl_task_1);
            taskLayout2 = itemView.findViewById(R.id.rl_task_2);
            taskLayout3 = itemView.findViewById(R.id.rl_task_3);
            taskLayout4 = itemView.findViewById(R.id.rl_task_4);
            buttonBar1 = itemView.findViewById(R.id.ll_btn_1);
            buttonBar2 = itemView.findViewById(R.id.ll_btn_2);
            buttonBar3 = itemView.findViewById(R.id.ll_btn_3);
            buttonBar4 = itemView.findViewById(R.id.ll_btn_4);
        }
    }

    /**
     * pagerPosition is the page index. taskActionType is "0" for the claim button and "1" for a
     * task button. taskIndex is the task's index in taskList, or 0 for claims, and nowtype is the
     * mission's type, passed through unchanged.
     */
    public interface OnTaskActionListener {
        void onTaskAction(int pagerPosition, String taskActionType , int taskIndex,String nowtype);
    }
    /**
     * Marks a node as reached, with orange money and order text and the icon_task_s icon; callers
     * may then swap the icon for completed nodes.
     */
    public void applyActiveStyle(ImageView img,TextView txt1,TextView txt2){
        txt1.setTextColor(mContext.getResources().getColor(R.color.orangeFontFF844AColor));
        txt2.setTextColor(mContext.getResources().getColor(R.color.orangeFontFF844AColor));
        img.setImageResource(R.mipmap.icon_task_s);
    }
    /**
     * The counterpart for nodes not yet reached: grey text and the icon_task_s_disable icon.
     */
    public void applyDisabledStyle(ImageView img,TextView txt1,TextView txt2){
        txt1.setTextColor(mContext.getResources().getColor(R.color.grayFontColor));
        txt2.setTextColor(mContext.getResources().getColor(R.color.grayFontColor));
        img.setImageResource(R.mipmap.icon_task_s_disable);
    }
    public void setFullProgress(SeekBar bar){
        // 100 is also what setProgressFromPercent gives for "1", so full and partial bars share
        // one 0-100 scale.
        bar.setProgress(100);
        bar.setThumb(mContext.getResources().getDrawable(R.mipmap.fuangkuai));
    }
    /**
     * Turns a fraction string into 0-100 progress: "0.35" gives 35, and "0.999" gives 99 because
     * the cast truncates. A non-numeric string makes Float.parseFloat throw NumberFormatException,
     * and null throws NullPointerException. The icon_speed thumb sets a partly filled bar apart
     * from the fuangkuai thumb used on full and empty ones.
     */
    public void setProgressFromPercent(SeekBar bar,String percent) {
        bar.setProgress((int) (Float.parseFloat(percent)*100));
        bar.setThumb(mContext.getResources().getDrawable(R.mipmap.icon_speed));
    }
}
