/*
 * Binds a list of score-log entries to rows that show a title, a description and a point value,
 * each colored from the entry's color fields, plus an optional button labeled from the entry's
 * remark. The owner must call setOrderID and setOrderFlag before a button is tapped, since the
 * click handler reads those fields at tap time and forwards them to the screen it opens. The
 * entry's operateUser picks which of three screens a tap launches. Rows are recycled through an
 * ItemHolder kept in each view's tag, so the button's visibility and listener are set on both
 * branches of every bind.
 */
package com.pt365.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pt365.activity.AppealResultActivity;
import com.pt365.activity.ChangeAppealActivity;
import android.app.Activity;
import com.pt365.activity.ReportAbnormalActiviy;
import com.pt365.common.BaseBean;
import com.pt365.common.bean.OrderCompleteBean;
import com.pt365.common.http.HttpAddressValues;
import com.pt365.common.http.HttpCallback;
import com.pt365.common.http.HttpCommonParams;
import com.pt365.common.http.HttpUtil;
import com.fenvilin.pt.delivery.ToastUtils;
import com.pt365.utils.Util;
import com.fenvilin.pt.delivery.R;

import java.util.List;

/**
 * 订单完成情况列表的adapter
 */
public class OrderCompleteAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, resolve the fallback gray and start the screens opened by the button.
     */
    private Context mContext;
    /**
     * Held by reference, not copied; getCount treats null as empty, but getItem and getView assume
     * a non-null list.
     */
    private List<OrderCompleteBean.DataBean.ChildrenLogBean> list_adapter;
    /**
     * 订单ID
     **/
    private String orderID;
    /**
     * 订单标记
     **/
    private String orderFlag;

    public OrderCompleteAdapter(Context mContext, List<OrderCompleteBean.DataBean.ChildrenLogBean> list_adapter) {
        this.mContext = mContext;
        this.list_adapter = list_adapter;
    }

    @Override
    public int getCount() {
        return list_adapter == null ? 0 : list_adapter.size();
    }

    @Override
    public Object getItem(int position) {
        return list_adapter.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder mHolder;
        // Inflates with the parent for layout params but without attaching, as the list attaches
        // the row itself; recycled views reuse the holder stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_complete, parent, false);
            mHolder = new ItemHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ItemHolder) convertView.getTag();
        }

        // Final so the click listener below captures this row's entry, not whichever row the view
        // shows later.
        final OrderCompleteBean.DataBean.ChildrenLogBean data = list_adapter.get(position);
        String remark = Util.handleString(data.remark);

        mHolder.txt_orderComplete_item_title.setText(Util.handleString(data.content));
        mHolder.txt_orderComplete_item_description.setText(Util.handleString(data.subPoint));

        // The button background must be a GradientDrawable, or this cast throws
        // ClassCastException.
        GradientDrawable myGrad = (GradientDrawable) mHolder.btn_orderComplete_item_appeal.getBackground();
        try{
            // rightColor is parsed as given, without the '#' that stringToColor adds, and every
            // exception, null included, is swallowed so the background keeps its current color;
            // "#FF8800" tints it, while "FF8800" leaves it unchanged.
            myGrad.setColor(Color.parseColor(data.rightColor));
        }catch (Exception e){}


        // The raw remark decides visibility while the shown text is the handled copy; INVISIBLE
        // keeps the button's space in the layout, and clearing the listener stops a recycled view
        // from keeping the previous row's handler.
        if (TextUtils.isEmpty(data.remark)) {
            mHolder.btn_orderComplete_item_appeal.setVisibility(View.INVISIBLE);
            mHolder.btn_orderComplete_item_appeal.setOnClickListener(null);
        } else {
            mHolder.btn_orderComplete_item_appeal.setText(remark);
            mHolder.btn_orderComplete_item_appeal.setVisibility(View.VISIBLE);

            mHolder.btn_orderComplete_item_appeal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // "0" opens the abnormal-report screen flagged as a mistake record, "1" opens
                    // the change-appeal screen, and any other value, null included, opens the
                    // appeal-result screen.
                    if ("0".equals(data.operateUser)) {
                        //交易误差
                        intent = new Intent(mContext, ReportAbnormalActiviy.class);
                        // This branch uses the key "orderID" while the other two use "orderId";
                        // each must match what its target screen reads.
                        intent.putExtra("orderID", orderID);
                        intent.putExtra("step", data.dispatchStatus);
                        intent.putExtra("orderFlag", orderFlag);
                        intent.putExtra("isMistakeRecord", true);
                    } else if ("1".equals(data.operateUser)) {
                        intent = new Intent(mContext, ChangeAppealActivity.class);
                        intent.putExtra("orderId", orderID);
                        intent.putExtra("orderStatus", data.dispatchStatus);
                        intent.putExtra("content", data.content);
                        intent.putExtra("score", data.empPoint);
                        intent.putExtra("orderFlag", orderFlag);
                    } else {
                        //申诉结果
                        intent = new Intent(mContext, AppealResultActivity.class);
                        intent.putExtra("orderId", orderID);
                        intent.putExtra("orderStatus", data.dispatchStatus);
                        intent.putExtra("content", data.content);
                        intent.putExtra("score", data.empPoint);
                        // checkContent carries the entry's employeeId and checkDate its
                        // operateDate.
                        intent.putExtra("checkContent", data.employeeId);
                        intent.putExtra("checkDate", data.operateDate);
                        // Only "2" yields the success status text; any other value reaching this
                        // branch, such as "3" or null, yields the failure text.
                        if ("2".equals(data.operateUser)) {
                            intent.putExtra("checkStatus", "申诉成功");
                        } else {
                            intent.putExtra("checkStatus", "申诉失败");
                        }
                    }
                    // orderID and orderFlag are read here at tap time, so values set after the row
                    // was bound still apply.
                    mContext.startActivity(intent);
                }
            });
        }

        mHolder.txt_orderComplete_item_detail.setText(Util.handleString(data.empPoint));


        //后台若传递了整体字段的ColorNumber，则使用这个
        String color = Util.handleString(data.color);
        // A six-character color overrides both sides, e.g. "336699" makes title and detail
        // #336699; any other length, such as an eight-digit value, falls through to leftColor for
        // the title and rightColor for the detail, each turning gray if it does not parse.
        if (!TextUtils.isEmpty(color) && color.length() == 6) {
            int textColor = stringToColor(data.color);
            mHolder.txt_orderComplete_item_title.setTextColor(textColor);
            mHolder.txt_orderComplete_item_detail.setTextColor(textColor);
        }
        //如果只是用了左右字段的ColorNumber，则使用这个
        else {
            int leftTextColor = stringToColor(data.leftColor);
            int rightTextColor = stringToColor(data.rightColor);

            mHolder.txt_orderComplete_item_title.setTextColor(leftTextColor);
            mHolder.txt_orderComplete_item_detail.setTextColor(rightTextColor);
        }


        return convertView;
    }


    /**
     * Expects bare hex such as "FF0000", which becomes #FF0000; any value Color.parseColor
     * rejects, including null turned into "#null", gives the gray resource.
     */
    private int stringToColor(String color) {
        int textColor;
        try {
            textColor = Color.parseColor("#" + color);
        } catch (IllegalArgumentException e) {
            //颜色表达式不正确，则取默认灰色
            textColor = ContextCompat.getColor(mContext, R.color.grayFontColor);
        }
        return textColor;
    }

    /**
     * Caches the four views found once per inflated row so rebinding skips repeated lookups.
     */
    private class ItemHolder {
        /**
         * 订单节点标题，以及所占分数
         **/
        private TextView txt_orderComplete_item_title, txt_orderComplete_item_detail;
        /**
         * 申诉按钮
         **/
        private TextView btn_orderComplete_item_appeal;
        /**
         * 完成情况描述
         **/
        private TextView txt_orderComplete_item_description;

        ItemHolder(View itemView) {
            txt_orderComplete_item_title = itemView.findViewById(R.id.txt_orderComplete_item_title);
            txt_orderComplete_item_detail = itemView.findViewById(R.id.txt_orderComplete_item_detail);
            btn_orderComplete_item_appeal = itemView.findViewById(R.id.btn_orderComplete_item_appeal);
            txt_orderComplete_item_description = itemView.findViewById(R.id.txt_orderComplete_item_description);
        }
    }

    /**
     * Posts an appeal for this order at the given status; on errorcode 100 it marks the row as
     * appealed and refreshes the list. mContext must be an Activity or the cast
     * throws.
     */
    private void appeal(String orderStatus, int position) {

        HttpCommonParams httpCommonParams = new HttpCommonParams(HttpAddressValues.APP_INTERFACE_SERVER_ADDRESS + "mEmployeeScoreLog/updateRepresenta.do");
        httpCommonParams.addBodyParameter("orderId", orderID);
        httpCommonParams.addBodyParameter("orderStatus", orderStatus);
        HttpUtil.doPost((Activity) mContext, httpCommonParams, new HttpCallback((Activity) mContext, httpCommonParams) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The result is handled only when the inherited canContinue flag is true after
                // super.onSuccess has run.
                if (canContinue) {
                    BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                    if (null != baseBean) {
                        if (baseBean.errorcode == 100) {
                            // position is the row index at call time; the flag is written on that
                            // list entry.
                            list_adapter.get(position).hasAppeal = true;
                            ToastUtils.showToast(mContext, "申诉成功");

                        } else {
                            ToastUtils.showToast(mContext, baseBean.message);
                        }
                    } else {
                        ToastUtils.showToast(mContext, "提交失败，请重试");
                    }
                    // Refreshes the rows on every handled outcome, success or not.
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Read by the click handler at tap time, so no refresh is needed after setting it.
     */
    public void setOrderFlag(String orderFlag) {
        this.orderFlag = orderFlag;
    }

    /**
     * Like orderFlag, read only when a button is tapped.
     */
    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
