/*
 * Shows the user's task list in a pull-to-refresh list and lets the user act on each row through
 * the adapter's click callback. Creation starts an automatic refresh that fetches the list, plus a
 * separate request that decides whether the super-task banner appears. A click either receives a
 * whole mission row or completes one subtask. Each of these requests edits the adapter's rows in
 * place instead of reloading the list. The loading flag is shared by the three list requests:
 * receive and complete refuse to start while it is set, and each of their result and error
 * handlers clears it.
 */
package com.pt365.activity;

import io.reactivex.Observer;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pt365.common.BaseBean;
import com.pt365.common.bean.MyNewTaskListBean;
import com.pt365.common.bean.OpenTaskInfoBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.fenvilin.pt.delivery.ApiManager;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.BaseActivity;
import io.reactivex.disposables.Disposable;
import com.fenvilin.pt.delivery.MyTaskAdapter;
import android.support.annotation.NonNull;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fenvilin.pt.delivery.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fenvilin.pt.delivery.ToastUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.part_activity_p5_7_mytask)
public class PartActivityNewMyTask extends BaseActivity implements MyTaskAdapter.OnTaskClickListener {

    @ViewInject(R.id.listview)
    private ListView listView;

    @ViewInject(R.id.swipeRefreshLayout)
    private SmartRefreshLayout swipeRefreshLayout;

    @ViewInject(R.id.iv_myTask_superTask)
    private ImageView superTaskImage;

    private MyTaskAdapter taskAdapter;

    private int position = 0;

