/*
 * Shows an explanation screen: the title, header icon and a type key arrive as intent extras, and
 * the type is posted as jurisdictionId to the employee level rule endpoint. The JSON reply is
 * parsed with fastjson into IntroduceListBean. On error code 100 its data list is handed to
 * IntroduceAdapter for the ListView, and any other outcome shows a toast. The loading indicator is
 * shown before the request and dismissed in the success and error callbacks.
 */
package com.pt365.activity;

import com.alibaba.fastjson.JSON;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import com.pt365.common.bean.IntroduceListBean;
import com.pt365.common.http.HttpAddressValues;
import com.fenvilin.pt.delivery.ApiRequestParams;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.IntroduceAdapter;
import com.fenvilin.pt.delivery.JsonCallback;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.ToastUtils;

public class AchievementIntroduceActivity extends BaseActivity {

    //说明列表
    private ListView introduceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievement_introduce);

        Intent intent = getIntent();

        initTitle_V2(intent.getStringExtra("title"));

        introduceList = findViewById(R.id.lis_introduce);

        ImageView imageView = findViewById(R.id.ic_achievement_introduce);
        // A missing icon extra falls back to resource id 0.
        imageView.setImageResource(intent.getIntExtra("icon", 0));

        loadIntroduce(intent.getStringExtra("type"));
    }

    private void loadIntroduce(String type) {
        showLoading();

        ApiRequestParams params = new ApiRequestParams(HttpAddressValues.BASE_URL + "mEmployeeLevelRule/getEmpBaseInfo.do");
        params.addBodyParameter("jurisdictionId", type);
        ApiRequests.getRequestFromActivity(this, params, new JsonCallback(this, params) {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Returns before parsing when the base callback's canContinue flag is false, so
                // none of the handling below runs.
                if (!canContinue) {
                    return;
                }

                IntroduceListBean bean = JSON.parseObject(result, IntroduceListBean.class);
                if (bean != null) {
                    // Only error code 100 fills the list; any other code shows the server's
                    // message as a toast.
                    if (bean.errorcode == 100) {
                        introduceList.setAdapter(new IntroduceAdapter(AchievementIntroduceActivity.this, bean.data));
                    } else {
                        ToastUtils.showToast(AchievementIntroduceActivity.this, bean.message);
                    }
                } else {
                    ToastUtils.showToast(AchievementIntroduceActivity.this, "获取信息失败,请重试");
                }

                dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showToast(AchievementIntroduceActivity.this, "获取信息失败,请检查网络");
                dismissLoading();
            }
        });
    }
}
