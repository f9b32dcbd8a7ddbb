/*
 * Lists users registered through invitations. Each row shows the invitee's phone with a role
 * label, the orders counted toward the reward and the cash earned. When AppConfig.empType differs
 * from Constants.ALL_TIME_CAVALIER, both figures are also shown against their limits. Rows use
 * InviteRecordHolder, cached in each row view's tag.
 */
package com.pt365.adapter;

import com.fenvilin.pt.delivery.AppConfig;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pt365.common.AppSession;
import com.pt365.common.Constants;
import com.fenvilin.pt.delivery.BaseListAdapter;
import com.pt365.common.bean.InviteRecordListBean;
import com.pt365.utils.Util;
import com.fenvilin.pt.delivery.R;

import java.util.List;

/**
 * 邀请注册用户记录
 */
public class InviteRecordListAdapter extends BaseListAdapter<InviteRecordListBean.InviteRecordBean> {


    public InviteRecordListAdapter(Context mContext, List<InviteRecordListBean.InviteRecordBean> dataList) {
        super(mContext, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InviteRecordHolder mHolder;
        if (convertView == null) {
            // Inflates the row only when there is no view to recycle; later calls read the holder
            // back from the tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_invite_record, null);
            mHolder = new InviteRecordHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (InviteRecordHolder) convertView.getTag();
        }
        InviteRecordListBean.InviteRecordBean inviteRecordBean = this.dataList.get(position);
        String inviteUser;
        // userType "1702" labels the phone with "骑士"; any other value, including null, uses "用户".
        // For example, phone "138…" with userType "1702" shows "138… 骑士".
        if ("1702".equals(inviteRecordBean.userType)) {
            inviteUser = Util.handleString(inviteRecordBean.userPhone) + " " + "骑士";
        } else {
            inviteUser = Util.handleString(inviteRecordBean.userPhone) + " " + "用户";
        }
        mHolder.txt_item_invite_user.setText(inviteUser);
        String rightTextOrderLeft = Util.handleString(inviteRecordBean.rewardCntTotal);//注册奖励订单数
        String rightTextMoneyLeft = Util.handleString(inviteRecordBean.rewardCashTotal);//共获得奖励
        // Unless empType matches ALL_TIME_CAVALIER, each figure is written as "earned/limit". The
        // "/limit" suffix is passed to Util.changeTextColor along with color #303030. For example,
        // rewardCntTotal "3" and limitOrderCount "10" give "3/10", with "/10" as the colored part.
        if (!Constants.ALL_TIME_CAVALIER.equals(AppConfig.empType)) {
            String rightTextOrderRight = "/" + Util.handleString(inviteRecordBean.limitOrderCount);//注册奖励订单数目标
            mHolder.txt_item_invite_order.setText(Util.changeTextColor(rightTextOrderLeft + rightTextOrderRight, rightTextOrderRight, Color.parseColor("#303030")));
            String rightTextMoneyRight = "/" + Util.handleString(inviteRecordBean.limitBalance);//共获得奖励目标
            mHolder.txt_item_invite_money.setText(Util.changeTextColor(rightTextMoneyLeft + rightTextMoneyRight, rightTextMoneyRight, Color.parseColor("#303030")));
        } else {
            // For ALL_TIME_CAVALIER only the earned totals are shown, with no limit part.
            mHolder.txt_item_invite_order.setText(rightTextOrderLeft);
            mHolder.txt_item_invite_money.setText(rightTextMoneyLeft);
        }

        return convertView;
    }

    private class InviteRecordHolder {
        private TextView txt_item_invite_user, txt_item_invite_order, txt_item_invite_money;

        InviteRecordHolder(View root) {
            txt_item_invite_user = root.findViewById(R.id.txt_item_invite_user);
            txt_item_invite_order = root.findViewById(R.id.txt_item_invite_order);
            txt_item_invite_money = root.findViewById(R.id.txt_item_invite_money);
        }
    }
}