    /**
     * Guard against overlapping receive/complete requests; set before such a request starts and
     * cleared when it answers.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.initTitle_V2("我的任务");
        super.setStatusBarWhite();
        TextView title = findViewById(R.id.title_main_text);
        title.setText("我的任务");

        // The refresh setup triggers the first list load itself; the super-task check runs
        // independently and its order relative to the list load doesn't matter.
        initRefreshLayout();
        loadSuperTaskInfo();
    }

    private void initRefreshLayout() {
        // Only pull-down refresh is enabled; each refresh replaces the whole list, so there is no
        // paging.
        swipeRefreshLayout.setEnableLoadMore(false);
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                loadMyTasks();
            }
        });
        // autoRefresh fires the listener above, so this is what performs the initial loadMyTasks
        // call.
        swipeRefreshLayout.autoRefresh();
    }

    @Override
    public void onTaskClick(View v, int position,String TaskType,int index,String TaskId) {

        // position indexes the adapter's row list; index indexes the subtasks inside that row's
        // taskList.
        MyNewTaskListBean.DataBean.MissionListBean missionListBean = taskAdapter.getDataList().get(position);
        // Type "0" receives the whole mission by the clicked TaskId. Any other type completes one
        // subtask, whose id is read from the row's taskList rather than from the TaskId argument.
        if(TaskType.equals("0")){//任务单点领取
            receiveTask(TaskId,position);
        }else{
            // Arguments go in as (row, subtask), matching completeTask's index-then-position
            // parameter order.
            completeTask(missionListBean.taskList.get(index).taskId,position,index);//完成子任务
        }
    }

    /**
     * 获取最新的任务列表数据
     */
    private void loadMyTasks() {
        showLoading(false);
        // Unlike receive and complete, the refresh neither checks nor sets loading, yet it clears
        // the flag when it finishes.
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().getMyTaskList())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        // The response is cast to MyNewTaskListBean; any other type would throw
                        // ClassCastException here.
                        handleMyTasks((MyNewTaskListBean)o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ApiRequests.showError(PartActivityNewMyTask.this,e);
                        loading = false;
                        // The refresh spinner must be stopped on failure too, or the header stays
                        // in its refreshing state.
                        swipeRefreshLayout.finishRefresh();
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {

                    }

                    /**
                     * 处理我的任务信息
                     */
                    public void handleMyTasks(MyNewTaskListBean taskListBean){
                        if(taskListBean != null){
                            if(taskListBean.errorcode == 100){
                                // The first successful load builds the adapter and binds it to the
                                // ListView. Later loads swap the contents of the adapter's
                                // existing list, so the same adapter instance and click listener
                                // stay in use.
                                if(taskAdapter == null){
                                    taskAdapter = new MyTaskAdapter(PartActivityNewMyTask.this,
                                            taskListBean.data.missionList,
                                            PartActivityNewMyTask.this);
                                    listView.setAdapter(taskAdapter);
                                }else{
                                    taskAdapter.getDataList().clear();
                                    taskAdapter.getDataList().addAll(taskListBean.data.missionList);
                                    taskAdapter.notifyDataSetChanged();
                                }
                                // An empty mission list, for example zero rows, gives getCount 0
                                // and shows the no-data text; any rows hide it.
                                if(taskAdapter!=null&&taskAdapter.getCount() == 0){
                                    findViewById(R.id.txt_task_noData).setVisibility(View.VISIBLE);
                                }else{
                                    findViewById(R.id.txt_task_noData).setVisibility(View.GONE);
                                }
                            }else{
                                // A non-100 errorcode leaves the current rows untouched and only
                                // shows the server message.
                                ToastUtils.showToast(PartActivityNewMyTask.this,taskListBean.message);
                            }
                        }else{
                            ToastUtils.showToast(PartActivityNewMyTask.this,"获取数据失败,请重试");
                        }
                        // Reached on every branch, so the flag, the refresh header and the loading
                        // dialog reset even on a null bean or an error code.
                        loading = false;
                        swipeRefreshLayout.finishRefresh();
                        dismissLoading();
                    }
                });
    }


    /**
     * 领取任务(整个领取)
     */
    private synchronized void receiveTask(String taskId, final int index) {
        // Drops clicks while any receive/complete is pending. The callbacks below are what clear
        // the flag again.
        if(loading)
            return;
        loading = true;
        showLoading(false);
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().requestReceiveTask(taskId))
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Only this request registers its Disposable in requestDisposableList.
                        requestDisposableList.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleReceive((BaseBean)o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        ApiRequests.showError(PartActivityNewMyTask.this,e);
                        dismissLoading();
                        loading = false;
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleReceive(BaseBean bean){
                        // If the activity is already destroyed, this returns before any adapter,
                        // toast or dialog work.
                        if(isDestroy) return;
                        // Receiving a mission sets every subtask in that row to status "1", only
                        // when the bean's errorcode is 100.
                        if(bean.errorcode == 100){
                            // index is the clicked row captured at click time. The row is looked
                            // up again on each pass, so it must still sit at that position when
                            // the response arrives.
                            for(int i = 0;i < taskAdapter.getDataList().get(index).taskList.size();i++){
                                taskAdapter.getDataList().get(index).taskList.get(i).taskStatus = "1";
                            }

                            taskAdapter.notifyDataSetChanged();
                        }
                        // A non-empty message is toasted whether the request succeeded or not.
                        if(!"".equals(bean.message)){
                            ToastUtils.showToast(PartActivityNewMyTask.this,bean.message);
                        }
                        dismissLoading();
                        loading = false;
                    }

                });
    }

    /**
     * 完成任务(子任务)
     */
    private void completeTask(String taskId, final int index,int position) {
        // Same guard as receiveTask: the flag is set here and released only in the result or error
        // handler.
        if(loading)
            return;
        loading = true;
        showLoading(false);
        // Calls the award endpoint with the subtask's own id, not the mission id.
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().requestReceiveAward(taskId))
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleCompleteResult((BaseBean)o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ApiRequests.showError(PartActivityNewMyTask.this,e);
                        dismissLoading();
                        loading = false;
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleCompleteResult(BaseBean bean){
                        if(bean.errorcode == 100){
                            // Only one subtask changes. For example, a click on row 2, subtask 0
                            // sets dataList[2].taskList[0].taskStatus to "3"; the other subtasks
                            // keep their status.
                            taskAdapter.getDataList().get(index).taskList.get(position).taskStatus = "3";
                            taskAdapter.notifyDataSetChanged();
                        }
                        if(!"".equals(bean.message)){
                            ToastUtils.showToast(PartActivityNewMyTask.this,bean.message);
                        }
                        dismissLoading();
                        loading = false;
                    }
                });
    }

    /**
     * 获取超级任务的图片信息
     */
    private void loadSuperTaskInfo(){
        // This request does not touch the loading flag or show the loading dialog, so it never
        // blocks task clicks.
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().checkSuperTask())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleOpenTaskInfo((OpenTaskInfoBean)o);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleOpenTaskInfo(OpenTaskInfoBean infoBean){
                        if(infoBean.errorcode == 100){
                            // The banner is made visible only when data is present and isOpen is
                            // true; otherwise its visibility is left as the layout set it.
                            if(infoBean.data!=null&&infoBean.data.isOpen){
                                superTaskImage.setVisibility(View.VISIBLE);
                                // ic_default_img is the placeholder passed to loadImage alongside
                                // the banner URL.
                                ApiRequests.loadImage(PartActivityNewMyTask.this,superTaskImage,infoBean.data.imageUrl,R.drawable.ic_default_img);
                                superTaskImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // A banner tap opens the "superActivity" action with the
                                        // title 超级任务.
                                        ApiRequests.openActionUrl(PartActivityNewMyTask.this,"superActivity","超级任务");
                                    }
                                });
                            }
                        }
                    }
                });
    }
}
