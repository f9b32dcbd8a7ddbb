/*
 * Builds the pages of a swipeable pager from a list of LevelExplainBean.DataBean, one page per
 * entry. instantiateItem inflates a page and fills its score, name, title and description texts
 * from the bean at that index. It then picks images, accent colors, progress texts and the button
 * by the page index (0 to 4), combined with the bean's hasAchieve flag and empLevel. Pages whose
 * level is not reached are grayed by walking the page's view tree. setData swaps the list, and
 * because getItemPosition always returns POSITION_NONE, every page is rebuilt. Button taps go to
 * the LevelExplainClickCallBack supplied by the owner.
 */
package com.pt365.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pt365.common.Constants;
import com.pt365.common.bean.LevelExplainBean;
import com.pt365.utils.Util;
import com.fenvilin.pt.delivery.R;

import java.util.List;

/**
 * Styling is keyed to the page index, not to any field in the bean, so the list is expected in a
 * fixed order where indices 0 to 4 match the images chosen below; entries past index 4 only get
 * the shared texts.
 */
public class LevelExplainPagerAdapter extends PagerAdapter {

    /**
     * Used both to inflate each page and to convert the 11sp title size to pixels.
     */
    private Context mContext;
    /**
     * Backing list; it may be null, in which case getCount reports zero pages.
     */
    private List<LevelExplainBean.DataBean> list_adapter;
    /**
     * Optional listener; each button click checks it for null before calling it, so a null
     * listener makes taps do nothing.
     */
    private LevelExplainClickCallBack levelExplainClickCallBack;

    /**
     * Stores the list reference as given, without copying, so a later setData call clears this
     * same list object.
     */
    public LevelExplainPagerAdapter(Context mContext, List<LevelExplainBean.DataBean> list_adapter, LevelExplainClickCallBack levelExplainClickCallBack) {
        this.mContext = mContext;
        this.list_adapter = list_adapter;
        this.levelExplainClickCallBack = levelExplainClickCallBack;
    }

