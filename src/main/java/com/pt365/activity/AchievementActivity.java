/*
 * Shows an employee's achievement screen. onCreate binds the views, then loadData posts emp_id and
 * area_id to the getMyAchievement endpoint. On a success code it fills four progress rings
 * (orders, mileage, five-star orders, deposit), up to two extra "hold" rings, and the scores,
 * name, grade label and avatar. The level code from the response is kept in the empLevel field and
 * in AppConfig.empLevel, and it decides the grade label, tips, avatar and some titles.
 * Detail-screen listeners are attached only after a successful load, so before then only the back
 * button responds. The upgrade button can be used only when all four rings reach 100 and the
 * server flag allows it; it posts an upgrade request, advances the level locally, shows a
 * congratulation dialog and reloads the screen when the dialog closes.
 */
package com.pt365.activity;

import com.alibaba.fastjson.JSON;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pt365.common.bean.MyAchievementBean;
import com.pt365.common.http.HttpAddressValues;
import com.pt365.common.view.CircleProgress;
import com.fenvilin.pt.delivery.ApiRequestParams;
import com.fenvilin.pt.delivery.ApiRequests;
import com.fenvilin.pt.delivery.AppConfig;
import com.fenvilin.pt.delivery.BaseActivity;
import android.support.v4.content.ContextCompat;
import com.fenvilin.pt.delivery.ConstantPrefs;
import com.fenvilin.pt.delivery.CongratsDialog;
import com.fenvilin.pt.delivery.DensityUtils;
import com.fenvilin.pt.delivery.JsonCallback;
import com.fenvilin.pt.delivery.R;
import com.fenvilin.pt.delivery.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is its own OnClickListener, so one onClick switch on the view id handles every
 * tappable view on the screen.
 */
