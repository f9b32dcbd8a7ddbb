/*
 * Builds the pages of a pager that shows one level-explanation card per LevelExplainBean.DataBean
 * entry, and sends taps on the card's upgrade button to an OnUpgradeListener. instantiateItem
 * inflates a new card for each page and fills it from its entry. When the entry's empLevel equals
 * its ruleLevel, the card is drawn in a highlighted style with level-specific colors and images;
 * otherwise it is drawn in gray. destroyItem removes that same view, and getItemPosition makes
 * every data change rebuild all cards. One AskDialog field is shared by all cards and holds
 * whichever confirmation dialog was created last.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pt365.common.bean.LevelExplainBean;

import java.util.List;
import android.support.v4.view.PagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.annotation.NonNull;

public class LevelExplainAdapter extends PagerAdapter {
    private Context mContext;
    private List<LevelExplainBean.DataBean> dataList;
    /**
     * May be null; both upgrade paths check it before calling onConfirm.
     */
    private OnUpgradeListener listener;
    /**
     * Shared across every page, so it refers only to the most recently created dialog, whichever
     * card created it.
     */
    private AskDialog upgradeDialog;

    public LevelExplainAdapter(Context context, List<LevelExplainBean.DataBean> dataList, OnUpgradeListener listener) {
        mContext = context;
        this.dataList = dataList;
        this.listener = listener;
    }

    /**
     * The old list object is emptied in place before the new one is stored, so a caller still
     * holding it sees it become empty. If list is the same object already held, it is cleared
     * first and the pager ends up with no pages. Passing null also gives zero pages.
     */
    public void setData(List<LevelExplainBean.DataBean> list) {
        if (this.dataList != null) {
            this.dataList.clear();
        }
        this.dataList = list;
        // Because getItemPosition returns POSITION_NONE, this call makes the pager destroy and
        // re-instantiate every visible page.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager never calls instantiateItem on it.
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new card is inflated for every page and never reused. It is added to the container
        // first and returned at the end as the page's key object, which isViewFromObject compares
        // by identity.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_level_explain, null);
        container.addView(view);
        LevelExplainBean.DataBean bean = dataList.get(position);
        ImageView iv_cavalierAvatar = view.findViewById(R.id.img_item_cavalierAvatar);
        ImageView iv_cavalierLevel = view.findViewById(R.id.img_item_cavalierLevel);
        ImageView iv_centerBg = view.findViewById(R.id.img_item_centerBg);

        TextView txt_description = view.findViewById(R.id.txt_levelExplain_description);
        TextView txt_cavalierName = view.findViewById(R.id.txt_item_cavalierName);

        // 骑士服务费(基础部分)
        TextView txt_basicTitle = view.findViewById(R.id.txt_levelExplain_basicTitle);
        // 升级条件标题(底部)
        TextView txt_bottomTitle = view.findViewById(R.id.txt_levelExplain_bottomTitle);
        // 骑士服务费(超出部分)
        TextView txt_overTitle = view.findViewById(R.id.txt_levelExplain_overTitle);
        // 骑士服务费 基础部分金额
        TextView txt_base = view.findViewById(R.id.txt_item_base);
        // 骑士服务费 超出部分金额
        TextView txt_over = view.findViewById(R.id.txt_item_over);
        // 订单量
        TextView txt_orderNumber = view.findViewById(R.id.txt_order_number);
        // 里程(km)
        TextView txt_mileageNumber = view.findViewById(R.id.txt_mileage_number);
        // 维持单量
        TextView txt_keepOrderNumber = view.findViewById(R.id.txt_keep_order_number);
        // 维持等级规则(底部)
        TextView txt_keepRule = view.findViewById(R.id.txt_levelExplain_keepLevelRule);
        // 维持里程
        TextView txt_keepMileageNumber = view.findViewById(R.id.txt_keep_mileage_number);
        // 五星好评
        TextView txt_fiveStar = view.findViewById(R.id.txt_fivestar_praiseive);
        // 基础押金
        TextView txt_deposit = view.findViewById(R.id.txt_deposit);

        //维持等级 五星好评 基础押金
        TextView txt_keep_fiveStar = view.findViewById(R.id.txt_keep_fiveStar);
        TextView txt_keep_deposit = view.findViewById(R.id.txt_keep_deposit);

        //当前等级信息外框
        LinearLayout layout_levelNow = view.findViewById(R.id.layout_level_now);
        LinearLayout layout_levelNow2 = view.findViewById(R.id.layout_level_now2);

        //维持等级规则外框
        LinearLayout layout_keep_standard = view.findViewById(R.id.layout_keep);
        LinearLayout layout_keep_standard2 = view.findViewById(R.id.layout_keep2);

        //升级点击按钮
        TextView txt_btn = view.findViewById(R.id.btn_levelExplain);
        //底部提示语
        TextView litle_tip = view.findViewById(R.id.tv_levelExplain_bottomTip);

        // The bottom tip is shown only when assessmentDate is non-empty.
        if (TextUtils.isEmpty(bean.assessmentDate)) {
            litle_tip.setVisibility(View.GONE);
        } else {
            litle_tip.setVisibility(View.VISIBLE);
            litle_tip.setText(bean.assessmentDate);
        }

        int nowLevel = bean.ruleLevel;

        // saveConditionTitle alone decides whether the keep-rule title and both keep frames are
        // visible. The same check later gates filling the keep texts, so hidden keep rows are left
        // unfilled.
        if (!TextUtils.isEmpty(bean.saveConditionTitle)) {
            txt_keepRule.setVisibility(View.VISIBLE);
            txt_keepRule.setText(bean.saveConditionTitle);
            layout_keep_standard.setVisibility(View.VISIBLE);
            layout_keep_standard2.setVisibility(View.VISIBLE);
        } else {
            txt_keepRule.setVisibility(View.GONE);
            layout_keep_standard.setVisibility(View.GONE);
            layout_keep_standard2.setVisibility(View.GONE);
        }

        // For ruleLevel 3304, both current-level frames and the upgrade-condition title are
        // hidden, whether or not this card is the rider's current level.
        if (nowLevel == 3304) {
            layout_levelNow.setVisibility(View.GONE);
            layout_levelNow2.setVisibility(View.GONE);
            txt_bottomTitle.setVisibility(View.GONE);

        } else {
            layout_levelNow.setVisibility(View.VISIBLE);
            layout_levelNow2.setVisibility(View.VISIBLE);
            txt_bottomTitle.setVisibility(View.VISIBLE);

        }

        TextView tips = view.findViewById(R.id.tips);
        // There is no else branch, so when levelMessage is empty, tips keeps whatever visibility
        // the layout gives it.
        if (!TextUtils.isEmpty(bean.levelMessage)) {
            tips.setVisibility(View.VISIBLE);
            tips.setText(bean.levelMessage);
        }

        txt_base.setText(DensityUtils.safeText(bean.rebateBaseKmValue));
        txt_over.setText(DensityUtils.safeText(bean.rebateOverKmValue));

        txt_cavalierName.setText(DensityUtils.safeText(bean.employeeName));
        txt_bottomTitle.setText(bean.upConditionTitle);

        //骑士服务费（基础）
        TextView levelExplain_title = view.findViewById(R.id.txt_levelExplain_basicTitle);
        // levelExplain_title looks up the same id as txt_basicTitle, so both names refer to one
        // view. The SIZE span covers only the "(基础部分)" suffix, sized to 11dp converted to pixels
        // and cast to int. The color set later on txt_basicTitle still applies to this spanned
        // text.
        ClickableTextHelper.INSTANCE
                .with(levelExplain_title, "骑士服务费(基础部分)").span(new ClickableTextSpan(
                "(基础部分)", ClickableTextSpan.SpanType.SIZE, (int) DensityUtils.dpToPx(mContext, 11.0F), false))
                .apply();

        //骑士服务费（超出）
        TextView levelExplain_OvertTitle = view.findViewById(R.id.txt_levelExplain_overTitle);
        ClickableTextHelper.INSTANCE
                .with(levelExplain_OvertTitle, "骑士服务费(超出部分)").span(new ClickableTextSpan(
                "(超出部分)", ClickableTextSpan.SpanType.SIZE, (int) DensityUtils.dpToPx(mContext, 11.0F), false))
                .apply();

        //等级说明文本
        txt_description.setText(bean.taskNote);

        // avatarId ends up in iv_cavalierLevel, and levelId ends up in iv_cavalierAvatar, but only
        // in the gray branch. Both stay 0, and bgId stays the unselected background, when no case
        // below matches.
        int avatarId = 0;
        int levelId = 0;
        //背景图片id
        int bgId = R.mipmap.bg_level_explain_unselect;
        //高亮文字颜色
        int txtColor = Color.parseColor("#4aa8ff");
        // This dark color is always overwritten by one of the two branches below.
        txt_description.setTextColor(Color.parseColor("#303030"));

        //select当前等级，没有select为下一等级
        if (bean.empLevel == bean.ruleLevel) {
            // ruleLevel picks the highlight color, badge, avatar and background for the
            // current-level card. A ruleLevel outside the four cases keeps the default blue, badge
            // id 0, the unselected background and whatever avatar image the layout provides.
            switch (bean.ruleLevel) {
                case 3301:
                    txtColor = Color.parseColor("#4aa8ff");
                    avatarId = R.mipmap.ic_level_1_achieve;
                    iv_cavalierAvatar.setImageResource(R.mipmap.ic_level_explain_avatar1);
                    bgId = R.mipmap.bg_level_explain_select;
                    break;
                case 3302:
                    txtColor = Color.parseColor("#4972ff");
                    avatarId = R.mipmap.ic_level_2_achieve;
                    iv_cavalierAvatar.setImageResource(R.mipmap.ic_level_explain_avatar2);
                    bgId = R.mipmap.bg_level_explain_select_silver;
                    break;
                case 3303:
                    txtColor = Color.parseColor("#fe844b");
                    avatarId = R.mipmap.ic_level_3_achieve;
                    iv_cavalierAvatar.setImageResource(R.mipmap.ic_level_explain_avatar3);
                    bgId = R.mipmap.bg_level_explain_select_gold;
                    break;
                case 3304:
                    txtColor = Color.parseColor("#fd4975");
                    avatarId = R.mipmap.ic_level_4_achieve;
                    iv_cavalierAvatar.setImageResource(R.mipmap.ic_level_explain_avatar4);
                    bgId = R.mipmap.bg_level_explain_select_loong;
                    break;
            }
            // Labels and body texts use mainFontColor. Each condition line below colors only its
            // value with txtColor through a COLOR span. For example, upConditionOrderNum "50"
            // under case 3302 gives "订单量:50" with only "50" in #4972ff.
            int txtColor2 = ContextCompat.getColor(mContext, R.color.mainFontColor);
            txt_cavalierName.setTextColor(txtColor2);

            txt_basicTitle.setTextColor(txtColor2);
            txt_overTitle.setTextColor(txtColor2);
            txt_base.setTextColor(txtColor2);
            txt_over.setTextColor(txtColor2);
            txt_description.setTextColor(txtColor2);
            txt_bottomTitle.setTextColor(txtColor2);

            // 订单量
            ClickableTextHelper.INSTANCE
                    .with(txt_orderNumber, String.format("订单量:%s", bean.upConditionOrderNum)).span(new ClickableTextSpan(
                    bean.upConditionOrderNum, ClickableTextSpan.SpanType.COLOR, txtColor, false))
                    .apply();

            // 五星好评
            ClickableTextHelper.INSTANCE
                    .with(txt_fiveStar, String.format("五星好评:%s", bean.upConditionFiveStar)).span(new ClickableTextSpan(
                    bean.upConditionFiveStar, ClickableTextSpan.SpanType.COLOR, txtColor, false))
                    .apply();

            // 里程(km)
            ClickableTextHelper.INSTANCE
                    .with(txt_mileageNumber, String.format("总里程:%s", bean.upConditionDistance)).span(new ClickableTextSpan(
                    bean.upConditionDistance, ClickableTextSpan.SpanType.COLOR, txtColor, false))
                    .apply();

            // 基础押金
            ClickableTextHelper.INSTANCE
                    .with(txt_deposit, String.format("基础押金:%s", bean.upConditionAmount)).span(new ClickableTextSpan(
                    bean.upConditionAmount, ClickableTextSpan.SpanType.COLOR, txtColor, false))
                    .apply();

            // 有维持条件时才显示维持规则
            if (!TextUtils.isEmpty(bean.saveConditionTitle)) {
                // The keep-rule title takes the main font color, and the keep values reuse the
                // same level color as the upgrade conditions.
                int titleColor = ContextCompat.getColor(mContext, R.color.mainFontColor);
                txt_keepRule.setTextColor(titleColor);

                // 维持单量
                ClickableTextHelper.INSTANCE
                        .with(txt_keepOrderNumber, String.format("维持单量:%s", bean.saveConditionOrderNum)).span(new ClickableTextSpan(
                        bean.saveConditionOrderNum, ClickableTextSpan.SpanType.COLOR, txtColor, false))
                        .apply();

                // 维持里程
                ClickableTextHelper.INSTANCE
                        .with(txt_keepMileageNumber, String.format("维持里程:%s", bean.saveConditionDistance)).span(new ClickableTextSpan(
                        bean.saveConditionDistance, ClickableTextSpan.SpanType.COLOR, txtColor, false))
                        .apply();

                // 五星好评
                ClickableTextHelper.INSTANCE
                        .with(txt_keep_fiveStar, String.format("五星好评:%s", bean.saveConditionFiveStar)).span(new ClickableTextSpan(
                        bean.saveConditionFiveStar, ClickableTextSpan.SpanType.COLOR, txtColor, false))
                        .apply();

                // 基础押金
                ClickableTextHelper.INSTANCE
                        .with(txt_keep_deposit, String.format("基础押金:%s", bean.saveConditionAmount)).span(new ClickableTextSpan(
                        bean.saveConditionAmount, ClickableTextSpan.SpanType.COLOR, txtColor, false))
                        .apply();
            }

            //如果等级为龙骑士不显示升级按钮
            if (bean.ruleLevel == 3304) {
                // No upgrade button is shown for 3304, so getLevelName is never asked for the
                // level after it.
                txt_btn.setVisibility(View.GONE);
            } else {
                //01--满足条件--点击升级按钮
                if ("01".equals(bean.buttonStatus)) {
                    // The label names the next level from empLevel. For example, empLevel 3302
                    // gives "点此升级为黄金骑士". Selected and enabled together give the button its active
                    // look and let it deliver clicks.
                    txt_btn.setVisibility(View.VISIBLE);
                    txt_btn.setSelected(true);
                    txt_btn.setText(String.format("点此升级为%s", getLevelName(String.valueOf(bean.empLevel))));
                    txt_btn.setEnabled(true);

                } else if ("02".equals(bean.buttonStatus)) {   //02--不满条件-按钮不可点击
                    txt_btn.setVisibility(View.VISIBLE);
                    // A disabled button does not deliver onClick, so the listener set below never
                    // fires for "02".
                    txt_btn.setSelected(false);
                    txt_btn.setText("您还未满足升级条件继续努力吧！");
                    txt_btn.setEnabled(false);
                } else {
                    // Any other buttonStatus, including null, hides the button.
                    txt_btn.setVisibility(View.GONE);
                }
            }

        } else {
            // A card that is not the rider's current level gets gray badge and avatar images. 3304
            // has its own gray avatar, and an unmatched level gets the generic gray avatar with
            // badge id 0.
            switch (bean.ruleLevel) {
                case 3301:
                    levelId = R.mipmap.ic_level_explain_avatar_no;
                    avatarId = R.mipmap.ic_level_1_achieve_no;
                    break;
                case 3302:
                    levelId = R.mipmap.ic_level_explain_avatar_no;
                    avatarId = R.mipmap.ic_level_2_achieve_no;
                    break;
                case 3303:
                    levelId = R.mipmap.ic_level_explain_avatar_no;
                    avatarId = R.mipmap.ic_level_3_achieve_no;
                    break;
                case 3304:
                    levelId = R.mipmap.ic_level_explain_avatar4_no;
                    avatarId = R.mipmap.ic_level_4_achieve_no;
                    break;
                default:
                    levelId = R.mipmap.ic_level_explain_avatar_no;
                    avatarId = 0;
            }
            //整体改变颜色
            int colorGray = ContextCompat.getColor(mContext, R.color.grayFontColor);

            txt_cavalierName.setTextColor(colorGray);
            txt_keepRule.setTextColor(colorGray);
            txt_basicTitle.setTextColor(colorGray);
            txt_overTitle.setTextColor(colorGray);
            txt_base.setTextColor(colorGray);
            txt_over.setTextColor(colorGray);
            txt_description.setTextColor(colorGray);
            txt_bottomTitle.setTextColor(colorGray);

            txt_orderNumber.setTextColor(colorGray);
            txt_fiveStar.setTextColor(colorGray);
            txt_mileageNumber.setTextColor(colorGray);
            txt_deposit.setTextColor(colorGray);

            txt_keepOrderNumber.setTextColor(colorGray);
            txt_keepMileageNumber.setTextColor(colorGray);
            txt_keep_fiveStar.setTextColor(colorGray);
            txt_keep_deposit.setTextColor(colorGray);
            // In this branch the condition texts below are plain strings with no spans, so the
            // whole line stays gray. The keep lines use a full-width colon, unlike the highlighted
            // branch.
            iv_cavalierAvatar.setImageResource(levelId);

            // 订单量
            txt_orderNumber.setText(String.format("订单量:%s", bean.upConditionOrderNum));
            // 五星好评
            txt_fiveStar.setText(String.format("五星好评:%s", bean.upConditionFiveStar));
            // 里程(km)
            txt_mileageNumber.setText(String.format("总里程:%s", bean.upConditionDistance));
            // 基础押金
            txt_deposit.setText(String.format("基础押金:%s", bean.upConditionAmount));
            // 有维持条件时才显示维持规则
            if (!TextUtils.isEmpty(bean.saveConditionTitle)) {
                // 维持单量
                txt_keepOrderNumber.setText(String.format("维持单量：%s", bean.saveConditionOrderNum));
                // 维持里程
                txt_keepMileageNumber.setText(String.format("维持里程：%s", bean.saveConditionDistance));
                // 五星好评
                txt_keep_fiveStar.setText(String.format("五星好评：%s", bean.saveConditionFiveStar));
                // 基础押金
                txt_keep_deposit.setText(String.format("基础押金：%s", bean.saveConditionAmount));
            }
        }

        // These two images are set after both branches, so the ids chosen in either branch apply
        // here.
        iv_cavalierLevel.setImageResource(avatarId);
        iv_centerBg.setImageResource(bgId);
        //按钮点击事件
        txt_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With alertFlag set, the rider must confirm alertText first. The dialog is not
                // cancelable, so only its two buttons close it.
                if (bean.alertFlag) {
                    // Each tap creates a new dialog and overwrites the shared field, dropping the
                    // reference to any earlier one.
                    upgradeDialog = new AskDialog(mContext);
                    upgradeDialog.setConfirmText("马上升级");
                    upgradeDialog.setCancelText("稍后再说");
                    upgradeDialog.setCancelable(false);
                    upgradeDialog.show();
                    // The content is set after show(), so the dialog's views already exist when
                    // the text is applied.
                    upgradeDialog.setContent(bean.alertText);
                    upgradeDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                // onConfirm runs before the dialog is dismissed, so the listener
                                // sees the dialog still showing.
                                listener.onConfirm();
                            }
                            if (upgradeDialog != null) {
                                upgradeDialog.dismiss();
                            }
                        }
                    });
                    upgradeDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (upgradeDialog != null) {
                                upgradeDialog.dismiss();
                            }
                        }
                    });
                } else {
                    // Without alertFlag the upgrade goes straight to the listener. Any dialog
                    // still held in the shared field, even one opened from another card, is
                    // dismissed as well.
                    if (listener != null) {
                        listener.onConfirm();
                    }
                    if (upgradeDialog != null) {
                        upgradeDialog.dismiss();
                    }
                }

            }
        });
        return view;
    }

    /**
     * 获取升级后的等级名称
     */
    private String getLevelName(String code) {
        // code always comes from String.valueOf of an int, so parseInt does not throw here. Codes
        // other than 3301 to 3303, including 3304, return an empty string.
        String levelName = "";
        if (Integer.parseInt(code) == 3301) {
            levelName = "白银骑士";
        } else if (Integer.parseInt(code) == 3302) {
            levelName = "黄金骑士";
        } else if (Integer.parseInt(code) == 3303) {
            levelName = "龙骑士";
        }
        return levelName;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        // The object is the view instantiateItem returned, so this removes exactly that card.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE，刷新时重建所有页面
        return -2;
    }

    /**
     * 点击升级
     */
    public interface OnUpgradeListener {
        /**
         * 点击确定键
         */
        void onConfirm();

    }
}