    public void setData(List<LevelExplainBean.DataBean> mDatas) {
        // Empties the previously held list in place before dropping it, so any other holder of
        // that list object sees it empty afterwards.
        if (list_adapter != null) {
            list_adapter.clear();
        }
        // The new list is kept by reference; notifyDataSetChanged together with POSITION_NONE from
        // getItemPosition makes the pager discard and re-instantiate all pages.
        list_adapter = mDatas;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list counts as no pages, so the pager can be set up before any data arrives.
        return list_adapter == null ? 0 : list_adapter.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough to match them.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent and attached explicitly; destroyItem later removes this same
        // view through the returned key.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_level_explain, null);
        container.addView(itemView);
        // Indexes the list directly; the pager only asks for positions below getCount, so the
        // index is in range for the current list.
        final LevelExplainBean.DataBean dataBean = list_adapter.get(position);
        // Root of the page's texts; setAllGray recurses from here when the level is not reached.
        LinearLayout layout_explain_item = (LinearLayout) itemView.findViewById(R.id.layout_explain_item);
        //头像
        ImageView img_item_cavalierAvatar = (ImageView) itemView.findViewById(R.id.img_item_cavalierAvatar);
        //骑士标识
        ImageView img_item_cavalierLevel = (ImageView) itemView.findViewById(R.id.img_item_cavalierLevel);
        //中部背景
        ImageView img_item_centerBg = (ImageView) itemView.findViewById(R.id.img_item_centerBg);
        //备注
        TextView txt_levelExplain_description = (TextView) itemView.findViewById(R.id.txt_levelExplain_description);
        //骑士名称
        final TextView txt_item_cavalierName = (TextView) itemView.findViewById(R.id.txt_item_cavalierName);
        //基础分
        TextView txt_item_base = (TextView) itemView.findViewById(R.id.txt_item_base);
        //超里程扣分
        TextView txt_item_over = (TextView) itemView.findViewById(R.id.txt_item_over);
        //配送订单
        TextView txt_order_number = (TextView) itemView.findViewById(R.id.txt_order_number);
        //累计里程
        TextView txt_mileage_number = (TextView) itemView.findViewById(R.id.txt_mileage_number);
        //维持单量
        TextView txt_keep_order_number = (TextView) itemView.findViewById(R.id.txt_keep_order_number);
        //维持里程
        TextView txt_keep_mileage_number = (TextView) itemView.findViewById(R.id.txt_keep_mileage_number);
        //累计五星好评
        TextView txt_fivestar_praiseive = (TextView) itemView.findViewById(R.id.txt_fivestar_praiseive);
        //个人账户
        TextView txt_deposit = (TextView) itemView.findViewById(R.id.txt_deposit);
        //维持等级布局
        final LinearLayout layout_keeep = (LinearLayout) itemView.findViewById(R.id.layout_keeep);
        //升级
        final ImageView btn_levelExplain = (ImageView) itemView.findViewById(R.id.btn_levelExplain);
        // The listener is attached on every page, but visibility is only set in branches where
        // empLevel matches that page's level constant; on other pages the button keeps the
        // visibility declared in the layout.
        btn_levelExplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (levelExplainClickCallBack != null) {
                    levelExplainClickCallBack.onLevelExplainClick();
                }
            }
        });

        // These three texts are filled on every page before the index-specific styling;
        // Util.handleString receives the raw bean values.
        txt_item_base.setText(Util.handleString(dataBean.basStaPoint));
        txt_item_over.setText(Util.handleString(dataBean.supMilDeduct));
        txt_item_cavalierName.setText(Util.handleString(dataBean.employeeName));


        ((TextView) itemView.findViewById(R.id.txt_levelExplain_bottomTitle)).setText(dataBean.upgradeCondition);
        ((TextView) itemView.findViewById(R.id.txt_levelExplain_basicTitle)).setText(Util.changePartTextSize(dataBean.basStaPointFirstNote + dataBean.basStaPointSeconNote, dataBean.basStaPointSeconNote, (int) Util.spToPx(mContext, 11)));
        ((TextView) itemView.findViewById(R.id.txt_levelExplain_overTitle)).setText(Util.changePartTextSize(dataBean.supMilDeductFirstNote + dataBean.supMilDeductSeconNote, dataBean.supMilDeductSeconNote, (int) Util.spToPx(mContext, 11)));

        // The description color is set here, before the branches; on not-reached pages the later
        // setAllGray pass overwrites it if this TextView lies under layout_explain_item.
        txt_levelExplain_description.setText(dataBean.NoteDetail);
        txt_levelExplain_description.setTextColor(Color.parseColor("#303030"));
        // Page 0 follows a three-way split. hasAchieve with empLevel equal to CAVALIER_LEVEL_1
        // shows current progress. hasAchieve at another level shows each target as fully met. No
        // hasAchieve shows only the targets. Pages 1 to 3 repeat this pattern with their own
        // constant, color and images.
        if (position == 0) {
            img_item_cavalierLevel.setImageResource(R.mipmap.ic_level_1_achieve);
            img_item_cavalierAvatar.setImageResource(R.mipmap.ic_level_explain_avatar1);
            // The keep-level rows are shown only on page 2; pages 0, 1 and 3 hide them, and page 4
            // leaves the layout's setting.
            layout_keeep.setVisibility(View.GONE);
            // Unlike pages 1 to 3, page 0 is never grayed: when not achieved, it keeps its normal
            // images and only shows the plain targets.
            if (dataBean.hasAchieve) {
                txt_item_base.setTextColor(Color.parseColor("#4aa8ff"));
                txt_item_over.setTextColor(Color.parseColor("#4aa8ff"));
                // Progress text is the label, a space, then Molecule/Denomin, and the Molecule
                // value is also passed to Util.changeTextColor with the accent color. Example:
                // orderDFont "A", orderMolecule 3 and orderDenomin 10 give "A 3/10", with "3" as
                // the part passed for coloring.
                if (dataBean.empLevel == Constants.CAVALIER_LEVEL_1) {
                    //循环星等级为当前等级的进度展现
                    txt_order_number.setText(Util.changeTextColor(dataBean.orderDFont + " " + dataBean.orderMolecule + "/" + dataBean.orderDenomin,
                            dataBean.orderMolecule, Color.parseColor("#4aa8ff")));
                    txt_fivestar_praiseive.setText(Util.changeTextColor(dataBean.fivSFont + " " + dataBean.fivStarMolecule + "/" + dataBean.fivStarDenomin,
                            dataBean.fivStarMolecule, Color.parseColor("#4aa8ff")));
                    txt_mileage_number.setText(Util.changeTextColor(dataBean.expDFont + " " + dataBean.expMolecule + "/" + dataBean.expDenomin,
                            dataBean.expMolecule, Color.parseColor("#4aa8ff")));
                    txt_deposit.setText(Util.changeTextColor(dataBean.accountDFont + " " + dataBean.accountMolecule + "/" + dataBean.accountDenomin,
                            dataBean.accountMolecule, Color.parseColor("#4aa8ff")));
                    // ButtonStatus must be non-null here, since equals is called on it; "01" and
                    // "02" pick the two button backgrounds, and any other value hides the button.
                    if (dataBean.ButtonStatus.equals("01")) {
                        btn_levelExplain.setVisibility(View.VISIBLE);
                        btn_levelExplain.setBackgroundResource(R.mipmap.btn_levelexplain_ok);
                    } else if (dataBean.ButtonStatus.equals("02")) {
                        btn_levelExplain.setVisibility(View.VISIBLE);
                        btn_levelExplain.setBackgroundResource(R.mipmap.wmztj_btn);
                    } else
                        btn_levelExplain.setVisibility(View.GONE);
                } else {
                    // Reached but not the current level: the target is used as both numerator and
                    // denominator, so orderDenomin 10 gives "A 10/10", with "10" as the part
                    // passed for coloring.
                    txt_order_number.setText(Util.changeTextColor(dataBean.orderDFont + " " + dataBean.orderDenomin + "/" + dataBean.orderDenomin,
                            dataBean.orderDenomin, Color.parseColor("#4aa8ff")));
                    txt_fivestar_praiseive.setText(Util.changeTextColor(dataBean.fivSFont + " " + dataBean.fivStarDenomin + "/" + dataBean.fivStarDenomin,
                            dataBean.fivStarDenomin, Color.parseColor("#4aa8ff")));
                    txt_mileage_number.setText(Util.changeTextColor(dataBean.expDFont + " " + dataBean.expDenomin + "/" + dataBean.expDenomin,
                            dataBean.expDenomin, Color.parseColor("#4aa8ff")));
                    txt_deposit.setText(Util.changeTextColor(dataBean.accountDFont + " " + dataBean.accountDenomin + "/" + dataBean.accountDenomin,
                            dataBean.accountDenomin, Color.parseColor("#4aa8ff")));
                }
            } else {
                // Not reached: only the label and target, joined by one space through
                // String.format, e.g. "A 10", with no accent color applied.
                txt_order_number.setText(String.format("%s %s", dataBean.orderDFont, dataBean.orderDenomin));
                txt_fivestar_praiseive.setText(String.format("%s %s", dataBean.fivSFont, dataBean.fivStarDenomin));
                txt_mileage_number.setText(String.format("%s %s", dataBean.expDFont, dataBean.expDenomin));
                txt_deposit.setText(String.format("%s %s", dataBean.accountDFont, dataBean.accountDenomin));
            }
        } else if (position == 1) {
            // Page 1 sets its avatar and level images first; the not-reached branch then replaces
            // both with the _no variants.
            img_item_cavalierAvatar.setImageResource(R.mipmap.ic_level_explain_avatar2);
            img_item_cavalierLevel.setImageResource(R.mipmap.ic_level_2_achieve);
            layout_keeep.setVisibility(View.GONE);
            if (dataBean.hasAchieve) {
                txt_item_base.setTextColor(Color.parseColor("#4972ff"));
                txt_item_over.setTextColor(Color.parseColor("#4972ff"));
                img_item_centerBg.setImageResource(R.mipmap.bg_level_explain_select_silver);
                // Same split as page 0, but compared with CAVALIER_LEVEL_2 and colored #4972ff.
                if (dataBean.empLevel == Constants.CAVALIER_LEVEL_2) {
                    //循环星等级为当前等级的进度展现
                    txt_order_number.setText(Util.changeTextColor(dataBean.orderDFont + " " + dataBean.orderMolecule + "/" + dataBean.orderDenomin,
                            dataBean.orderMolecule, Color.parseColor("#4972ff")));
                    txt_fivestar_praiseive.setText(Util.changeTextColor(dataBean.fivSFont + " " + dataBean.fivStarMolecule + "/" + dataBean.fivStarDenomin,
                            dataBean.fivStarMolecule, Color.parseColor("#4972ff")));
                    txt_mileage_number.setText(Util.changeTextColor(dataBean.expDFont + " " + dataBean.expMolecule + "/" + dataBean.expDenomin,
                            dataBean.expMolecule, Color.parseColor("#4972ff")));
                    txt_deposit.setText(Util.changeTextColor(dataBean.accountDFont + " " + dataBean.accountMolecule + "/" + dataBean.accountDenomin,
                            dataBean.accountMolecule, Color.parseColor("#4972ff")));
                    if (dataBean.ButtonStatus.equals("01")) {
                        btn_levelExplain.setVisibility(View.VISIBLE);
                        btn_levelExplain.setBackgroundResource(R.mipmap.btn_levelexplain_ok);
                    } else if (dataBean.ButtonStatus.equals("02")) {
                        btn_levelExplain.setVisibility(View.VISIBLE);
                        btn_levelExplain.setBackgroundResource(R.mipmap.wmztj_btn);
                    } else
                        btn_levelExplain.setVisibility(View.GONE);
                } else {
                    txt_order_number.setText(Util.changeTextColor(dataBean.orderDFont + " " + dataBean.orderDenomin + "/" + dataBean.orderDenomin,
                            dataBean.orderDenomin, Color.parseColor("#4972ff")));
                    txt_fivestar_praiseive.setText(Util.changeTextColor(dataBean.fivSFont + " " + dataBean.fivStarDenomin + "/" + dataBean.fivStarDenomin,
                            dataBean.fivStarDenomin, Color.parseColor("#4972ff")));
                    txt_mileage_number.setText(Util.changeTextColor(dataBean.expDFont + " " + dataBean.expDenomin + "/" + dataBean.expDenomin,
                            dataBean.expDenomin, Color.parseColor("#4972ff")));
                    txt_deposit.setText(Util.changeTextColor(dataBean.accountDFont + " " + dataBean.accountDenomin + "/" + dataBean.accountDenomin,
                            dataBean.accountDenomin, Color.parseColor("#4972ff")));
                }
            } else {
                // Grays every TextView under the page root first; the texts set afterwards keep
                // that gray because setText does not change the color.
                setAllGray(layout_explain_item);
                img_item_cavalierLevel.setImageResource(R.mipmap.ic_level_2_achieve_no);
                img_item_cavalierAvatar.setImageResource(R.mipmap.ic_level_explain_avatar_no);
                img_item_centerBg.setImageResource(R.mipmap.bg_level_explain_unselect);

                txt_order_number.setText(String.format("%s %s", dataBean.orderDFont, dataBean.orderDenomin));
                txt_fivestar_praiseive.setText(String.format("%s %s", dataBean.fivSFont, dataBean.fivStarDenomin));
                txt_mileage_number.setText(String.format("%s %s", dataBean.expDFont, dataBean.expDenomin));
                txt_deposit.setText(String.format("%s %s", dataBean.accountDFont, dataBean.accountDenomin));
            }
        } else if (position == 2) {
            img_item_cavalierAvatar.setImageResource(R.mipmap.ic_level_explain_avatar3);
            img_item_cavalierLevel.setImageResource(R.mipmap.ic_level_3_achieve);
            // Page 2 is the only page that shows the keep-level rows, so each of its branches also
            // fills txt_keep_order_number and txt_keep_mileage_number.
            layout_keeep.setVisibility(View.VISIBLE);
            if (dataBean.hasAchieve) {
                txt_item_base.setTextColor(Color.parseColor("#fe844b"));
                txt_item_over.setTextColor(Color.parseColor("#fe844b"));
                img_item_centerBg.setImageResource(R.mipmap.bg_level_explain_select_gold);
                if (dataBean.empLevel == Constants.CAVALIER_LEVEL_3) {
                    //循环星等级为当前等级的进度展现
                    txt_order_number.setText(Util.changeTextColor(dataBean.orderDFont + " " + dataBean.orderMolecule + "/" + dataBean.orderDenomin,
                            dataBean.orderMolecule, Color.parseColor("#fe844b")));
                    txt_fivestar_praiseive.setText(Util.changeTextColor(dataBean.fivSFont + " " + dataBean.fivStarMolecule + "/" + dataBean.fivStarDenomin,
                            dataBean.fivStarMolecule, Color.parseColor("#fe844b")));
                    txt_mileage_number.setText(Util.changeTextColor(dataBean.expDFont + " " + dataBean.expMolecule + "/" + dataBean.expDenomin,
                            dataBean.expMolecule, Color.parseColor("#fe844b")));
                    txt_deposit.setText(Util.changeTextColor(dataBean.accountDFont + " " + dataBean.accountMolecule + "/" + dataBean.accountDenomin,
                            dataBean.accountMolecule, Color.parseColor("#fe844b")));
                    // The keep rows reuse orderMolecule and expMolecule as numerators against
                    // empLevelPro and empLevelProMileage. Example: orderMolecule 3 and empLevelPro
                    // 20 give the label followed by "3/20", with "3" passed for coloring.
                    txt_keep_order_number.setText(Util.changeTextColor("维持单量: " + dataBean.orderMolecule + "/" + dataBean.empLevelPro, dataBean.orderMolecule, Color.parseColor("#fe844b")));
                    txt_keep_mileage_number.setText(Util.changeTextColor("维持里程: " + dataBean.expMolecule + "/" + dataBean.empLevelProMileage, dataBean.expMolecule, Color.parseColor("#fe844b")));
                    if (dataBean.ButtonStatus.equals("01")) {
                        btn_levelExplain.setVisibility(View.VISIBLE);
                        btn_levelExplain.setBackgroundResource(R.mipmap.btn_levelexplain_ok);
                    } else if (dataBean.ButtonStatus.equals("02")) {
                        btn_levelExplain.setVisibility(View.VISIBLE);
                        btn_levelExplain.setBackgroundResource(R.mipmap.wmztj_btn);
                    } else
                        btn_levelExplain.setVisibility(View.GONE);
                } else {
                    txt_order_number.setText(Util.changeTextColor(dataBean.orderDFont + " " + dataBean.orderDenomin + "/" + dataBean.orderDenomin,
                            dataBean.orderDenomin, Color.parseColor("#fe844b")));
                    txt_fivestar_praiseive.setText(Util.changeTextColor(dataBean.fivSFont + " " + dataBean.fivStarDenomin + "/" + dataBean.fivStarDenomin,
                            dataBean.fivStarDenomin, Color.parseColor("#fe844b")));
                    txt_mileage_number.setText(Util.changeTextColor(dataBean.expDFont + " " + dataBean.expDenomin + "/" + dataBean.expDenomin,
                            dataBean.expDenomin, Color.parseColor("#fe844b")));
                    txt_deposit.setText(Util.changeTextColor(dataBean.accountDFont + " " + dataBean.accountDenomin + "/" + dataBean.accountDenomin,
                            dataBean.accountDenomin, Color.parseColor("#fe844b")));
                    // Reached but not current: the keep rows show empLevelPro/empLevelPro, in the
                    // same way the other rows show their target twice.
                    txt_keep_order_number.setText(Util.changeTextColor("维持单量: " + dataBean.empLevelPro + "/" + dataBean.empLevelPro, dataBean.empLevelPro, Color.parseColor("#fe844b")));
                    txt_keep_mileage_number.setText(Util.changeTextColor("维持里程: " + dataBean.empLevelProMileage + "/" + dataBean.empLevelProMileage, dataBean.empLevelProMileage, Color.parseColor("#fe844b")));
                }
            } else {
                setAllGray(layout_explain_item);
                img_item_cavalierLevel.setImageResource(R.mipmap.ic_level_3_achieve_no);
                img_item_cavalierAvatar.setImageResource(R.mipmap.ic_level_explain_avatar_no);
                img_item_centerBg.setImageResource(R.mipmap.bg_level_explain_unselect);
                txt_order_number.setText(String.format("%s %s", dataBean.orderDFont, dataBean.orderDenomin));
                txt_fivestar_praiseive.setText(String.format("%s %s", dataBean.fivSFont, dataBean.fivStarDenomin));
                txt_mileage_number.setText(String.format("%s %s", dataBean.expDFont, dataBean.expDenomin));
                txt_deposit.setText(String.format("%s %s", dataBean.accountDFont, dataBean.accountDenomin));
                // Not reached: the keep rows show only the label and the target, matching the
                // plain format of the other rows.
                txt_keep_order_number.setText(String.format("%s %s", "维持单量:", dataBean.empLevelPro));
                txt_keep_mileage_number.setText(String.format("%s %s", "维持里程:", dataBean.empLevelProMileage));
            }
        } else if (position == 3) {
            img_item_cavalierAvatar.setImageResource(R.mipmap.ic_level_explain_avatar4);
            img_item_cavalierLevel.setImageResource(R.mipmap.ic_level_4_achieve);
            layout_keeep.setVisibility(View.GONE);
            if (dataBean.hasAchieve) {
                txt_item_base.setTextColor(Color.parseColor("#fd4975"));
                txt_item_over.setTextColor(Color.parseColor("#fd4975"));
                img_item_centerBg.setImageResource(R.mipmap.bg_level_explain_select_loong);
                if (dataBean.empLevel == Constants.CAVALIER_LEVEL_4) {
                    //循环星等级为当前等级的进度展现
                    txt_order_number.setText(Util.changeTextColor(dataBean.orderDFont + " " + dataBean.orderMolecule + "/" + dataBean.orderDenomin,
                            dataBean.orderMolecule, Color.parseColor("#fd4975")));
                    txt_fivestar_praiseive.setText(Util.changeTextColor(dataBean.fivSFont + " " + dataBean.fivStarMolecule + "/" + dataBean.fivStarDenomin,
                            dataBean.fivStarMolecule, Color.parseColor("#fd4975")));
                    txt_mileage_number.setText(Util.changeTextColor(dataBean.expDFont + " " + dataBean.expMolecule + "/" + dataBean.expDenomin,
                            dataBean.expMolecule, Color.parseColor("#fd4975")));
                    txt_deposit.setText(Util.changeTextColor(dataBean.accountDFont + " " + dataBean.accountMolecule + "/" + dataBean.accountDenomin,
                            dataBean.accountMolecule, Color.parseColor("#fd4975")));
                    // At its own level, page 3 always hides the button, so ButtonStatus is not
                    // read on this page.
                    btn_levelExplain.setVisibility(View.GONE);
                } else {
                    txt_order_number.setText(Util.changeTextColor(dataBean.orderDFont + " " + dataBean.orderDenomin + "/" + dataBean.orderDenomin,
                            dataBean.orderDenomin, Color.parseColor("#fd4975")));
                    txt_fivestar_praiseive.setText(Util.changeTextColor(dataBean.fivSFont + " " + dataBean.fivStarDenomin + "/" + dataBean.fivStarDenomin,
                            dataBean.fivStarDenomin, Color.parseColor("#fd4975")));
                    txt_mileage_number.setText(Util.changeTextColor(dataBean.expDFont + " " + dataBean.expDenomin + "/" + dataBean.expDenomin,
                            dataBean.expDenomin, Color.parseColor("#fd4975")));
                    txt_deposit.setText(Util.changeTextColor(dataBean.accountDFont + " " + dataBean.accountDenomin + "/" + dataBean.accountDenomin,
                            dataBean.accountDenomin, Color.parseColor("#fd4975")));
                }
            } else {
                // Page 3 uses its own grayed avatar image rather than the shared one used by pages
                // 1 and 2.
                setAllGray(layout_explain_item);
                img_item_cavalierLevel.setImageResource(R.mipmap.ic_level_4_achieve_no);
                img_item_cavalierAvatar.setImageResource(R.mipmap.ic_level_explain_avatar4_no);
                img_item_centerBg.setImageResource(R.mipmap.bg_level_explain_unselect);
                txt_order_number.setText(String.format("%s %s", dataBean.orderDFont, dataBean.orderDenomin));
                txt_fivestar_praiseive.setText(String.format("%s %s", dataBean.fivSFont, dataBean.fivStarDenomin));
                txt_mileage_number.setText(String.format("%s %s", dataBean.expDFont, dataBean.expDenomin));
                txt_deposit.setText(String.format("%s %s", dataBean.accountDFont, dataBean.accountDenomin));
            }
        } else if (position == 4) {
            // Page 4 sets only images and, when not reached, grays the texts; its progress texts
            // and keep rows stay as inflated, and its avatar is replaced only when the level is
            // not reached.
            img_item_cavalierLevel.setImageResource(R.mipmap.ic_level_5_achieve);
            // Reached: only the center background changes; no accent colors or progress texts are
            // applied on this page.
            if (dataBean.hasAchieve) {
                img_item_centerBg.setImageResource(R.mipmap.bg_level_explain_select);
            } else {
                // Grays every TextView under layout_explain_item, including those filled above
                // with the bean's values.
                setAllGray(layout_explain_item);
                img_item_cavalierAvatar.setImageResource(R.mipmap.ic_level_explain_default);
                img_item_centerBg.setImageResource(R.mipmap.bg_level_explain_unselect);
            }
        }

        // The page view is returned as the key that isViewFromObject and destroyItem expect.
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view added in instantiateItem; the key is the page view itself, so the cast
        // is to View.
        container.removeView((View) object);
    }

    /**
     * 将所有文字设置成灰色
     */
    private void setAllGray(ViewGroup layout_explain_item) {
        // Depth-first walk over every descendant of the given group.
        for (int i = 0; i < layout_explain_item.getChildCount(); i++) {
            View itemView = layout_explain_item.getChildAt(i);
            // ViewGroup is checked first so that containers are descended into; any TextView
            // subclass, such as Button, is grayed, while ImageViews and other non-text views are
            // left unchanged.
            if (itemView instanceof ViewGroup) {
                setAllGray((ViewGroup) itemView);
            } else if (itemView instanceof TextView) {
                ((TextView) itemView).setTextColor(Color.parseColor("#999999"));
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and re-create all pages on
        // notifyDataSetChanged. This is needed because page content depends on both the index and
        // the list, and no existing page is updated in place.
        return POSITION_NONE;
    }

    /**
     * Implemented by the owner and passed to the constructor; the call carries no page index or
     * bean, only the fact that a page's button was tapped.
     */
    public interface LevelExplainClickCallBack {
        void onLevelExplainClick();
    }
}
