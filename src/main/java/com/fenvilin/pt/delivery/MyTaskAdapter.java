/*
 * Binds each mission in a list to one row view, reusing row views through a ViewHolder kept in the
 * view's tag. getView fills the header texts and inflates one sub-row per task. It then uses the
 * first task's status to choose between one status button and per-task buttons. Last, it draws a
 * chain of up to five nodes joined by up to four bars, whose highlight and fill follow the tasks
 * in order. highlightTask, dimTask, completeSeekBar and progressSeekBar are the drawing steps that
 * chain reuses, and clicks go out through OnTaskClickListener with a code that tells the status
 * button from a task button.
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

/**
 * Rows are drawn for missions with one to four tasks. The chain code has a separate branch for
 * each of those sizes, and any other size draws no chain at all.
 */
public class MyTaskAdapter extends BaseListAdapter<MyNewTaskListBean.DataBean.MissionListBean> {

    /**
     * Receives clicks from both the status button and the task buttons. It is called without a
     * null check, so it must be non-null for any row whose buttons can be tapped.
     */
    private OnTaskClickListener listener;

    /**
     * The context and list are handed to the base adapter, which supplies the mContext and
     * dataList fields that getView reads.
     */
    public MyTaskAdapter(Context context, List<MyNewTaskListBean.DataBean.MissionListBean> list, OnTaskClickListener listener) {
        super(context, list);
        this.listener = listener;
    }

