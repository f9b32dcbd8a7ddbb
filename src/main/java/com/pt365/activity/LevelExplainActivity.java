package com.pt365.activity;

import com.alibaba.fastjson.JSON;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.pt365.common.bean.LevelExplainBean;
import com.pt365.common.http.HttpAddressValues;
import com.fenvilin.pt.delivery.ApiRequestParams;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.BaseActivity;
import com.fenvilin.pt.delivery.JsonCallback;
import com.fenvilin.pt.delivery.LevelExplainAdapter;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.ToastUtils;

import java.util.ArrayList;

/**
 * 等级说明: one pager page per rider level (LevelExplainAdapter). Opened from the achievement
 * screen, the drawer, the upgrade dialog and page flag 4413 with "index" (the page to show; the
 * level 3301→1, 3302→2, 3303→3), "empLevel" and "cavalierName". A page's upgrade button posts
 * employeeWork/upgradeEmpLevel.do, as the achievement screen does, and the pages are reloaded.
 */
public class LevelExplainActivity extends BaseActivity implements LevelExplainAdapter.OnUpgradeListener {
    private ViewPager viewPager;
    private LevelExplainAdapter adapter;
    /**
     * The page to open after each load. It comes from the extra, then becomes the page after the
     * current one following an upgrade.
     */
    private int index;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_explain);
        setStatusBarWhite();
        String cavalierName = getIntent().getStringExtra("cavalierName");
        initTitle_V2(cavalierName == null || cavalierName.isEmpty() ? "等级说明" : cavalierName);
        index = getIntent().getIntExtra("index", 0);
        viewPager = (ViewPager) findViewById(R.id.vp_levelExplain);
        adapter = new LevelExplainAdapter(this, new ArrayList<LevelExplainBean.DataBean>(), this);
        viewPager.setAdapter(adapter);
        loadLevels();
    }

    private void loadLevels() {
        showLoading();
        ApiRequestParams params = new ApiRequestParams(HttpAddressValues.BASE_URL + "mEmployeeLevelRule/getLevelExplain.do");
        params.addBodyParameter("emp_id", AppConfig.userId);
        // Without the extra, the rider's own level, AppConfig.empLevel, is sent.
        params.addBodyParameter("empLevel", String.valueOf(getIntent().getIntExtra("empLevel", AppConfig.empLevel)));
        ApiRequests.getRequestFromActivity(this, params, new JsonCallback(this, params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (!canContinue) {
                    return;
                }
                LevelExplainBean bean = JSON.parseObject(result, LevelExplainBean.class);
                if (bean != null && bean.errorcode == 100 && bean.data != null) {
                    // Replaces the pages in the adapter that was set up in onCreate.
                    adapter.setData(bean.data);
                    // An index outside the loaded pages leaves the current page unchanged, for
                    // example one past the last page after the top level.
                    if (index >= 0 && index < bean.data.size()) {
                        viewPager.setCurrentItem(index);
                    }
                } else {
                    ToastUtils.showToast(LevelExplainActivity.this, bean == null ? "获取数据失败" : bean.message);
                }
                dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showToast(LevelExplainActivity.this, "网络错误");
                dismissLoading();
            }
        });
    }

    /**
     * The upgrade button of a page (after the optional "马上升级" confirmation).
     */
    @Override
    public void onConfirm() {
        showLoading(false);
        ApiRequestParams params = new ApiRequestParams(HttpAddressValues.BASE_URL + "employeeWork/upgradeEmpLevel.do");
        params.addBodyParameter("emp_id", AppConfig.userId);
        ApiRequests.getRequestFromActivity(this, params, new JsonCallback(this, params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (!canContinue) {
                    return;
                }
                dismissLoading();
                com.alibaba.fastjson.JSONObject obj = JSON.parseObject(result);
                if (obj != null) {
                    ToastUtils.showToast(LevelExplainActivity.this, obj.getString("message"));
                    // The server's message is shown whatever the code. Only 100 reloads the pages.
                    if (obj.getIntValue("errorcode") == 100) {
                        // The reload opens on the page after the one shown: upgrading from page 0
                        // reopens on page 1. Past the last page, the range check in loadLevels
                        // skips the move.
                        index = viewPager.getCurrentItem() + 1;
                        loadLevels();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showToast(LevelExplainActivity.this, "网络错误");
                dismissLoading();
            }
        });
    }
}