@Deprecated
public class AchievementActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Rings for the four achievement metrics. Each is set from a percent string in the load
     * response, and all four must report at least 100 before the upgrade button can be selected.
     */
    private CircleProgress experienceProgress;
    private CircleProgress depositProgress;
    private CircleProgress appraiseProgress;
    private CircleProgress orderProgress;
    /**
     * Secondary hold rings appear only when the response carries a hold target. Their percent text
     * is turned off in initViews, and their progress is computed here as value over target.
     */
    private CircleProgress holdExperienceProgress;
    private CircleProgress holdOrderProgress;

    /**
     * Denominator labels, always written with a leading slash so they read as the right half of
     * "value/total" next to the value labels.
     */
    private TextView orderTotal;
    private TextView experienceTotal;
    private TextView appraiseTotal;
    private TextView depositTotal;

    private TextView orderValue;
    private TextView experienceValue;
    private TextView appraiseValue;
    private TextView depositValue;

    private TextView holdExperienceValue;
    private TextView holdExperienceTotal;
    private TextView holdOrderValue;
    private TextView holdOrderTotal;
    /**
     * Headings for the three score buttons. When one of those buttons opens the introduction
     * screen, its heading text is passed along as the "title" extra.
     */
    private TextView achievementTitle1;
    private TextView achievementTitle2;
    private TextView achievementTitle3;
    private TextView baseScoreText;
    private TextView explainText;
    private TextView cavalierScoreText;
    private TextView nickNameText;
    private TextView starLevelText;
    private TextView cavalierLevelText;
    private TextView tipsText;
    /**
     * Upgrade control. Its selected state, not its enabled state, decides whether a tap sends an
     * upgrade request. Clickability is switched off separately while a request is pending.
     */
    private TextView updateButton;
    private ImageView avatarImage;
    private LinearLayout experienceHoldLayout;
    private LinearLayout holdOrderLayout;

    /**
     * Level code from the last load, stepped forward locally after a successful upgrade and passed
     * to LevelExplainActivity.
     */
    private int empLevel;
    /**
     * Set to 1, 2 or 3 only for levels 3301, 3302 and 3303; other levels leave the previous value,
     * which starts at 0. Only the tips-row click forwards it.
     */
    private int avatarIndex;
    private TextView experienceTitle;
    private TextView orderTitle;
    /**
     * Display name after DensityUtils.formatName, forwarded to the level explanation screen.
     */
    private String cavalierName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievement);

        // Views must be bound before loadData, because the response callback writes straight into
        // these fields.
        initViews();
        loadData();
    }

    private void initViews() {
        experienceTitle = (TextView) findViewById(R.id.txt_experience_title);
        holdExperienceValue = (TextView) findViewById(R.id.txt_experience_holdValue);
        holdExperienceTotal = (TextView) findViewById(R.id.txt_experience_holdTotal);
        achievementTitle1 = (TextView) findViewById(R.id.txt_achievement_title1);
        achievementTitle2 = (TextView) findViewById(R.id.txt_achievement_title2);
        achievementTitle3 = (TextView) findViewById(R.id.txt_achievement_title3);

        orderProgress = (CircleProgress) findViewById(R.id.progress_order);
        experienceProgress = (CircleProgress) findViewById(R.id.progress_experience);
        appraiseProgress = (CircleProgress) findViewById(R.id.progress_appraise);
        depositProgress = (CircleProgress) findViewById(R.id.progress_deposit);
        holdExperienceProgress = (CircleProgress) findViewById(R.id.progress_holdExperienceNum);
        // The hold rings draw no percent text of their own; the value/total labels beside them
        // carry the numbers.
        holdExperienceProgress.setDrawPercentText(false);
        holdOrderProgress = (CircleProgress) findViewById(R.id.progress_holdOrderNum);
        holdOrderProgress.setDrawPercentText(false);

        depositTotal = (TextView) findViewById(R.id.txt_deposit_totalValue);
        appraiseTotal = (TextView) findViewById(R.id.txt_appraise_totalValue);
        orderTotal = (TextView) findViewById(R.id.txt_order_totalValue);
        experienceTotal = (TextView) findViewById(R.id.txt_experience_totalValue);

        orderValue = (TextView) findViewById(R.id.txt_order_value);
        experienceValue = (TextView) findViewById(R.id.txt_experience_value);
        appraiseValue = (TextView) findViewById(R.id.txt_appraise_value);
        depositValue = (TextView) findViewById(R.id.txt_deposit_value);

        baseScoreText = (TextView) findViewById(R.id.txt_achievement_baseScore);
        explainText = (TextView) findViewById(R.id.txt_achievement_explain);
        cavalierScoreText = (TextView) findViewById(R.id.txt_achievement_cavalierScore);
        nickNameText = (TextView) findViewById(R.id.txt_achievement_nickName);
        starLevelText = (TextView) findViewById(R.id.txt_achievement_starLevel);
        cavalierLevelText = (TextView) findViewById(R.id.txt_achievement_cavalierLevel);
        tipsText = (TextView) findViewById(R.id.txt_achievement_tips);

        updateButton = (TextView) findViewById(R.id.btn_achievement_update);
        holdOrderValue = (TextView) findViewById(R.id.txt_holdOrder_value);
        holdOrderTotal = (TextView) findViewById(R.id.txt_holdOrder_totalValue);
        orderTitle = (TextView) findViewById(R.id.txt_achievement_order_title);

        avatarImage = (ImageView) findViewById(R.id.img_achievement_avatar);
        holdOrderLayout = (LinearLayout) findViewById(R.id.layout_achievement_holdOrderNum);
        experienceHoldLayout = (LinearLayout) findViewById(R.id.layout_experience_hold);

        // Only the back button is wired here. The other handlers read empLevel, cavalierName and
        // the heading texts, so they are attached by bindClickListeners once a load has filled
        // those values.
        findViewById(R.id.btn_achievement_title_back).setOnClickListener(this);

        // Default heading. Level 3304 replaces it after a load.
        experienceTitle.setText("升级里程");
    }

    /**
     * Called after each successful load. setOnClickListener replaces any earlier listener on a
     * view, so reloading does not stack handlers.
     */
    private void bindClickListeners() {
        findViewById(R.id.btn_achievement_explain).setOnClickListener(this);
        findViewById(R.id.btn_achievement_title).setOnClickListener(this);
        findViewById(R.id.btn_achievement_baseScore).setOnClickListener(this);
        findViewById(R.id.btn_achievement_experience).setOnClickListener(this);
        findViewById(R.id.btn_achievement_cavalierScore).setOnClickListener(this);
        findViewById(R.id.layout_achievement_tips).setOnClickListener(this);

        updateButton.setOnClickListener(this);
    }

    private void loadData() {
        // The spinner is dismissed at the end of onSuccess or in onError.
        showLoading();

        ApiRequestParams params = new ApiRequestParams(HttpAddressValues.BASE_URL + "mEmployeeLevelRule/getMyAchievement.do");
        params.addBodyParameter("emp_id", AppConfig.userId);
        params.addBodyParameter("area_id", AppConfig.areaId);
        ApiRequests.getRequestFromActivity(this, params, new JsonCallback(this, params) {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // canContinue is inherited from JsonCallback. When it is false the handler returns
                // before touching any view.
                if (!canContinue) {
                    return;
                }
                MyAchievementBean bean = JSON.parseObject(result, MyAchievementBean.class);
                if (bean != null) {
                    // Only errorcode 100 fills the screen. Any other code shows the server's
                    // message as a toast and leaves the views and listeners unchanged.
                    if (bean.errorcode == 100) {
                        MyAchievementBean.DataBean data = bean.data;

                        achievementTitle1.setText(data.empPointFont);
                        achievementTitle2.setText(data.empExperienceFont);
                        achievementTitle3.setText(data.empScoreFont);

                        // 订单完成量
                        orderValue.setText(String.valueOf(data.orderMolecule));
                        orderTotal.setText("/" + String.valueOf(data.orderDenomin));
                        // An empty percent string leaves the ring at its previous value. Example:
                        // "85%" becomes "85" once the sign is removed, and the parsed result is
                        // cast to int, giving progress 85.
                        if (!TextUtils.isEmpty(data.orderPercent)) {
                            String orderPercentStr = data.orderPercent.replace("%", "");
                            orderProgress.setProgress((int) DensityUtils.parsePercent(orderPercentStr));
                        }

                        String empLevelPro = data.empLevelPro;
                        final FrameLayout orderLayout = (FrameLayout) findViewById(R.id.layout_achievement_order);
                        // A non-empty empLevelPro switches the order card to a compact layout: the
                        // hold ring shows, fonts drop to 12sp, ring text to 20 and the bottom
                        // margin to 0. Otherwise the hold views are gone, fonts are 14sp, ring
                        // text is 25 and all four margins are 10dp.
                        if (!TextUtils.isEmpty(empLevelPro)) {
                            holdOrderLayout.setVisibility(View.VISIBLE);
                            holdOrderProgress.setVisibility(View.VISIBLE);
                            holdOrderValue.setText(String.valueOf(data.orderMolecule));
                            holdOrderTotal.setText(String.format("/%s", empLevelPro));
                            int levelProTotal = DensityUtils.parseInt(empLevelPro);
                            // A target of zero would make the division below fail, so progress is
                            // pinned to 0 instead.
                            if (levelProTotal == 0) {
                                holdOrderProgress.setProgress(0);
                            } else {
                                // Integer arithmetic truncates. For example, 30 completed orders
                                // against a target of "120" gives 3000 / 120 = 25. Multiplying
                                // before dividing stops small ratios from collapsing to 0.
                                int holdOrderProgressValue = data.orderMolecule * 100 / levelProTotal;
                                holdOrderProgress.setProgress(holdOrderProgressValue);
                            }

                            orderTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            orderValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            orderTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) orderLayout.getLayoutParams();
                            // 10dp converted to pixels for the current screen density. The same
                            // conversion is used for every card margin below.
                            int margins = (int) DensityUtils.dipToPx(AchievementActivity.this, 10);
                            layoutParams.setMargins(margins, margins, margins, 0);
                            orderLayout.setLayoutParams(layoutParams);
                            orderProgress.setTextSize(20);
                        } else {
                            orderProgress.setTextSize(25);
                            holdOrderLayout.setVisibility(View.GONE);
                            holdOrderProgress.setVisibility(View.GONE);
                            orderTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            orderValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            orderTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) orderLayout.getLayoutParams();
                            int margins = (int) DensityUtils.dipToPx(AchievementActivity.this, 10);
                            layoutParams.setMargins(margins, margins, margins, margins);
                            orderLayout.setLayoutParams(layoutParams);
                        }

                        final FrameLayout experienceLayout =
                                (FrameLayout) findViewById(R.id.layout_achievement_experience);
                        String empLevelProMileage = data.empLevelProMileage;
                        // Same compact-versus-full switch as the order card, keyed on
                        // empLevelProMileage.
                        if (!TextUtils.isEmpty(empLevelProMileage)) {
                            holdExperienceProgress.setVisibility(View.VISIBLE);
                            experienceHoldLayout.setVisibility(View.VISIBLE);
                            holdExperienceValue.setText(String.valueOf(data.expMolecule));
                            holdExperienceTotal.setText("/".concat(empLevelProMileage));
                            // The target is truncated to int before use. If it parses to 200.9 the
                            // divisor is 200, and any target below 1 becomes 0 and takes the zero
                            // branch.
                            int totalMileage = (int) DensityUtils.parseFloat(empLevelProMileage);
                            if (totalMileage == 0) {
                                holdExperienceProgress.setProgress(0);
                            } else {
                                // If the parsed mileage is 45.5 and the target is 200, the ring
                                // gets (int)(4550 / 200) = (int) 22.75 = 22.
                                int holdExperienceProgressValue = (int) (DensityUtils.parseFloat(data.expMolecule)
                                        * 100 / totalMileage);
                                holdExperienceProgress.setProgress(holdExperienceProgressValue);
                            }

                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) experienceLayout.getLayoutParams();
                            int margins = (int) DensityUtils.dipToPx(AchievementActivity.this, 10);
                            layoutParams.setMargins(margins, margins, margins, 0);
                            experienceLayout.setLayoutParams(layoutParams);

                            experienceProgress.setTextSize(20);

                            experienceTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            experienceValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                            experienceTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        } else {
                            experienceHoldLayout.setVisibility(View.GONE);
                            holdExperienceProgress.setVisibility(View.GONE);
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) experienceLayout.getLayoutParams();
                            int margins = (int) DensityUtils.dipToPx(AchievementActivity.this, 10);
                            layoutParams.setMargins(margins, margins, margins, margins);
                            experienceLayout.setLayoutParams(layoutParams);
                            experienceProgress.setTextSize(25);

                            experienceTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            experienceValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            experienceTotal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        }

                        // 升级里程
                        experienceValue.setText(String.valueOf(data.expMolecule));
                        experienceTotal.setText("/" + String.valueOf(data.expDenomin));
                        if (!TextUtils.isEmpty(data.expPercent)) {
                            String expPercentStr = data.expPercent.replace("%", "");
                            experienceProgress.setProgress((int) DensityUtils.parsePercent(expPercentStr));
                        }
                        // 满5星订单量
                        appraiseValue.setText(String.valueOf(data.fivStarMolecule));
                        appraiseTotal.setText("/".concat(String.valueOf(data.fivStarDenomin)));
                        // Same percent handling as the order ring: "100%" becomes 100, and an
                        // empty string keeps the previous progress.
                        if (!TextUtils.isEmpty(data.fivStarPercent)) {
                            String fivStarPercentStr = data.fivStarPercent.replace("%", "");
                            appraiseProgress.setProgress((int) DensityUtils.parsePercent(fivStarPercentStr));
                        }
                        // 保证金
                        depositValue.setText(data.accountMolecule);
                        depositTotal.setText("/" + String.valueOf(data.accountDenomin));
                        if (!TextUtils.isEmpty(data.BaseDepPercent)) {
                            String depositPercentStr = data.BaseDepPercent.replace("%", "");
                            depositProgress.setProgress((int) DensityUtils.parsePercent(depositPercentStr));
                        }

                        // 成就
                        cavalierName = DensityUtils.formatName(data.empRealName);
                        // The level code is written to both this screen's field and the shared
                        // AppConfig, so other screens see the value from the latest load.
                        AppConfig.empLevel = empLevel = data.empLevel;
                        baseScoreText.setText(String.valueOf(data.empPoint));
                        explainText.setText(String.valueOf(data.empExperience));
                        cavalierScoreText.setText(String.valueOf(data.empScore));// 骑士评分
                        nickNameText.setText(cavalierName);

                        starLevelText.setText(DensityUtils.formatName(data.empEvalLevel));
                        String cavalierGrade = "----";

                        // The tips row is made visible first, then hidden again for 3304, 3305 and
                        // any unlisted code.
                        findViewById(R.id.layout_achievement_tips).setVisibility(View.VISIBLE);
                        // Stays 0 for levels without a bundled avatar. It is used only when no
                        // stored photo URL exists.
                        int avatarResId = 0;

                        // Codes 3301, 3302 and 3303 each set a grade label, a tip, an avatar index
                        // and an avatar image. 3304 hides the tips row and the upgrade button and
                        // switches both titles. 3305 and unlisted codes hide the tips row, and
                        // unlisted codes keep the "----" label.
                        if (empLevel == 3301) {
                            cavalierGrade = "青铜骑士";

                            tipsText.setText("升级至白银骑士佣金增多");
                            avatarIndex = 1;
                            avatarResId = R.mipmap.ic_achievement_avatar_1;
                        } else if (empLevel == 3302) {
                            cavalierGrade = "白银骑士";
                            tipsText.setText("升级至黄金骑士佣金增多");
                            avatarIndex = 2;
                            avatarResId = R.mipmap.ic_achievement_avatar_2;
                        } else if (empLevel == 3303) {
                            cavalierGrade = "黄金骑士";
                            tipsText.setText("升级至龙骑士佣金增多");
                            avatarIndex = 3;
                            avatarResId = R.mipmap.ic_achievement_avatar_3;
                            orderTitle.setText("升级订单量");
                        } else if (empLevel == 3304) {
                            cavalierGrade = "龙骑士";
                            avatarResId = R.mipmap.ic_achievement_avatar_4;
                            findViewById(R.id.layout_achievement_tips).setVisibility(View.INVISIBLE);
                            updateButton.setVisibility(View.INVISIBLE);
                            updateButton.setSelected(false);
                            orderTitle.setText("维持订单量");
                            experienceTitle.setText("维持里程");
                        } else if (empLevel == 3305) {
                            cavalierGrade = "--骑士";
                            findViewById(R.id.layout_achievement_tips).setVisibility(View.INVISIBLE);
                        } else {
                            findViewById(R.id.layout_achievement_tips).setVisibility(View.INVISIBLE);
                        }

                        // A photo URL stored under the EMP_LOGO preference takes priority and is
                        // loaded as a circular image with R.mipmap.home_pho as placeholder. The
                        // level avatar is shown only when no URL is stored.
                        String cavalierPhotoUrl = ConstantPrefs.getPrefString(AchievementActivity.this,
                                "EMP_LOGO");
                        if (!TextUtils.isEmpty(cavalierPhotoUrl)) {
                            ApiRequests.loadCircleImage(AchievementActivity.this, avatarImage, cavalierPhotoUrl,
                                    R.mipmap.home_pho);
                        } else {
                            avatarImage.setImageResource(avatarResId);
                        }

                        // A non-empty dispMessage replaces any tip the level branch wrote; an
                        // empty one hides the tip text.
                        if (TextUtils.isEmpty(data.dispMessage)) {
                            tipsText.setVisibility(View.GONE);
                        } else {
                            tipsText.setVisibility(View.VISIBLE);
                            tipsText.setText(bean.data.dispMessage);
                        }

                        cavalierLevelText.setText(cavalierGrade);

                        // The button is selected only when every ring is at 100 or more and
                        // ButtonStatus equals "01". getProgress reads back the values set above,
                        // so a ring whose percent string was empty keeps its earlier progress in
                        // this test.
                        if (orderProgress.getProgress() >= 100 && experienceProgress.getProgress() >= 100
                                && appraiseProgress.getProgress() >= 100 && depositProgress.getProgress() >= 100) {
                            if ("01".equals(data.ButtonStatus)) {
                                updateButton.setSelected(true);
                            } else {
                                updateButton.setSelected(false);
                            }

                        } else {
                            updateButton.setSelected(false);
                        }

                        // Listeners are attached last, after empLevel, cavalierName, avatarIndex
                        // and the headings are filled. On the first load, no detail screen can
                        // open before those values exist.
                        bindClickListeners();
                    } else {
                        ToastUtils.showToast(AchievementActivity.this, bean.message);
                    }
                } else {
                    ToastUtils.showToast(AchievementActivity.this, "获取数据失败");
                }

                dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A network failure shows a fixed toast and dismisses the spinner. The views keep
                // their earlier content.
                ToastUtils.showToast(AchievementActivity.this, "网络错误");
                dismissLoading();
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The tips row and the explain button both open LevelExplainActivity with the level
            // and name. Only the tips row also passes avatarIndex as "index".
            case R.id.layout_achievement_tips:
                Intent intent = new Intent(AchievementActivity.this, LevelExplainActivity.class);
                intent.putExtra("index", avatarIndex);
                intent.putExtra("empLevel", empLevel);
                intent.putExtra("cavalierName", cavalierName);
                startActivity(intent);
                break;
            case R.id.btn_achievement_explain:
                Intent explainIntent = new Intent(AchievementActivity.this, LevelExplainActivity.class);
                explainIntent.putExtra("empLevel", empLevel);
                explainIntent.putExtra("cavalierName", cavalierName);
                startActivity(explainIntent);
                break;
            case R.id.btn_achievement_title:
                // Opens the mistake record screen with no extras.
                startActivity(new Intent(AchievementActivity.this, MistakeRecordActivity.class));
                break;
            // The three score buttons open the same introduction screen. They differ only in the
            // type code ("001", "002", "003"), the icon, and the title taken from the matching
            // heading.
            case R.id.btn_achievement_baseScore:
                Intent baseScoreIntent = new Intent(AchievementActivity.this,
                        AchievementIntroduceActivity.class);
                baseScoreIntent.putExtra("type", "001");
                baseScoreIntent.putExtra("icon", R.mipmap.icon_jifen);
                baseScoreIntent.putExtra("title", achievementTitle1.getText().toString());
                startActivity(baseScoreIntent);
                break;
            case R.id.btn_achievement_experience:
                Intent experienceIntent = new Intent(AchievementActivity.this, AchievementIntroduceActivity.class);
                experienceIntent.putExtra("type", "002");
                experienceIntent.putExtra("icon", R.mipmap.icon_jingyanzhi);
                experienceIntent.putExtra("title", achievementTitle2.getText().toString());
                startActivity(experienceIntent);
                break;
            case R.id.btn_achievement_cavalierScore:
                Intent cavalierIntent = new Intent(AchievementActivity.this, AchievementIntroduceActivity.class);
                cavalierIntent.putExtra("type", "003");
                cavalierIntent.putExtra("icon", R.mipmap.icon_cavalier_jifen);
                cavalierIntent.putExtra("title", achievementTitle3.getText().toString());
                startActivity(cavalierIntent);
                break;
            case R.id.btn_achievement_update:
                // An unselected button means the conditions checked after loading were not met, so
                // the tap does nothing.
                if (updateButton.isSelected()) {
                    // Clickability stays off until onFinished or onError runs, which stops
                    // repeated taps from sending several upgrade requests at once.
                    updateButton.setClickable(false);
                    ApiRequestParams params =
                            new ApiRequestParams(HttpAddressValues.BASE_URL + "employeeWork/upgradeEmpLevel.do");
                    params.addBodyParameter("emp_id", AppConfig.userId);
                    ApiRequests.getRequestFromActivity(this, params, new JsonCallback(this, params) {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            if (!canContinue) {
                                return;
                            }
                            // Deselected before the result is checked, so another upgrade needs a
                            // fresh load to select the button again.
                            updateButton.setSelected(false);
                            dismissLoading();
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // A missing errorcode field reads as -1. Like any code other than
                                // 100, it skips the dialog.
                                int errorCode = jsonObject.optInt("errorcode", -1);
                                if (errorCode == 100) {
                                    String levelStr = "";
                                    // Moves the local level one step, 3301 to 3302 to 3303 to
                                    // 3304, using the same labels as loadData. For any other code
                                    // the level stays as it was and the label stays empty.
                                    if (empLevel == 3301) {
                                        levelStr = "白银骑士";
                                        empLevel = 3302;
                                    } else if (empLevel == 3302) {
                                        levelStr = "黄金骑士";
                                        empLevel = 3303;
                                    } else if (empLevel == 3303) {
                                        levelStr = "龙骑士";
                                        empLevel = 3304;
                                    }
                                    AppConfig.empLevel = empLevel;
                                    // Example: from 3302 the text becomes "恭喜你成为黄金骑士" plus a
                                    // second line, and highlightText colours "黄金骑士" with the
                                    // orangeFontColor resource.
                                    String text = String.format("恭喜你成为%s\n更多佣金等着你哦！", levelStr);
                                    final CongratsDialog dialog = new CongratsDialog(AchievementActivity.this);
                                    dialog.show();
                                    dialog.setContentText(DensityUtils.highlightText(text, levelStr,
                                            ContextCompat.getColor(AchievementActivity.this, R.color.orangeFontColor)));
                                    // Confirm closes the dialog, then opens the level explanation
                                    // screen with the already-advanced empLevel.
                                    dialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();

                                            Intent intent = new Intent(AchievementActivity.this,
                                                    LevelExplainActivity.class);
                                            intent.putExtra("empLevel", empLevel);
                                            intent.putExtra("cavalierName", cavalierName);
                                            startActivity(intent);
                                        }
                                    });
                                    // Any dismissal, by confirm or otherwise, calls loadData. That
                                    // refreshes every ring and recomputes the button state from
                                    // the server.
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            loadData();
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                // A response that is not valid JSON is only printed as a stack
                                // trace. No dialog or toast appears.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFinished() {
                            super.onFinished();
                            // Restores the clickability that was switched off when the request
                            // started, and dismisses the spinner.
                            updateButton.setClickable(true);
                            dismissLoading();
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                            // Clickability is also restored here, so a failed request does not
                            // leave the button dead.
                            updateButton.setClickable(true);
                        }
                    });
                }

                break;
            case R.id.btn_achievement_title_back:
                // Closes the screen and returns to the previous activity.
                finish();
                break;
        }

    }
}
