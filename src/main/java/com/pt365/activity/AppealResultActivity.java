/*
 * Displays the outcome of an appeal against a score deduction. The header text (deduction
 * description, score, review status, date and opinion) is copied straight from intent extras. The
 * orderId and orderStatus extras then drive a request for the appeal records through the part-time
 * server API, using the shared schedulers. Each returned record is inflated into its own row under
 * resultLayout, showing its content, date and a grid of its non-empty pictures; tapping a picture
 * opens the large-image browser at that index. Failures surface as toasts or through
 * ApiRequests.showError.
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

public class AppealResultActivity extends BaseActivity {

    //申诉列表
    private LinearLayout resultLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal_result);

        initTitle_V2("申诉结果");

        Intent intent = getIntent();

        // Container that receives one inflated row per appeal record; rows are only appended in
        // this class, never removed.
        resultLayout = findViewById(R.id.layout_appealResult_list);

        //扣分描述
        TextView desView = findViewById(R.id.txt_appealResult_scoreDescription);
        TextView scoreView = findViewById(R.id.txt_appealResult_score);
        //申诉状态
        TextView statusView = findViewById(R.id.txt_appealResult_checkStatus);
        //复核时间
        TextView dateView = findViewById(R.id.txt_appealResult_checkDate);
        //复核意见
        TextView contentView = findViewById(R.id.txt_appealResult_checkContent);

        String content = intent.getStringExtra("content");
        // The score is set only together with a non-empty deduction description; with no
        // description both views are left untouched.
        if (!TextUtils.isEmpty(content)) {
            desView.setText(content);
            scoreView.setText(intent.getStringExtra("score"));
        }

        statusView.setText(intent.getStringExtra("checkStatus"));
        dateView.setText(intent.getStringExtra("checkDate"));
        contentView.setText(intent.getStringExtra("checkContent"));

        loadAppealResult(intent.getStringExtra("orderId"), intent.getStringExtra("orderStatus"));

    }

    private void loadAppealResult(String orderId, String orderStatus) {
        showLoading();
        // The Observer is raw, so onNext receives a plain Object and casts it to AppealResultBean
        // before showing it.
        ApiRequests.applySchedulers(ApiManager.INSTANCE.getPartTimeServer().getAppealResults(orderId, orderStatus))
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        ApiRequests.showError(AppealResultActivity.this, e);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Object o) {
                        showResult((AppealResultBean) o);
                    }

                    public void showResult(AppealResultBean bean) {
                        // Loading is dismissed before any branching, so every outcome of onNext
                        // clears it; a null data list with code 100 simply leaves the page without
                        // rows.
                        dismissLoading();
                        if (bean != null) {
                            if (bean.errorcode == 100) {
                                List<AppealResultBean.AppealItemBean> data = bean.data;
                                if (data != null) {
                                    showAppealItems(data);
                                }
                            } else {
                                ToastUtils.showToast(AppealResultActivity.this, bean.message);
                            }
                        } else {
                            ToastUtils.showToast(AppealResultActivity.this, "获取数据失败，请重试");
                        }
                    }
                });
    }

    private void showAppealItems(List<AppealResultBean.AppealItemBean> data) {
        for (int i = 0; i < data.size(); i++) {
            final AppealResultBean.AppealItemBean appealItem = data.get(i);
            // Inflating with the container as parent but attachToRoot false applies the
            // container's layout params; the row is attached later by addView.
            View itemLayout = LayoutInflater.from(this).inflate(R.layout.item_appeal_result, resultLayout, false);
            TextView contentView = itemLayout.findViewById(R.id.txt_appealItem_content);
            TextView timeView = itemLayout.findViewById(R.id.txt_appealItem_time);
            GridView gridView = itemLayout.findViewById(R.id.grid_appealItem_img);

            contentView.setText(appealItem.appealContent);
            timeView.setText(appealItem.appealDate);

            // Only non-empty picture URLs are kept, in order 1 to 5, so grid positions index this
            // compacted list: if empPicture2 is empty, empPicture3 sits at position 1. The list is
            // final because the click listener below captures it.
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
                    // The same compacted list and the tapped position are passed so the browser
                    // starts from the tapped picture.
                    BrowseImageUtil.browseBigImage(AppealResultActivity.this, pictures, null, position);
                }
            });

            resultLayout.addView(itemLayout);
        }
    }
}
