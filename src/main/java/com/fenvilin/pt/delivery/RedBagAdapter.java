/*
 * Shows withdrawal records from a fastjson array as rows with a number, an amount, a request time
 * and a red-packet prompt. Rows whose status is "0" share a single countdown string from setTime,
 * and rows whose status is "1" can be tapped. A tap calls openRedBag with the record's cashId. On
 * a success code it shows a dialog and restyles the tapped row. It also strips the status key from
 * every record with that cashId, so later redraws offer neither prompt.
 */
package com.fenvilin.pt.delivery;

import com.alibaba.fastjson.JSONArray;

import com.alibaba.fastjson.JSON;

import com.alibaba.fastjson.JSONObject;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pt365.common.http.HttpAddressValues;

import org.xutils.common.Callback;
import android.support.v4.content.ContextCompat;

public class RedBagAdapter extends BaseAdapter {
    private JSONArray data;
    private Context mContext;
    /**
     * One countdown text shared by every waiting row. setTime does not notify the list, so a new
     * value appears only at the next redraw.
     */
    private String time;
    public RedBagAdapter(Context context){
        this.mContext=context;
    }
    public void setData(JSONArray data){
        this.data=data;
        this.notifyDataSetChanged();
    }
    public void addData(JSONArray data){
        // Appends to the current array, so setData must have stored a non-null array first.
        this.data.addAll(data);
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null array is treated as an empty list.
        return data != null ? data.size() : 0;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public Object getItem(int position) {
        return data.getJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is never reused, so no text or
        // listener from another record can carry over into this row.
        convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_redbag,null);
        final JSONObject object=data.getJSONObject(position);
        TextView tvnum= (TextView) convertView.findViewById(R.id.tvnum);
        // The shown number is 1-based: position 0 reads "1", position 4 reads "5".
        tvnum.setText(position+1+"");
        TextView tvmoney= (TextView) convertView.findViewById(R.id.tvmoney);
        tvmoney.setText("提现金额"+"   "+object.getString("cashCost"));
        TextView tvtime= (TextView) convertView.findViewById(R.id.tvtime);
        tvtime.setText("提现申请时间"+object.getString("cashTime"));

        final TextView tvtips= (TextView) convertView.findViewById(R.id.tvtips);
        // "0" shows the countdown and "1" offers the open action. Any other or missing status
        // leaves the tip at its layout default with no listener.
        if("0".equals(object.getString("lotteryDrawButtonStatus"))){
            tvtips.setText("摇红包倒计时"+time);
        }else if("1".equals(object.getString("lotteryDrawButtonStatus"))){
            tvtips.setText("立即摇红包");
            tvtips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openRedBag(object.getString("cashId"),tvtips);
                }
            });
        }
        return convertView;
    }

    private void openRedBag(final String cashId, final TextView tvtips) {
        ApiRequestParams params=new ApiRequestParams(HttpAddressValues.BASE_URL+"employeeWork/getEmployeeAccount.do");
        params.addBodyParameter("cashId",cashId);
        ApiRequests.postRequest(mContext, params, new JsonCallback(mContext, params){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // canContinue and obj are read only after super.onSuccess(result) has run.
                if(!canContinue){
                    return;
                }
                // Only errorcode 100 updates anything here. Other codes leave the row and its
                // listener untouched.
                if(100==obj.getInteger("errorcode")){
                    String data=obj.getString("data");
                    TipDialog dialog=new TipDialog(RedBagAdapter.this.mContext);
                    dialog.show();
                    dialog.setTitle("");
                    // The response's data string is shown as the dialog body.
                    dialog.setContent(data);
                    dialog.setConfirmText("开心的收下红包");
                    // The tapped row's views are changed directly, because no notifyDataSetChanged
                    // follows the change to the array.
                    tvtips.setText("红包已到账");
                    tvtips.setTextColor(ContextCompat.getColor(RedBagAdapter.this.mContext,R.color.mainFontColor));
                    // The opened row no longer offers the open action when the list is redrawn.
                    for(int i=0;i<RedBagAdapter.this.data.size();i++){
                        JSONObject row=RedBagAdapter.this.data.getJSONObject(i);
                        // Every record with a matching cashId is updated, not just the first.
                        if(cashId.equals(row.getString("cashId"))){
                            row.remove("lotteryDrawButtonStatus");
                        }
                    }
                }
            }

            // These overrides only delegate to JsonCallback. On failure or cancel the row keeps
            // its open prompt and listener, so the user can tap again.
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
