/*
 * Shows deduction records. Each row has a red-highlighted total, a time and a nested list of
 * mistake entries, and one entry view is inflated into the row's LinearLayout for every mistake on
 * each bind. Entry colours arrive as colour strings in the bean and are applied with
 * Color.parseColor. Each entry's button opens one of three screens, chosen by appealCode and
 * appealCancel, and passes the order and mistake fields as intent extras. The row's order-detail
 * button opens the order screen.
 */
package com.pt365.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pt365.activity.AppealResultActivity;
import com.pt365.activity.ChangeAppealActivity;
import com.pt365.activity.PartActivityP243MyOrder;
import com.pt365.activity.ReportAbnormalActiviy;
import com.pt365.common.bean.MistakeBean;
import com.pt365.utils.Util;
import com.fenvilin.pt.delivery.R;

import java.util.ArrayList;
import java.util.List;

public class MistakeListAdapter extends BaseAdapter  {
    private Context mContext;
    private List<MistakeBean.MistakeItemBean> list_adapter;

    /**
     * The list is kept by reference, so later changes to the caller's list appear in this adapter.
     * A null list is treated as empty by getCount().
     */
    public MistakeListAdapter(Context mContext, List<MistakeBean.MistakeItemBean> list_adapter) {
        this.mContext = mContext;
        this.list_adapter=list_adapter;
    }

    @Override
    public int getCount() {
        return list_adapter==null?0:list_adapter.size();
    }

    @Override
    public Object getItem(int position) {
        return list_adapter.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MistakeItemHolder mHolder;
        if(view==null){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_mistake_list, null);
            mHolder=new MistakeItemHolder(view);
            view.setTag(mHolder);
        }else{
            mHolder=(MistakeItemHolder)view.getTag();
        }

