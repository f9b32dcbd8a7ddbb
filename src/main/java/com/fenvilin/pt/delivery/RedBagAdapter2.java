/*
 * Shows withdrawal records as numbered rows, each with a tip that shows whether the red packet has
 * arrived, is counting down, or can be drawn now. Tapping a drawable tip posts that row's cashId
 * to the lottery endpoint. On errorcode 100, the adapter marks matching records in dataList as
 * redBagDrawn, greys the tapped tip and shows the response data in a TipDialog, so rows rebuilt
 * later keep the drawn state.
 */
package com.fenvilin.pt.delivery;

import com.alibaba.fastjson.JSONArray;

import com.alibaba.fastjson.JSON;

import com.alibaba.fastjson.JSONObject;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pt365.common.http.HttpAddressValues;

import org.xutils.common.Callback;

/**
 * Lists withdrawal records from a JSONArray. dataList stays null until setDataList is called, and
 * getCount reports 0 until then.
 */
public class RedBagAdapter2 extends BaseAdapter {
    private Context mContext;
    /**
     * Shared by getView and the request callback, which writes redBagDrawn into these JSONObjects.
     */
    private JSONArray dataList;

    public RedBagAdapter2(Context context) {
        mContext = context;
    }

    public void setDataList(JSONArray dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Requires an earlier setDataList call with a non-null array, since it adds into that array.
     */
    public void appendDataList(JSONArray dataList) {
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return dataList!=null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // i must be below getCount().
        return dataList.getJSONObject(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Each call inflates a new row and ignores the recycled view, so listeners set on earlier
        // rows never carry over.
        View rowView;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        rowView = inflater.inflate(R.layout.item_redbag, null);
        final JSONObject item = dataList.getJSONObject(i);
        TextView tvnum = rowView.findViewById(R.id.tvnum);
        // Numbering is 1-based: position 0 shows "1".
        tvnum.setText((i+1)+"");
        TextView tvmoney = rowView.findViewById(R.id.tvmoney);
        tvmoney.setText("提现金额   "+item.getString("cashCost"));
        TextView tvtime = rowView.findViewById(R.id.tvtime);
        tvtime.setText("提现申请时间"+item.getString("cashTime"));
        final TextView tvtips = rowView.findViewById(R.id.tvtips);
        // redBagDrawn is checked first, so a drawn record shows "红包已到账" whatever its
        // lotteryDrawButtonStatus; getBooleanValue reads a missing key as false. Only status "1"
        // gets a click listener, and other values leave the layout's own tip text.
        if (item.getBooleanValue("redBagDrawn")) {
            tvtips.setText("红包已到账");
            tvtips.setTextColor(Color.parseColor("#333333"));
            tvtips.setBackgroundResource(R.drawable.red_bag_gray);
        } else if ("0".equals(item.getString("lotteryDrawButtonStatus"))) {
            //0：提示语显示红包倒计时
            tvtips.setText("红包倒计时");
        } else if ("1".equals(item.getString("lotteryDrawButtonStatus"))) {
            //1：提示语显示立即摇红包，按钮可点击
            tvtips.setText("立即摇红包");
            tvtips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //摇红包操作，成功后变成灰色并提示红包已到账
                    drawLotteryRedBag(item.getString("cashId"),tvtips);
                }
            });
        }
        return rowView;
    }

    //摇红包请求（cashId：点击按钮那一行的ID）
    private void drawLotteryRedBag(final String cashId, final TextView tvtips) {
        // Posts cashId as a body parameter to the cashLotteryDraw endpoint under baseUrl.
        ApiRequestParams params = new ApiRequestParams(HttpAddressValues.baseUrl+"withdrawCashInfoController/cashLotteryDraw.do");
        // 参数
        params.addBodyParameter("cashId", cashId);
        ApiRequests.postRequest(mContext, params, new JsonCallback(mContext, params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The callback stops when canContinue is false. Otherwise errorcode 100 counts as
                // success, and any other code shows obj's message in a toast.
                if (!canContinue) {
                    return;
                }
                if (100 == obj.getInteger("errorcode")) {
                    // Removing the listener first stops a second tap on this tip from sending
                    // another draw for the same cashId.
                    tvtips.setOnClickListener(null);
                    // Every record with this cashId is marked, so rows built again from dataList
                    // show the drawn state instead of the button. A null dataList skips the loop.
                    for (int k = 0; dataList != null && k < dataList.size(); k++) {
                        JSONObject row = dataList.getJSONObject(k);
                        if (cashId.equals(row.getString("cashId"))) {
                            row.put("redBagDrawn", true);
                        }
                    }
                    tvtips.setText("红包已到账");
                    tvtips.setTextColor(Color.parseColor("#333333"));
                    tvtips.setBackgroundResource(R.drawable.red_bag_gray);
                    // The response's data string becomes the dialog content, under an empty title.
                    String data = obj.getString("data");
                    TipDialog tipDialog = new TipDialog(mContext);
                    tipDialog.show();
                    tipDialog.setTitle("");
                    tipDialog.setContent(data);
                    tipDialog.setConfirmText("开心的收下红包");
                } else {// 失败
                    ToastUtils.showToast(mContext, obj.getString("message"));
                }
            }

            // The error, cancel and finish hooks only pass through to JsonCallback.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }
}