    /**
     * getView either inflates a fresh row and caches its views, or takes the cached holder from a
     * recycled row. Everything after the if/else rebinds the row, so any visual state set for one
     * mission must be set again for the next mission shown in the same view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so the layout is inflated and
        // every child view is looked up once here rather than on each bind.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent ignores the root layout parameters in the XML, and the
            // list view assigns parameters when it places the row.
            convertView = inflater.inflate(R.layout.part_adapter_new_mytask, null);
            viewHolder = new ViewHolder();

            viewHolder.rewardTip = (TextView) convertView.findViewById(R.id.part_activity_p5_7_mytask_reward_tip);
            viewHolder.reward = (TextView) convertView.findViewById(R.id.part_activity_p5_7_mytask_reward);
            viewHolder.num = (TextView) convertView.findViewById(R.id.part_activity_p5_7_mytask_num);
            viewHolder.totalNum = (TextView) convertView.findViewById(R.id.part_activity_p5_7_mytask_totalnum);
            viewHolder.dateTime = (TextView) convertView.findViewById(R.id.part_activity_p5_7_mytask_datetime);
            viewHolder.statusButton = (TextView) convertView.findViewById(R.id.part_activity_p5_7_mytask_status_btn);
            viewHolder.statusAmount = (TextView) convertView.findViewById(R.id.part_activity_p5_7_mytask_status_amount);
            viewHolder.nowNum = (TextView) convertView.findViewById(R.id.tv_now_num);
            // addViewLayout receives one inflated sub-row per task, while buttonsLayout holds the
            // per-task buttons that replace the single status button once the first task has left
            // status "0".
            viewHolder.addViewLayout = (LinearLayout) convertView.findViewById(R.id.ly_add_view);
            viewHolder.buttonsLayout = (LinearLayout) convertView.findViewById(R.id.ll_btns);
            //单个任务的按钮
            viewHolder.task1Text = (TextView) convertView.findViewById(R.id.tv_task_1);
            viewHolder.task2Text = (TextView) convertView.findViewById(R.id.tv_task_2);
            viewHolder.task3Text = (TextView) convertView.findViewById(R.id.tv_task_3);
            // task1Text to task4Text follow taskList order, so the task at index i uses button i +
            // 1.
            viewHolder.task4Text = (TextView) convertView.findViewById(R.id.tv_task_4);
            //单个任务的icon
            viewHolder.task1Icon = (ImageView) convertView.findViewById(R.id.iv_task_1);
            viewHolder.task2Icon = (ImageView) convertView.findViewById(R.id.iv_task_2);
            viewHolder.task3Icon = (ImageView) convertView.findViewById(R.id.iv_task_3);
            viewHolder.task4Icon = (ImageView) convertView.findViewById(R.id.iv_task_4);
            // The five icons are numbered by chain position, not by task. For n tasks, node 5 - n
            // is the start of the chain and task i ends at node 6 - n + i. For example, with 2
            // tasks the chain starts at node 3, task 0 ends at node 4 and task 1 ends at node 5.
            viewHolder.task5Icon = (ImageView) convertView.findViewById(R.id.iv_task_5);
            //单个任务完成赚钱
            viewHolder.task1Money = (TextView) convertView.findViewById(R.id.tv_task_money_1);
            viewHolder.task2Money = (TextView) convertView.findViewById(R.id.tv_task_money_2);
            viewHolder.task3Money = (TextView) convertView.findViewById(R.id.tv_task_money_3);
            viewHolder.task4Money = (TextView) convertView.findViewById(R.id.tv_task_money_4);
            // Money and order texts are only filled for nodes that end a task. The start node's
            // texts are never set in getView, although its colour still changes with highlightTask
            // or dimTask.
            viewHolder.task5Money = (TextView) convertView.findViewById(R.id.tv_task_money_5);
            //单个任务需要完成的单数
            viewHolder.task1Order = (TextView) convertView.findViewById(R.id.tv_task_order_1);
            viewHolder.task2Order = (TextView) convertView.findViewById(R.id.tv_task_order_2);
            viewHolder.task3Order = (TextView) convertView.findViewById(R.id.tv_task_order_3);
            viewHolder.task4Order = (TextView) convertView.findViewById(R.id.tv_task_order_4);
            viewHolder.task5Order = (TextView) convertView.findViewById(R.id.tv_task_order_5);
            //单个进度条
            viewHolder.task1SeekBar = (SeekBar) convertView.findViewById(R.id.seekBar1);
            viewHolder.task2SeekBar = (SeekBar) convertView.findViewById(R.id.seekBar2);
            viewHolder.task3SeekBar = (SeekBar) convertView.findViewById(R.id.seekBar3);
            // Bar k sits between node k and node k + 1, so for n tasks, task i uses bar 5 - n + i.
            // With 3 tasks, task 0 fills bar 2 and task 2 fills bar 4.
            viewHolder.task4SeekBar = (SeekBar) convertView.findViewById(R.id.seekBar4);
            //布局显示隐藏
            viewHolder.task1Layout = (RelativeLayout) convertView.findViewById(R.id.rl_task_1);
            viewHolder.task2Layout = (RelativeLayout) convertView.findViewById(R.id.rl_task_2);
            viewHolder.task3Layout = (RelativeLayout) convertView.findViewById(R.id.rl_task_3);
            // For n tasks the last n of these layouts are shown. One task shows only task4Layout,
            // and four tasks show all of them.
            viewHolder.task4Layout = (RelativeLayout) convertView.findViewById(R.id.rl_task_4);
            //点击事件的btn
            viewHolder.button1Layout = (LinearLayout) convertView.findViewById(R.id.ll_btn_1);
            viewHolder.button2Layout = (LinearLayout) convertView.findViewById(R.id.ll_btn_2);
            viewHolder.button3Layout = (LinearLayout) convertView.findViewById(R.id.ll_btn_3);
            // For n tasks the first n button layouts are shown, matching task1Text to task4Text.
            viewHolder.button4Layout = (LinearLayout) convertView.findViewById(R.id.ll_btn_4);

            // This tag holds the position from inflation time only and is not updated when the row
            // is reused. The click handlers below capture the current position directly instead.
            viewHolder.statusButton.setTag(position);

            // Storing the holder in the tag is what lets the else branch recover it for a recycled
            // row.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MyNewTaskListBean.DataBean.MissionListBean missionListBean = dataList.get(position);
        //任务总名字
        String title = missionListBean.title;
        viewHolder.rewardTip.setText(DensityUtils.formatTitle(title));
        viewHolder.dateTime.setText(missionListBean.dates);
        // A new listener is attached on every bind so the captured position and mission match the
        // row now shown. setOnClickListener also makes the view clickable again, which undoes the
        // disable applied by an earlier click on this recycled button.
        viewHolder.statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击后立即设为不可点，防止重复点击
                viewHolder.statusButton.setClickable(false);
                // The code "0" with task index 0 tells the listener that the row's status button
                // was tapped, as opposed to one of the task buttons.
                listener.onTaskClick(v, position, "0", 0,missionListBean.type);
            }
        });

        //下面的tab布局添加
        viewHolder.addViewLayout.removeAllViews();
        // The removeAllViews call just before this loop matters because a recycled row still holds
        // the previous mission's sub-rows. Without it, each bind would stack more of them. One
        // item_my_task view is added per task, in list order.
        for (int i = 0; i < missionListBean.taskList.size(); i++) {
            // Passing the container with attachToRoot false gives the item layout parameters from
            // addViewLayout, while addView below does the actual attaching.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_task,
                    viewHolder.addViewLayout, false);
            ((TextView) view.findViewById(R.id.part_activity_p5_7_mytask_reward)).setText(missionListBean.taskList.get(i).missionText2);
            ((TextView) view.findViewById(R.id.part_activity_p5_7_mytask_status_amount)).setText(missionListBean.taskList.get(i).rewardText);
            ((TextView) view.findViewById(R.id.text1)).setText(missionListBean.taskList.get(i).missionText1);
            ((TextView) view.findViewById(R.id.text3)).setText(missionListBean.taskList.get(i).missionText3);
            viewHolder.addViewLayout.addView(view);

        }
        // The count is shown with the suffix "单", so a nowNum of 3 displays as "3单".
        viewHolder.nowNum.setText(missionListBean.nowNum + "单");
        // Only the first task's status chooses the header controls. This relies on taskList
        // holding at least one entry with a non-null status, because get(0) and a switch on a null
        // string would both throw.
        String taskStatus = missionListBean.taskList.get(0).taskStatus;
        switch (taskStatus) {
            // With status "0" the status button is shown with the btn_task_sel background and all
            // four task buttons are hidden, so the mission is offered as a single action.
            case "0":
                viewHolder.statusButton.setVisibility(View.VISIBLE);
                viewHolder.statusButton.setBackgroundResource(R.mipmap.btn_task_sel);
                viewHolder.statusButton.setText("领取任务");
                viewHolder.buttonsLayout.setVisibility(View.GONE);
                viewHolder.task1Text.setVisibility(View.GONE);
                viewHolder.task2Text.setVisibility(View.GONE);
                viewHolder.task3Text.setVisibility(View.GONE);
                viewHolder.task4Text.setVisibility(View.GONE);
                break;
            // Any other first status hides the status button and shows the button strip. The loop
            // below then decides which task buttons become visible.
            default:
                viewHolder.statusButton.setVisibility(View.GONE);
                viewHolder.buttonsLayout.setVisibility(View.VISIBLE);
                break;
        }

        // The four task buttons are put in a list so that task i can reach its button by index.
        // The list is final so the click handlers can capture it.
        final List<TextView> buttons = new ArrayList<>();
        buttons.add(viewHolder.task1Text);
        buttons.add(viewHolder.task2Text);
        buttons.add(viewHolder.task3Text);
        buttons.add(viewHolder.task4Text);
        // The loop indexes the four-entry button list with the task index, so a mission may hold
        // at most four tasks. Each of statuses "1", "2" and "3" sets text, visibility, background
        // and click behaviour together. Any other status changes nothing on the matching button.
        for (int i = 0; i < missionListBean.taskList.size(); i++) {
            // Status "1" shows the first button text on the btn_task background. Tapping it only
            // shows a toast and never reaches the listener.
            if (missionListBean.taskList.get(i).taskStatus.equals("1")) {
                buttons.get(i).setText(missionListBean.taskList.get(i).buttenText1);
                buttons.get(i).setVisibility(View.VISIBLE);
                buttons.get(i).setBackgroundResource(R.mipmap.btn_task);
                buttons.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.showToast(mContext, "还未完成任务，再接再厉");
                    }
                });
            }
            // Status "2" uses the same btn_task_sel background that the status button uses for a
            // first status of "0". This is the only task status whose tap reaches the listener.
            if (missionListBean.taskList.get(i).taskStatus.equals("2")) {
                buttons.get(i).setText(missionListBean.taskList.get(i).buttenText1);
                buttons.get(i).setVisibility(View.VISIBLE);
                buttons.get(i).setBackgroundResource(R.mipmap.btn_task_sel);
                // finalI copies the loop variable because the anonymous handler can only capture
                // an effectively final local, and the handler must keep this task's index after
                // the loop moves on.
                final int finalI = i;
                buttons.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击后立即设为不可点，防止重复点击
                        buttons.get(finalI).setClickable(false);
                        // The code "1" together with finalI tells the listener which entry in
                        // taskList the tapped button belongs to.
                        listener.onTaskClick(v, position, "1", finalI,missionListBean.type);
                    }
                });

            }
            // Status "3" shows the second button text and gets no click handler. Any listener
            // a recycled view already had is cleared.
            if (missionListBean.taskList.get(i).taskStatus.equals("3")) {
                buttons.get(i).setText(missionListBean.taskList.get(i).buttenText2);
                buttons.get(i).setVisibility(View.VISIBLE);
                buttons.get(i).setBackgroundResource(R.mipmap.btn_task);
                buttons.get(i).setOnClickListener(null);
            }
        }
        //seekBar都不能点
        viewHolder.task1SeekBar.setEnabled(false);
        viewHolder.task2SeekBar.setEnabled(false);
        viewHolder.task3SeekBar.setEnabled(false);
        viewHolder.task4SeekBar.setEnabled(false);
        // With one task the chain is node 4, bar 4 and node 5. Only button 1 and task4Layout are
        // shown, and the task's reward and order count go on node 5.
        if (missionListBean.taskList.size() == 1) {
            viewHolder.button1Layout.setVisibility(View.VISIBLE);
            viewHolder.button2Layout.setVisibility(View.GONE);
            viewHolder.button3Layout.setVisibility(View.GONE);
            viewHolder.button4Layout.setVisibility(View.GONE);

            viewHolder.task2Layout.setVisibility(View.GONE);
            viewHolder.task3Layout.setVisibility(View.GONE);
            viewHolder.task1Layout.setVisibility(View.GONE);
            viewHolder.task4Layout.setVisibility(View.VISIBLE);
            // A rewardCost of 5 and a totalNum of 10 display as "5元" and "10单".
            viewHolder.task5Money.setText(missionListBean.taskList.get(0).rewardCost + "元");
            viewHolder.task5Order.setText(missionListBean.taskList.get(0).totalNum + "单");
            // A first status of "0" leaves the whole chain dimmed with an empty bar (the else
            // branch). Any other status lights the start node and then checks whether the task is
            // complete.
            if (!missionListBean.taskList.get(0).taskStatus.equals("0")) {
                highlightTask(viewHolder.task4Icon, viewHolder.task4Money, viewHolder.task4Order);
                // Completion means the exact string "1". Any other value, such as "0.5", counts as
                // partial and is drawn by progressSeekBar.
                if (missionListBean.taskList.get(0).percentage.equals("1")) {
                    highlightTask(viewHolder.task5Icon, viewHolder.task5Money, viewHolder.task5Order);
                    completeSeekBar(viewHolder.task4SeekBar);
                    // highlightTask has just set icon_task_s. A task with status "3" replaces it
                    // with icon_task_disable_s, so a completed node's icon distinguishes status
                    // "3" from the other statuses.
                    if (missionListBean.taskList.get(0).taskStatus.equals("3")) {
                        viewHolder.task5Icon.setImageResource(R.mipmap.icon_task_disable_s);
                    } else {
                        viewHolder.task5Icon.setImageResource(R.mipmap.icon_task_s);
                    }
                } else {
                    dimTask(viewHolder.task5Icon, viewHolder.task5Money, viewHolder.task5Order);
                    // progressSeekBar turns the fraction into a progress value out of 100 and
                    // switches to the icon_speed thumb. For example, "0.5" gives 50.
                    progressSeekBar(viewHolder.task4SeekBar, missionListBean.taskList.get(0).percentage);
                }
            } else {
                // Before the first task is started, every node is dimmed and the bar is emptied
                // with the fuangkuai thumb. This overwrites whatever a recycled row was showing.
                dimTask(viewHolder.task4Icon, viewHolder.task4Money, viewHolder.task4Order);
                dimTask(viewHolder.task5Icon, viewHolder.task5Money, viewHolder.task5Order);
                viewHolder.task4SeekBar.setProgress(0);
                viewHolder.task4SeekBar.setThumb(mContext.getResources().getDrawable(R.mipmap.fuangkuai));
            }
        }
        // Two tasks use nodes 3 to 5 and bars 3 and 4. Task 0 runs from node 3 to node 4 on bar 3,
        // and task 1 runs from node 4 to node 5 on bar 4.
        if (missionListBean.taskList.size() == 2) {
            viewHolder.button1Layout.setVisibility(View.VISIBLE);
            viewHolder.button2Layout.setVisibility(View.VISIBLE);
            viewHolder.button3Layout.setVisibility(View.GONE);
            viewHolder.button4Layout.setVisibility(View.GONE);
            viewHolder.task2Layout.setVisibility(View.GONE);
            viewHolder.task1Layout.setVisibility(View.GONE);
            viewHolder.task3Layout.setVisibility(View.VISIBLE);
            viewHolder.task4Layout.setVisibility(View.VISIBLE);
            viewHolder.task4Money.setText(missionListBean.taskList.get(0).rewardCost + "元");
            viewHolder.task4Order.setText(missionListBean.taskList.get(0).totalNum + "单");
            viewHolder.task5Money.setText(missionListBean.taskList.get(1).rewardCost + "元");
            viewHolder.task5Order.setText(missionListBean.taskList.get(1).totalNum + "单");
            // This is the one-task cascade carried one step further. Each exactly complete task
            // lights its end node and fills its bar before the next task is checked.
            if (!missionListBean.taskList.get(0).taskStatus.equals("0")) {
                highlightTask(viewHolder.task3Icon, viewHolder.task3Money, viewHolder.task3Order);
                if (missionListBean.taskList.get(0).percentage.equals("1")) {
                    highlightTask(viewHolder.task4Icon, viewHolder.task4Money, viewHolder.task4Order);
                    completeSeekBar(viewHolder.task3SeekBar);
                    if (missionListBean.taskList.get(0).taskStatus.equals("3")) {
                        viewHolder.task4Icon.setImageResource(R.mipmap.icon_task_disable_s);
                    } else {
                        viewHolder.task4Icon.setImageResource(R.mipmap.icon_task_s);
                    }

                    // Task 1 is only looked at once task 0 is exactly complete. Otherwise its node
                    // is dimmed and its bar emptied, and the row shows task 0's partial progress on bar 3.
                    if (missionListBean.taskList.get(1).percentage.equals("1")) {
                        highlightTask(viewHolder.task5Icon, viewHolder.task5Money, viewHolder.task5Order);
                        completeSeekBar(viewHolder.task4SeekBar);
                        if (missionListBean.taskList.get(1).taskStatus.equals("3")) {
                            viewHolder.task5Icon.setImageResource(R.mipmap.icon_task_disable_s);
                        } else {
                            viewHolder.task5Icon.setImageResource(R.mipmap.icon_task_s);
                        }
                    } else {
                        dimTask(viewHolder.task5Icon, viewHolder.task5Money, viewHolder.task5Order);
                        progressSeekBar(viewHolder.task4SeekBar, missionListBean.taskList.get(1).percentage);
                    }
                } else {
                    dimTask(viewHolder.task4Icon, viewHolder.task4Money, viewHolder.task4Order);
                    dimTask(viewHolder.task5Icon, viewHolder.task5Money, viewHolder.task5Order);
                    viewHolder.task4SeekBar.setProgress(0);
                    viewHolder.task4SeekBar.setThumb(mContext.getResources().getDrawable(R.mipmap.fuangkuai));
                    progressSeekBar(viewHolder.task3SeekBar, missionListBean.taskList.get(0).percentage);
                }
            } else {
                // The first task is not started, so all three nodes are dimmed and both bars are
                // reset to 0 with the fuangkuai thumb.
                dimTask(viewHolder.task3Icon, viewHolder.task3Money, viewHolder.task3Order);
                dimTask(viewHolder.task4Icon, viewHolder.task4Money, viewHolder.task4Order);
                dimTask(viewHolder.task5Icon, viewHolder.task5Money, viewHolder.task5Order);
                viewHolder.task4SeekBar.setProgress(0);
                viewHolder.task4SeekBar.setThumb(mContext.getResources().getDrawable(R.mipmap.fuangkuai));
                viewHolder.task3SeekBar.setProgress(0);
                viewHolder.task3SeekBar.setThumb(mContext.getResources().getDrawable(R.mipmap.fuangkuai));
            }
        }
        // Three tasks use nodes 2 to 5 and bars 2 to 4. Button layouts 1 to 3 and task layouts 2
        // to 4 are shown, and task 0's texts go on node 3.
        if (missionListBean.taskList.size() == 3) {
            viewHolder.button1Layout.setVisibility(View.VISIBLE);
            viewHolder.button2Layout.setVisibility(View.VISIBLE);
            viewHolder.button3Layout.setVisibility(View.VISIBLE);
            viewHolder.button4Layout.setVisibility(View.GONE);
            viewHolder.task1Layout.setVisibility(View.GONE);
            viewHolder.task2Layout.setVisibility(View.VISIBLE);
            viewHolder.task3Layout.setVisibility(View.VISIBLE);
            viewHolder.task4Layout.setVisibility(View.VISIBLE);
            viewHolder.task3Money.setText(missionListBean.taskList.get(0).rewardCost + "元");
            viewHolder.task3Order.setText(missionListBean.taskList.get(0).totalNum + "单");
            viewHolder.task4Money.setText(missionListBean.taskList.get(1).rewardCost + "元");
            viewHolder.task4Order.setText(missionListBean.taskList.get(1).totalNum + "单");
            viewHolder.task5Money.setText(missionListBean.taskList.get(2).rewardCost + "元");
            viewHolder.task5Order.setText(missionListBean.taskList.get(2).totalNum + "单");
            // The cascade runs through the three tasks in order and stops at the first task whose
            // percentage is not exactly "1". That task's end node is dimmed and its bar shows its
            // fraction.
            if (!missionListBean.taskList.get(0).taskStatus.equals("0")) {
                highlightTask(viewHolder.task2Icon, viewHolder.task2Money, viewHolder.task2Order);
                if (missionListBean.taskList.get(0).percentage.equals("1")) {
                    highlightTask(viewHolder.task3Icon, viewHolder.task3Money, viewHolder.task3Order);
                    completeSeekBar(viewHolder.task2SeekBar);
                    if (missionListBean.taskList.get(0).taskStatus.equals("3")) {
                        viewHolder.task3Icon.setImageResource(R.mipmap.icon_task_disable_s);
                    } else {
                        viewHolder.task3Icon.setImageResource(R.mipmap.icon_task_s);
                    }
                    if (missionListBean.taskList.get(1).percentage.equals("1")) {
                        highlightTask(viewHolder.task4Icon, viewHolder.task4Money, viewHolder.task4Order);
                        completeSeekBar(viewHolder.task3SeekBar);
                        if (missionListBean.taskList.get(1).taskStatus.equals("3")) {
                            viewHolder.task4Icon.setImageResource(R.mipmap.icon_task_disable_s);
                        } else {
                            viewHolder.task4Icon.setImageResource(R.mipmap.icon_task_s);
                        }
                        if (missionListBean.taskList.get(2).percentage.equals("1")) {
                            highlightTask(viewHolder.task5Icon, viewHolder.task5Money, viewHolder.task5Order);
                            completeSeekBar(viewHolder.task4SeekBar);
                            if (missionListBean.taskList.get(2).taskStatus.equals("3")) {
                                viewHolder.task5Icon.setImageResource(R.mipmap.icon_task_disable_s);
                            } else {
                                viewHolder.task5Icon.setImageResource(R.mipmap.icon_task_s);
                            }
                        } else {
                            // Task 2 is partial, so node 5 is dimmed and bar 4 shows task 2's
                            // fraction.
                            dimTask(viewHolder.task5Icon, viewHolder.task5Money, viewHolder.task5Order);
                            progressSeekBar(viewHolder.task4SeekBar, missionListBean.taskList.get(2).percentage);
                        }
                    } else {
                        // Task 1 is partial, so node 4 is dimmed and bar 3 shows its fraction.
                        // Node 5 and bar 4 are not set in this branch.
                        dimTask(viewHolder.task4Icon, viewHolder.task4Money, viewHolder.task4Order);
                        progressSeekBar(viewHolder.task3SeekBar, missionListBean.taskList.get(1).percentage);
                    }
                } else {
                    // Task 0 is partial, so node 3 is dimmed and bar 2 shows its fraction. Nodes 4
                    // and 5 and bars 3 and 4 are not set in this branch.
                    dimTask(viewHolder.task3Icon, viewHolder.task3Money, viewHolder.task3Order);
                    progressSeekBar(viewHolder.task2SeekBar, missionListBean.taskList.get(0).percentage);
                }
            } else {
                // The first task is not started, so nodes 2 to 5 are dimmed and bars 2 to 4 are
                // reset to 0 with the fuangkuai thumb.
                dimTask(viewHolder.task2Icon, viewHolder.task2Money, viewHolder.task2Order);
                dimTask(viewHolder.task3Icon, viewHolder.task3Money, viewHolder.task3Order);
                dimTask(viewHolder.task4Icon, viewHolder.task4Money, viewHolder.task4Order);
                dimTask(viewHolder.task5Icon, viewHolder.task5Money, viewHolder.task5Order);
                viewHolder.task4SeekBar.setProgress(0);
                viewHolder.task4SeekBar.setThumb(mContext.getResources().getDrawable(R.mipmap.fuangkuai));
                viewHolder.task3SeekBar.setProgress(0);
                viewHolder.task3SeekBar.setThumb(mContext.getResources().getDrawable(R.mipmap.fuangkuai));
                viewHolder.task2SeekBar.setProgress(0);
                viewHolder.task2SeekBar.setThumb(mContext.getResources().getDrawable(R.mipmap.fuangkuai));
            }
        }

        // Four tasks fill the whole chain: nodes 1 to 5, bars 1 to 4, and every button and task
        // layout. Task 0 runs from node 1 to node 2 on bar 1, and task 3 ends at node 5.
        if (missionListBean.taskList.size() == 4) {
            viewHolder.button1Layout.setVisibility(View.VISIBLE);
            viewHolder.button2Layout.setVisibility(View.VISIBLE);
            viewHolder.button3Layout.setVisibility(View.VISIBLE);
            viewHolder.button4Layout.setVisibility(View.VISIBLE);

            viewHolder.task1Layout.setVisibility(View.VISIBLE);
            viewHolder.task2Layout.setVisibility(View.VISIBLE);
            viewHolder.task3Layout.setVisibility(View.VISIBLE);
            viewHolder.task4Layout.setVisibility(View.VISIBLE);
            viewHolder.task2Money.setText(missionListBean.taskList.get(0).rewardCost + "元");
            viewHolder.task2Order.setText(missionListBean.taskList.get(0).totalNum + "单");
            viewHolder.task3Money.setText(missionListBean.taskList.get(1).rewardCost + "元");
            viewHolder.task3Order.setText(missionListBean.taskList.get(1).totalNum + "单");
            viewHolder.task4Money.setText(missionListBean.taskList.get(2).rewardCost + "元");
            viewHolder.task4Order.setText(missionListBean.taskList.get(2).totalNum + "单");
            viewHolder.task5Money.setText(missionListBean.taskList.get(3).rewardCost + "元");
            viewHolder.task5Order.setText(missionListBean.taskList.get(3).totalNum + "单");
            // The cascade runs through the four tasks in order and stops at the first task whose
            // percentage is not exactly "1".
            if (!missionListBean.taskList.get(0).taskStatus.equals("0")) {
                highlightTask(viewHolder.task1Icon, viewHolder.task1Money, viewHolder.task1Order);
                if (missionListBean.taskList.get(0).percentage.equals("1")) {
                    highlightTask(viewHolder.task2Icon, viewHolder.task2Money, viewHolder.task2Order);
                    completeSeekBar(viewHolder.task1SeekBar);
                    if (missionListBean.taskList.get(0).taskStatus.equals("3")) {
                        viewHolder.task2Icon.setImageResource(R.mipmap.icon_task_disable_s);
                    } else {
                        viewHolder.task2Icon.setImageResource(R.mipmap.icon_task_s);
                    }
                    if (missionListBean.taskList.get(1).percentage.equals("1")) {
                        highlightTask(viewHolder.task3Icon, viewHolder.task3Money, viewHolder.task3Order);
                        completeSeekBar(viewHolder.task2SeekBar);
                        if (missionListBean.taskList.get(1).taskStatus.equals("3")) {
                            viewHolder.task3Icon.setImageResource(R.mipmap.icon_task_disable_s);
                        } else {
                            viewHolder.task3Icon.setImageResource(R.mipmap.icon_task_s);
                        }
                        if (missionListBean.taskList.get(2).percentage.equals("1")) {
                            highlightTask(viewHolder.task4Icon, viewHolder.task4Money, viewHolder.task4Order);
                            completeSeekBar(viewHolder.task3SeekBar);
                            if (missionListBean.taskList.get(2).taskStatus.equals("3")) {
                                viewHolder.task4Icon.setImageResource(R.mipmap.icon_task_disable_s);
                            } else {
                                viewHolder.task4Icon.setImageResource(R.mipmap.icon_task_s);
                            }
                            if (missionListBean.taskList.get(3).percentage.equals("1")) {
                                highlightTask(viewHolder.task5Icon, viewHolder.task5Money, viewHolder.task5Order);
                                completeSeekBar(viewHolder.task4SeekBar);
                                if (missionListBean.taskList.get(3).taskStatus.equals("3")) {
                                    viewHolder.task5Icon.setImageResource(R.mipmap.icon_task_disable_s);
                                } else {
                                    viewHolder.task5Icon.setImageResource(R.mipmap.icon_task_s);
                                }
                            } else {
                                dimTask(viewHolder.task5Icon, viewHolder.task5Money, viewHolder.task5Order);
                                progressSeekBar(viewHolder.task4SeekBar, missionListBean.taskList.get(3).percentage);
                            }
                        } else {
                            // Task 2 is partial, so node 4 is dimmed and bar 3 shows its fraction.
                            // Node 5 and bar 4 are not set in this branch.
                            dimTask(viewHolder.task4Icon, viewHolder.task4Money, viewHolder.task4Order);
                            progressSeekBar(viewHolder.task3SeekBar, missionListBean.taskList.get(2).percentage);
                        }
                    } else {
                        // Task 1 is partial. Node 3 is dimmed and bar 2 shows its fraction, and in
                        // this branch the later nodes 4 and 5 are also dimmed and bars 3 and 4
                        // emptied.
                        dimTask(viewHolder.task3Icon, viewHolder.task3Money, viewHolder.task3Order);
                        progressSeekBar(viewHolder.task2SeekBar, missionListBean.taskList.get(1).percentage);
                        dimTask(viewHolder.task4Icon, viewHolder.task4Money, viewHolder.task4Order);
                        dimTask(viewHolder.task5Icon, viewHolder.task5Money, viewHolder.task5Order);
                        viewHolder.task3SeekBar.setProgress(0);
                        viewHolder.task3SeekBar.setThumb(mContext.getResources().getDrawable(R.mipmap.fuangkuai));
                        viewHolder.task4SeekBar.setProgress(0);
                        viewHolder.task4SeekBar.setThumb(mContext.getResources().getDrawable(R.mipmap.fuangkuai));
                    }
                } else {
                    // Task 0 is partial, so node 2 is dimmed and bar 1 shows its fraction. The
                    // nodes and bars after it are not set in this branch.
                    dimTask(viewHolder.task2Icon, viewHolder.task2Money, viewHolder.task2Order);
                    progressSeekBar(viewHolder.task1SeekBar, missionListBean.taskList.get(0).percentage);
                }
            } else {
                // The first task is not started, so all five nodes are dimmed and all four bars
                // are reset to 0 with the fuangkuai thumb.
                dimTask(viewHolder.task1Icon, viewHolder.task1Money, viewHolder.task1Order);
                dimTask(viewHolder.task2Icon, viewHolder.task2Money, viewHolder.task2Order);
                dimTask(viewHolder.task3Icon, viewHolder.task3Money, viewHolder.task3Order);
                dimTask(viewHolder.task4Icon, viewHolder.task4Money, viewHolder.task4Order);
                dimTask(viewHolder.task5Icon, viewHolder.task5Money, viewHolder.task5Order);
                viewHolder.task4SeekBar.setProgress(0);
                viewHolder.task4SeekBar.setThumb(mContext.getResources().getDrawable(R.mipmap.fuangkuai));
                viewHolder.task3SeekBar.setProgress(0);
                viewHolder.task3SeekBar.setThumb(mContext.getResources().getDrawable(R.mipmap.fuangkuai));
                viewHolder.task2SeekBar.setProgress(0);
                viewHolder.task2SeekBar.setThumb(mContext.getResources().getDrawable(R.mipmap.fuangkuai));
                viewHolder.task1SeekBar.setProgress(0);
                viewHolder.task1SeekBar.setThumb(mContext.getResources().getDrawable(R.mipmap.fuangkuai));
            }
        }

        // The same view object, whether newly inflated or recycled, goes back to the list, which
        // may pass it in again as convertView for another position.
        return convertView;
    }


    /**
     * Colours the money and order texts orange and sets icon_task_s. The cascade may replace that
     * icon right afterwards for a task with status "3".
     */
    public void highlightTask(ImageView icon, TextView money, TextView order) {
        money.setTextColor(mContext.getResources().getColor(R.color.orangeFontFF844AColor));
        order.setTextColor(mContext.getResources().getColor(R.color.orangeFontFF844AColor));
        icon.setImageResource(R.mipmap.icon_task_s);
    }