        MistakeBean.MistakeItemBean itemBean=list_adapter.get(i);
        // Builds the sentence "扣除" + sum + "基本分" and passes it, with the sum substring and red, to
        // Util.changeTextColor. For sum "2" the text is "扣除2基本分".
        mHolder.txt_item_mistakeList_sum.setText(Util.changeTextColor("扣除".concat(itemBean.sum).concat("基本分"),itemBean.sum,Color.RED));
        mHolder.txt_item_mistakeList_time.setText(itemBean.time);
        // A recycled row still holds the entry views of the item it showed before, so they are
        // cleared before the new entries are added.
        mHolder.layout_item_mistakeList.removeAllViews();
        // Entry views are inflated fresh for each mistake on every bind and are never recycled.
        for (MistakeBean.MistakeItemBean.Mistake mistake : itemBean.mistakeList) {
            View addView = LayoutInflater.from(mContext).inflate(R.layout.item_mistake, null);
            TextView txt_mistakeItem_content = (TextView) addView.findViewById(R.id.txt_mistakeItem_content);
            TextView txt_mistakeItem_sum = (TextView) addView.findViewById(R.id.txt_mistakeItem_sum);
            TextView btn_mistakeItem_submit = (TextView) addView.findViewById(R.id.btn_mistakeItem_submit);
            // mutate() gives this button its own drawable instance, so setting its colour does not
            // repaint other views that share the same background resource. The cast requires the
            // background to be a GradientDrawable.
            GradientDrawable myGrad = (GradientDrawable) btn_mistakeItem_submit.getBackground().mutate();
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, such
            // as an empty value.
            myGrad.setColor(Color.parseColor(mistake.rightBackColor));
            btn_mistakeItem_submit.setText(mistake.subButtonText);

            txt_mistakeItem_content.setTextColor(Color.parseColor(mistake.leftTextColor));
            txt_mistakeItem_sum.setTextColor(Color.parseColor(mistake.centerTextColor));
            txt_mistakeItem_content.setText(mistake.typesEvaluations);
            txt_mistakeItem_sum.setText(mistake.typesSubPoint);

            mHolder.layout_item_mistakeList.addView(addView);
            // The entry was inflated without a parent, so it has layout params only after addView,
            // where LinearLayout supplies its defaults. The 5dp top margin is set on those params
            // afterwards.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) addView.getLayoutParams();
            params.topMargin=(int) Util.dipToPx(mContext,5.0F);
            addView.setLayoutParams(params);

            // Set inside the loop with the row's orderId, so each pass replaces the listener set
            // by the previous pass.
            mHolder.btn_item_orderDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order screen receives the id under the key "orderID".
                    Intent intent=new Intent(mContext, PartActivityP243MyOrder.class);
                    intent.putExtra("orderID", itemBean.orderId);
                    mContext.startActivity(intent);
                }
            });

            btn_mistakeItem_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // appealCode "0" opens the report screen. Otherwise, appealCancel "00" or
                    // appealCode "1" opens the appeal-edit screen, and anything else opens the
                    // result screen. The report screen takes "orderID", while the other two take
                    // "orderId".
                    if ("0".equals(mistake.appealCode))// 申诉按钮
                    {
                        intent = new Intent(mContext, ReportAbnormalActiviy.class);
                        intent.putExtra("orderID", itemBean.orderId);// 订单id
                        intent.putExtra("step", mistake.dispatcStatus);// 订单状态
                        intent.putExtra("orderFlag", mistake.orderFlag);
                        intent.putExtra("isMistakeRecord", true);
                    } else if ("00".equals(mistake.appealCancel) || "1".equals(mistake.appealCode)) // 修改申诉
                    {
                        intent = new Intent(mContext, ChangeAppealActivity.class);
                        intent.putExtra("orderId", itemBean.orderId);
                        intent.putExtra("orderStatus", mistake.dispatcStatus);
                        intent.putExtra("content", mistake.typesEvaluations);
                        intent.putExtra("score", mistake.typesSubPoint);
                        intent.putExtra("checkStatus", mistake.subButtonText);
                        intent.putExtra("checkContent", mistake.checkContent);
                        intent.putExtra("checkDate", mistake.checkDate);
                        intent.putExtra("orderFlag", mistake.orderFlag);
                        intent.putExtra("childrenLogId",mistake.childrenLogId);
                    } else // 申诉结果
                    {

                        intent = new Intent(mContext, AppealResultActivity.class);
                        intent.putExtra("orderId", itemBean.orderId);
                        intent.putExtra("orderStatus", mistake.dispatcStatus);
                        intent.putExtra("content", mistake.typesEvaluations);
                        intent.putExtra("score", mistake.typesSubPoint);
                        intent.putExtra("checkStatus", mistake.subButtonText);
                        intent.putExtra("checkContent", mistake.checkContent);
                        intent.putExtra("checkDate", mistake.checkDate);
                    }
                    // Set for all three targets, so the first branch's earlier put of the same
                    // value is simply overwritten.
                    intent.putExtra("isMistakeRecord", true);
                    mContext.startActivity(intent);
                }
            });
        }

        return view;
    }
    public List<MistakeBean.MistakeItemBean> getList_adapter() {
        // Creates an empty list when none was supplied, so callers can always add items to the
        // list the adapter reads.
        if(list_adapter==null)
            list_adapter=new ArrayList<>();
        return list_adapter;
    }

    /**
     * Caches the row-level views once per inflated row; the nested entry views are looked up
     * separately for each entry.
     */
    private class MistakeItemHolder{
        private LinearLayout layout_item_mistakeList;
        private TextView txt_item_mistakeList_time;
        private TextView txt_item_mistakeList_sum;
        private TextView btn_item_orderDetail;

        MistakeItemHolder(View v){
            layout_item_mistakeList=(LinearLayout)v.findViewById(R.id.layout_item_mistakeList);
            txt_item_mistakeList_time=(TextView)v.findViewById(R.id.txt_item_mistakeList_time);
            txt_item_mistakeList_sum=(TextView)v.findViewById(R.id.txt_item_mistakeList_sum);
            btn_item_orderDetail=(TextView)v.findViewById(R.id.btn_item_orderDetail);
        }
    }
}
