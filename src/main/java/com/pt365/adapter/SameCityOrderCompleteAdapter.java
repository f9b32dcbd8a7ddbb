/*
 * Binds each completed-order log entry to one list row: a title, a description, a score detail and
 * an optional appeal button. The title and detail take text colors parsed from hex strings in the
 * entry. The button's background is tinted per row, and its label comes from the entry's remark
 * text. Tapping the button opens one of two activities through startActivityForResult on the
 * hosting Activity. The intent carries the order id and order flag, which must be set through the
 * two setters before any tap.
 */
package com.pt365.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pt365.activity.ChangeAppealActivity;
import android.app.Activity;
import com.pt365.activity.ReportAbnormalActiviy;
import com.pt365.common.bean.OrderCompleteDetailBean;
import com.pt365.utils.Util;
import com.fenvilin.pt.delivery.R;

import java.util.List;

public class SameCityOrderCompleteAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Both values are only copied into intent extras when the appeal button is tapped, and they
     * stay null unless setOrderFlag and setOrderID have been called.
     */
    private String orderFlag,orderID;

    //数据集
    private List<OrderCompleteDetailBean.OrderCompleteItemBean> list_adapter;

    /**
     * The list reference is kept without copying, so edits the caller makes to it show up after
     * notifyDataSetChanged, and getList_adapter returns this same list.
     */
    public SameCityOrderCompleteAdapter(Context context, List<OrderCompleteDetailBean.OrderCompleteItemBean> beans) {
        mContext = context;
        list_adapter = beans;
    }


    @Override
    public int getCount() {
        // A null list yields zero rows, so getView and getItem are never asked for a position.
        return list_adapter == null ? 0 : list_adapter.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemHolder mHolder;
        // A recycled row reuses its holder from the tag, so every field set below must be set on
        // each bind, or the previous row's values would remain.
        if(convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_complete,parent,false);
            mHolder = new ItemHolder(convertView);
            convertView.setTag(mHolder);
        }else {
            mHolder = (ItemHolder) convertView.getTag();
        }

        // The remark drives both whether the button is visible and what it reads.
        final OrderCompleteDetailBean.OrderCompleteItemBean data = list_adapter.get(position);

        final String remark = Util.handleString(data.childrenLogContext);

        mHolder.txt_orderComplete_item_title.setText(Util.handleString(data.childrenLogTitle));
        mHolder.txt_orderComplete_item_description.setText(Util.handleString(data.childrenLogNote));
        //申诉按钮的背景颜色
        // A missing background or a malformed color string throws; the exception is swallowed so
        // the button keeps the layout's default background color.
        try{
            // The background is rebuilt from the state captured when the view was inflated, and
            // mutate gives this row its own drawable. The setColor call below then tints only this
            // button, not other views that share the same background resource.
            GradientDrawable myGrad = (GradientDrawable)mHolder.appealBackground.newDrawable().mutate();
            mHolder.btn_orderComplete_item_appeal.setBackgroundDrawable(myGrad);
            String childrenLogRightColor = data.childrenLogRightColor;
            // A value such as "#FF8800" is parsed as it is, while "FF8800" gets the "#" added
            // first. An empty value leaves the fresh drawable's own color.
            if(!TextUtils.isEmpty(childrenLogRightColor)){
                if(childrenLogRightColor.startsWith("#")){
                    myGrad.setColor(Color.parseColor(data.childrenLogRightColor));
                }else {
                    myGrad.setColor(Color.parseColor("#" + data.childrenLogRightColor));
                }
            }
        }catch (Exception err){

        }

        //申诉按钮的显示
        if (TextUtils.isEmpty(remark)) {
            // INVISIBLE keeps the button's space in the layout. Clearing the listener stops a
            // recycled row from still opening the previous entry's screen.
            mHolder.btn_orderComplete_item_appeal.setVisibility(View.INVISIBLE);
            mHolder.btn_orderComplete_item_appeal.setOnClickListener(null);
        } else {
            mHolder.btn_orderComplete_item_appeal.setText(remark);
            mHolder.btn_orderComplete_item_appeal.setVisibility(View.VISIBLE);
            mHolder.btn_orderComplete_item_appeal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the remark equals this fixed literal, the change-appeal screen opens with
                    // request code 18 and the existing score and content. Otherwise the report
                    // screen opens with request code 17. The two branches use different extra keys
                    // ("orderId" and "orderStatus" versus "orderID" and "step"), so each must
                    // match its own receiving activity. mContext must be an Activity or the cast
                    // throws.
                    if("已申诉".equals(data.childrenLogContext)){
                        Intent intent = new Intent(mContext,ChangeAppealActivity.class);
                        intent.putExtra("orderId",orderID);
                        intent.putExtra("childrenLogId",data.childrenLogId);
                        intent.putExtra("orderStatus",data.childrenLogDispatchStatus);
                        intent.putExtra("content",data.childrenLogPointContext);
                        intent.putExtra("score",data.childrenLogPoint);
                        intent.putExtra("orderFlag",orderFlag);
                        intent.putExtra("appealPosition",position);
                        ((Activity) mContext).startActivityForResult(intent, 18);
                        return;
                    }
                    Intent intent = new Intent(mContext,ReportAbnormalActiviy.class);
                    intent.putExtra("childrenLogId",data.childrenLogId);
                    intent.putExtra("orderID",orderID);
                    intent.putExtra("step",data.childrenLogDispatchStatus);
                    intent.putExtra("orderFlag",orderFlag);
                    intent.putExtra("isMistakeRecord",true);
                    // The row position is passed back as appealPosition together with the log id.
                    intent.putExtra("appealPosition",position);
                    ((Activity) mContext).startActivityForResult(intent, 17);
                }
            });
        }

        mHolder.txt_orderComplete_item_detail.setText(Util.handleString(data.childrenLogPoint));

        // A six-character color such as "FF6600" styles the title and the detail alike as #FF6600.
        // Any other length, including empty, falls back to separate left and right colors.
        String color = Util.handleString(data.childrenLogColor);
        if(TextUtils.isEmpty(color) || color.length()!=6){
            int leftTextColor = stringToColor(data.childrenLogLeftColor);
            int rightTextColor = stringToColor(data.childrenLogRightColor);
            mHolder.txt_orderComplete_item_title.setTextColor(leftTextColor);
            mHolder.txt_orderComplete_item_detail.setTextColor(rightTextColor);
        }else {
            int textColor = stringToColor(data.childrenLogColor);
            mHolder.txt_orderComplete_item_title.setTextColor(textColor);
            mHolder.txt_orderComplete_item_detail.setTextColor(textColor);
        }

        return convertView;
    }

    /**
     * 颜色字符串转颜色
     */
    private int stringToColor(String color){
        int textColor;
        try {
            // A "#" is always prepended, so input must be bare hex: "FF8800" gives #FF8800. Null
            // input throws in concat, and a malformed string throws in parseColor. In both cases
            // the result is grayFontColor.
            textColor = Color.parseColor("#".concat(color));
        }catch (IllegalArgumentException | NullPointerException e){
            textColor = ContextCompat.getColor(mContext, R.color.grayFontColor);
        }
        return textColor;
    }

    private class ItemHolder{
        private TextView txt_orderComplete_item_title;
        private TextView txt_orderComplete_item_description;
        private TextView txt_orderComplete_item_detail;
        private TextView btn_orderComplete_item_appeal;
        private Drawable.ConstantState appealBackground;
        ItemHolder(View itemView){
            txt_orderComplete_item_title = (TextView) itemView.findViewById(R.id.txt_orderComplete_item_title);
            txt_orderComplete_item_detail = (TextView) itemView.findViewById(R.id.txt_orderComplete_item_detail);
            btn_orderComplete_item_appeal = (TextView) itemView.findViewById(R.id.btn_orderComplete_item_appeal);
            Drawable background = btn_orderComplete_item_appeal.getBackground();
            // The background state is captured once, when the holder is built, so every rebind
            // starts from the layout's original background rather than a tint from an earlier row.
            // It is null when the layout gives the button no background.
            appealBackground = background == null ? null : background.getConstantState();
            txt_orderComplete_item_description = (TextView) itemView.findViewById(R.id.txt_orderComplete_item_description);
        }
    }

    public void setOrderFlag(String orderFlag){
        this.orderFlag = orderFlag;
    }

    public void setOrderID(String orderID){
        this.orderID = orderID;
    }

    /**
     * Returns the live list passed to the constructor, not a copy.
     */
    public List<OrderCompleteDetailBean.OrderCompleteItemBean> getList_adapter() {
        return list_adapter;
    }
}