    /**
     * Colours the money and order texts gray and sets icon_task_s_disable. That drawable is
     * different from the icon_task_disable_s used for completed tasks with status "3".
     */
    public void dimTask(ImageView icon, TextView money, TextView order) {
        money.setTextColor(mContext.getResources().getColor(R.color.grayFontColor));
        order.setTextColor(mContext.getResources().getColor(R.color.grayFontColor));
        icon.setImageResource(R.mipmap.icon_task_s_disable);
    }

    /**
     * A progress of 100 matches the scale progressSeekBar uses (fraction × 100). The fuangkuai
     * thumb is the same one the reset branches use at progress 0.
     */
    public void completeSeekBar(SeekBar seekBar) {
        seekBar.setProgress(100);
        seekBar.setThumb(mContext.getResources().getDrawable(R.mipmap.fuangkuai));
    }

    /**
     * percentage must parse as a float, otherwise Float.parseFloat throws NumberFormatException.
     * The int cast truncates the result: "0.25" gives 25, and "0.999" gives 99.9, which becomes
     * 99.
     */
    public void progressSeekBar(SeekBar seekBar, String percentage) {
//      未完成  进度
        seekBar.setProgress((int) (Float.parseFloat(percentage) * 100));
        seekBar.setThumb(mContext.getResources().getDrawable(R.mipmap.icon_speed));
    }

