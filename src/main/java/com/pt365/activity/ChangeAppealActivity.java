/*
 * Lists the appeals filed against an order so they can be edited or withdrawn, and reports back
 * whether any remain. The records are fetched by orderId and orderStatus on every onResume and
 * rebuilt into appealList, and each row gets change and cancel buttons. Change opens
 * ReportAbnormalActiviy with the record and the order extras; when the user comes back, onResume
 * reloads the list. Cancel sends an update for that record and reloads on success. finish() always
 * returns result code 101 carrying isAllClear and the original appealPosition.
 */
package com.pt365.activity;

import io.reactivex.Observer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pt365.common.BaseBean;
import com.pt365.common.bean.AppealResultBean;
import com.fenvilin.pt.delivery.ApiManager;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.BaseActivity;
import io.reactivex.disposables.Disposable;
import com.pt365.utils.BrowseImageUtil;
import com.pt365.adapter.AppealResultImageAdapter;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改申诉内容
 */

public class ChangeAppealActivity extends BaseActivity {

    private LinearLayout appealList;

    /**
     * Order context is read once from the intent in onCreate and reused by every request and by
     * the edit screen launch.
     */
    private String orderId;
    private String orderFlag;
    private String orderStatus;
    private String childrenLogId;
    //当前正在修改的申诉内容在列表中的位置
    private int appealPosition;
    //申诉列表是否已成功加载
    private boolean appealsLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_appeal);

        initTitle_V2("申诉内容");

        appealList = findViewById(R.id.layout_changeAppeal_list);

        Intent intent = getIntent();

        orderId = intent.getStringExtra("orderId");
        orderFlag = intent.getStringExtra("orderFlag");
        orderStatus = intent.getStringExtra("orderStatus");
        childrenLogId = intent.getStringExtra("childrenLogId");
        // Defaults to -1 when the caller gave no position; the value is only echoed back in
        // finish().
        appealPosition = intent.getIntExtra("appealPosition", -1);

        TextView desView = findViewById(R.id.txt_changeAppeal_scoreDescription);
        TextView scoreView = findViewById(R.id.txt_changeAppeal_score);

        String content = intent.getStringExtra("content");
        if (!TextUtils.isEmpty(content)) {
            desView.setText(content);
            scoreView.setText(intent.getStringExtra("score"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list after returning from the edit
        // screen, because onResume runs again each time this activity comes back to the
        // foreground.
        loadAppeals();
    }

    /**
     * 网络请求申诉内容列表
     */
    private void loadAppeals() {
        showLoading();

        // Uses the same appeal-results call as the read-only result screen; the raw Observer hands
        // onNext an Object, which is cast to AppealResultBean.
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().getAppealResults(orderId, orderStatus))
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        ApiRequests.showError(ChangeAppealActivity.this, e);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Object o) {
                        showResult((AppealResultBean) o);
                    }

                    public void showResult(AppealResultBean bean) {
                        // Loading is cleared first so every branch below ends with it hidden. When
                        // code 100 comes with a null data list, the old rows stay and
                        // appealsLoaded is not set.
                        dismissLoading();
                        if (bean != null) {
                            if (bean.errorcode == 100) {
                                List<AppealResultBean.AppealItemBean> data = bean.data;
                                if (data != null) {
                                    showAppealItems(data);
                                }
                            } else {
                                ToastUtils.showToast(ChangeAppealActivity.this, bean.message);
                            }
                        } else {
                            ToastUtils.showToast(ChangeAppealActivity.this, "获取数据失败，请重试");
                        }
                    }
                });
    }

    /**
     * 显示申诉列表
     *
     * @param data 申诉列表数据
     */
    private void showAppealItems(List<AppealResultBean.AppealItemBean> data) {
        //先清除内容，再重新加载
        appealList.removeAllViews();
        // Set before any row is added, so an empty successful list also counts as loaded and
        // finish() then reports every appeal as cleared. If no load ever succeeds the flag stays
        // false, and finish() reports isAllClear false even though the container is empty.
        appealsLoaded = true;
        for (int i = 0; i < data.size(); i++) {
            final AppealResultBean.AppealItemBean appealItem = data.get(i);
            View itemLayout = LayoutInflater.from(this).inflate(R.layout.item_appeal_result, appealList, false);
            // The row layout is shared with the read-only result screen; only here is its control
            // area made visible, exposing the change and cancel buttons.
            itemLayout.findViewById(R.id.layout_appeal_control).setVisibility(View.VISIBLE);
            TextView contentView = itemLayout.findViewById(R.id.txt_appealItem_content);
            TextView timeView = itemLayout.findViewById(R.id.txt_appealItem_time);
            GridView gridView = itemLayout.findViewById(R.id.grid_appealItem_img);

            contentView.setText(appealItem.appealContent);
            timeView.setText(appealItem.appealDate);

            // Empty picture slots are skipped, so grid positions refer to this compacted list,
            // which the click listener captures.
            final ArrayList<String> pictures = new ArrayList<>();
            if (!TextUtils.isEmpty(appealItem.empPicture1)) {
                pictures.add(appealItem.empPicture1);
            }
            if (!TextUtils.isEmpty(appealItem.empPicture2)) {
                pictures.add(appealItem.empPicture2);
            }
            if (!TextUtils.isEmpty(appealItem.empPicture3)) {
                pictures.add(appealItem.empPicture3);
            }
            if (!TextUtils.isEmpty(appealItem.empPicture4)) {
                pictures.add(appealItem.empPicture4);
            }
            if (!TextUtils.isEmpty(appealItem.empPicture5)) {
                pictures.add(appealItem.empPicture5);
            }
            AppealResultImageAdapter adapter = new AppealResultImageAdapter(this, pictures);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BrowseImageUtil.browseBigImage(ChangeAppealActivity.this, pictures, null, position);
                }
            });

            appealList.addView(itemLayout);

            // The listeners capture this row's appealItem, so each button acts on its own record
            // after the loop has moved on.
            itemLayout.findViewById(R.id.btn_change_appeal).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //修改申诉内容
                    Intent intent = new Intent(ChangeAppealActivity.this, ReportAbnormalActiviy.class);
                    intent.putExtra("orderID", orderId);
                    intent.putExtra("step", orderStatus);
                    // The record itself travels as the data extra, alongside the order id under
                    // the key orderID and the status under the key step.
                    intent.putExtra("data", appealItem);
                    intent.putExtra("childrenLogId", childrenLogId);
                    intent.putExtra("orderFlag", orderFlag);
                    startActivity(intent);
                }
            });
            itemLayout.findViewById(R.id.btn_cancel_appeal).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelAppeal(appealItem);
                }
            });
        }
    }

    /**
     * 网络请求取消申诉
     *
     * @param appealItem 需要取消的申诉内容
     */
    private void cancelAppeal(AppealResultBean.AppealItemBean appealItem) {
        showLoading();
        // Withdrawal resends the record's id, type, content and all five picture fields as they
        // are, together with a blank argument and the fixed "03".
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer()
                .updateAppeal(appealItem.id, orderId, orderStatus, "",
                        appealItem.appealType, appealItem.appealContent, "03", childrenLogId,
                        appealItem.empPicture1, appealItem.empPicture2, appealItem.empPicture3,
                        appealItem.empPicture4, appealItem.empPicture5))
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ApiRequests.showError(ChangeAppealActivity.this, e);
                        dismissLoading();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Object o) {
                        showSubmitResult((BaseBean) o);
                    }

                    public void showSubmitResult(BaseBean bean) {
                        if (bean != null) {
                            // The server message is toasted whether or not the cancel succeeded;
                            // only code 100 triggers a reload, which rebuilds the rows and can
                            // leave the container empty.
                            ToastUtils.showToast(ChangeAppealActivity.this, bean.message);
                            if (bean.errorcode == 100) {
                                //重新加载申诉内容
                                loadAppeals();
                            }
                        } else {
                            ToastUtils.showToast(ChangeAppealActivity.this, "提交数据失败");
                        }
                        dismissLoading();
                    }
                });
    }

    /**
     * isAllClear needs both a successful load and an empty container. Example: two appeals are
     * loaded, both are cancelled, and the reload returns an empty list, so isAllClear is true; if
     * one appeal is left it is false.
     */
    @Override
    public void finish() {
        Intent data = new Intent();
        //将是否申诉内容全部清除信息返回给上一个页面
        data.putExtra("isAllClear", appealsLoaded && appealList.getChildCount() == 0);
        data.putExtra("appealPosition", appealPosition);
        setResult(101, data);
        super.finish();
    }

}
