/*
 * Lists the current user's tasks and lets each row's button start a task whose status is "0" or
 * finish one whose status is "2". loadTasks fills the list and is triggered by the refresh layout,
 * including the automatic first refresh started in initRefresh. Start and finish store the tapped
 * row in position and share the isRequesting flag, so a tap is ignored while one of them is
 * pending. On success they mark that row locally and then reload the whole list.
 */
package com.pt365.activity;

import io.reactivex.Observer;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pt365.common.BaseBean;
import com.pt365.common.bean.MyTaskListBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.fenvilin.pt.delivery.ApiManager;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.BaseActivity;
import io.reactivex.disposables.Disposable;
import android.support.annotation.NonNull;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fenvilin.pt.delivery.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fenvilin.pt.delivery.TaskAdapter;
import com.fenvilin.pt.delivery.ToastUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * <p/>  我的任务<br>
 */
@ContentView ( R.layout.part_activity_p5_7_mytask)
public class PartActivityP57MyTask  extends BaseActivity implements TaskAdapter.ItemClickListener {

    @ViewInject(R.id.swipeRefreshLayout)
    private SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.listview)
    private ListView listView;

    private TaskAdapter adapter;
    // startTask and finishTask set this before sending and clear it on success or error; loadTasks
    // also clears it when its own result arrives.
    private boolean isRequesting = false;
    // Row index of the last tapped button, read in the start and finish callbacks to update that
    // row's status.
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarWhite();
        initTitle_V2("我的任务");
        TextView textView=findViewById(R.id.title_main_text);
        textView.setText("我的任务");
        initRefresh();
    }

    private void initRefresh() {
        // The task request takes no page arguments, so only pull-to-refresh is enabled;
        // autoRefresh below fires onRefresh, which makes the first loadTasks call.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadTasks();
            }
        });
        refreshLayout.autoRefresh();
    }

    @Override
    public void onTaskButtonClick(View v, int position) {
        this.position = position;
        MyTaskListBean.MyTaskBean bean = adapter.getDataList().get(position);
        switch (bean.taskStatus) {
            case "0": /*未开始*/
                startTask(bean.taskId);
                break;
            case "2": /*进行中*/
                finishTask(bean.taskId);
                break;
            default:
                break;
        }
    }

    // The first successful result creates the adapter around bean.data. Later results clear and
    // refill the adapter's own list, so the ListView keeps the same adapter. On success or error
    // the refresh indicator and the loading dialog are closed.
    private void loadTasks() {
        showLoading(false);
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().getTaskList()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                MyTaskListBean bean = (MyTaskListBean)o;

                if(bean != null){
                    if(bean.errorcode==100){
                        if(adapter == null){
                            adapter = new TaskAdapter(PartActivityP57MyTask.this,bean.data,PartActivityP57MyTask.this);
                            listView.setAdapter(adapter);
                        }else{
                            adapter.getDataList().clear();
                            adapter.getDataList().addAll(bean.data);
                            adapter.notifyDataSetChanged();
                        }
                        // The no-data text follows the adapter's count, so an empty data list
                        // shows it and any row hides it.
                        if(adapter != null && adapter.getCount() == 0){
                            findViewById(R.id.txt_task_noData).setVisibility(View.VISIBLE);
                        }else{
                            findViewById(R.id.txt_task_noData).setVisibility(View.GONE);
                        }
                    }else{
                        ToastUtils.showToast(PartActivityP57MyTask.this,bean.message);
                    }
                }else{
                    ToastUtils.showToast(PartActivityP57MyTask.this,"获取数据失败,请重试");
                }

                isRequesting=false;
                refreshLayout.finishRefresh();
                dismissLoading();
            }

            @Override
            public void onError(Throwable e) {
                ApiRequests.showError(PartActivityP57MyTask.this,e);
                isRequesting=false;
                refreshLayout.finishRefresh();
                dismissLoading();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private synchronized void startTask(String taskId) {
        // Returns at once while another start or finish request is pending.
        if(isRequesting)return;

        isRequesting = true;
        showLoading(false);
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().startTask(taskId)).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                BaseBean bean = (BaseBean) o;
                if(bean.errorcode==100){
                    // Marks the tapped row "1" for immediate display; the loadTasks call then
                    // replaces the list with the server's version.
                    adapter.getDataList().get(position).taskStatus = "1";
                    adapter.notifyDataSetChanged();
                    loadTasks();

                }else{
                    ToastUtils.showToast(PartActivityP57MyTask.this,bean.message);
                }
                dismissLoading();
                isRequesting =false;
            }

            @Override
            public void onError(Throwable e) {
                ApiRequests.showError(PartActivityP57MyTask.this,e);
                dismissLoading();
                isRequesting=false;
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void finishTask(String taskId) {
        // Same guard as startTask: returns while another start or finish request is pending.
        if(isRequesting)return;

        isRequesting = true;
        showLoading(false);
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().finishTask(taskId)).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                BaseBean bean = (BaseBean) o;
                if(bean.errorcode==100){
                    // Marks the tapped row "3" before the reload replaces the list with fresh
                    // server data.
                    MyTaskListBean.MyTaskBean bean1 = adapter.getDataList().get(position);
                    bean1.taskStatus = "3";
                    adapter.notifyDataSetChanged();
                    loadTasks();
                }else{
                    ToastUtils.showToast(PartActivityP57MyTask.this,bean.message);
                }
                dismissLoading();
                isRequesting =false;
            }

            @Override
            public void onError(Throwable e) {
                ApiRequests.showError(PartActivityP57MyTask.this,e);
                dismissLoading();
                isRequesting=false;
            }

            @Override
            public void onComplete() {

            }
        });
    }


}