    /**
     * Caches every looked-up child of a row so that rebinding a recycled row skips findViewById.
     * The fields are set once, in the inflation branch of getView.
     */
    class ViewHolder {
        private TextView rewardTip;
        private TextView reward;
        private TextView num;
        private TextView totalNum;
        private TextView dateTime;
        private TextView statusButton;
        private TextView statusAmount;
        private TextView nowNum;
        private LinearLayout addViewLayout;
        private LinearLayout buttonsLayout;

        private TextView task1Text, task2Text, task3Text, task4Text;//按钮
        private ImageView task1Icon, task2Icon, task3Icon, task4Icon, task5Icon;//icon
        private TextView task1Money, task2Money, task3Money, task4Money, task5Money;//上面的金钱
        private TextView task1Order, task2Order, task3Order, task4Order, task5Order;//完成单数

        /**
         * The four bars and four task layouts are numbered by chain position like the icons, so
         * bar k joins node k to node k + 1.
         */
        private SeekBar task1SeekBar, task2SeekBar, task3SeekBar, task4SeekBar;//底部进度
        private RelativeLayout task1Layout, task2Layout, task3Layout, task4Layout;//底部显示
        private LinearLayout button1Layout, button2Layout, button3Layout, button4Layout;//点击事件

        /**
         * The constructor is private, yet getView can still call it because an enclosing class may
         * use the private members of its nested class.
         */
        private ViewHolder() {
        }
    }

    /**
     * number is "0" for the status button, in which case taskPosition is 0. It is "1" for a task
     * button with status "2", in which case taskPosition is that task's index in taskList. type is
     * passed through from the mission.
     */
    public interface OnTaskClickListener {
        void onTaskClick(View view, int position, String number, int taskPosition,String type);
    }
}
