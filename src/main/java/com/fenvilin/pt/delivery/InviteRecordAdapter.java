/*
 * Shows one invite record per list row: each row names the invited phone number with a role label
 * and shows the order count and reward amount that invite produced. getView reuses recycled row
 * views through a holder kept in the view's tag, then fills the three texts from the record at
 * that position. AppConfig.empType decides whether the counts carry a "/limit" suffix.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pt365.common.bean.InviteRecordListBean;

import java.util.List;

/**
 * 邀请及裂变
 * 邀请记录
 */
public class InviteRecordAdapter extends BaseListAdapter<InviteRecordListBean.InviteRecordBean> {
    public InviteRecordAdapter(Context context, List<InviteRecordListBean.InviteRecordBean> dataList) {
        super(context, dataList);
    }

    /**
     * Inflates a row only when no recycled view is passed in, and stores the holder in the tag so
     * later calls skip the findViewById lookups.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InviteViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_invite_record, null);
            holder = new InviteViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (InviteViewHolder) convertView.getTag();
        }
        InviteRecordListBean.InviteRecordBean record = dataList.get(position);
        //1702 - 骑士  其他 - 用户
        String userPhone = "";
        // Any userType other than "1702", including null, falls to the 用户 label.
        if ("1702".equals(record.userType)){
            userPhone = DensityUtils.safeText(record.userPhone) + " 骑士";
        }else {
            userPhone = DensityUtils.safeText(record.userPhone) + " 用户";
        }
        holder.userText.setText(userPhone);
        String orderNum = DensityUtils.safeText(record.rewardCntTotal);
        String amount = DensityUtils.safeText(record.rewardCashTotal);
        // Unless AppConfig.empType equals "1701", counts are shown as "total/limit". For
        // example, rewardCntTotal "3" and limitOrderCount "10" give "3/10", and the "/10" part
        // goes to colorSuffix with #303030.
        if (!"1701".equals(AppConfig.empType)){
            String item2Txt = "/" + DensityUtils.safeText(record.limitOrderCount);
            orderNum += item2Txt;
            holder.orderText.setText(DensityUtils.colorSuffix(orderNum, item2Txt, Color.parseColor("#303030")));
            String item3Txt = "/" + DensityUtils.safeText(record.limitBalance);
            amount += item3Txt;
            holder.moneyText.setText(DensityUtils.colorSuffix(amount, item3Txt, Color.parseColor("#303030")));
        }else {
            // Here the plain totals are shown with no limit and no colored suffix.
            holder.orderText.setText(orderNum);
            holder.moneyText.setText(amount);
        }

        return convertView;
    }

    /**
     * Holds the three row texts, looked up once per inflated row.
     */
    class InviteViewHolder {
        //注册用户
        private TextView userText;
        //邀请单量
        private TextView orderText;
        //邀请金额
        private TextView moneyText;

        InviteViewHolder(View view) {
            userText = view.findViewById(R.id.txt_item_invite_user);
            orderText = view.findViewById(R.id.txt_item_invite_order);
            moneyText = view.findViewById(R.id.txt_item_invite_money);
        }
    }
}
