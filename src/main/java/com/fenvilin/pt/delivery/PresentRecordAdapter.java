/*
 * Binds a list of withdrawal records to list rows: each row shows the amount with a yuan sign, a
 * stack of log entries built from that record's logList, and an optional bottom remark. Records
 * enter through setData, which replaces the list, or appendData, which adds to it; both then
 * refresh the view. Each log entry's button acts only when its buttonFlag is "1". For red-packet
 * entries it posts a lottery draw and shows the result in a dialog or toast; for all other entries
 * it opens the withdrawal bank screen.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pt365.activity.WithdrawDepositBankActivity;
import com.pt365.common.bean.CashInfoListBean;
import com.pt365.common.http.HttpAddressValues;

import java.util.List;

import org.xutils.common.Callback;

/**
 * 提现记录适配器
 */

public class PresentRecordAdapter extends BaseAdapter {
    /**
     * Stays null until setData is called, and getCount then reports 0. appendData adds into this
     * same list object, so setData must first have been called with a non-null list.
     */
    private List<CashInfoListBean.DataBean.TCashInfoListBean> cashInfos;
    private Context context;

    public PresentRecordAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference as it is, so the adapter and the caller share one list.
     */
    public void setData(List<CashInfoListBean.DataBean.TCashInfoListBean> list) {
        this.cashInfos = list;
        notifyDataSetChanged();
    }

    /**
     * Adds the new items into the list that was passed to setData, so the caller's list object
     * grows as well.
     */
    public void appendData(List<CashInfoListBean.DataBean.TCashInfoListBean> list) {
        cashInfos.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (cashInfos != null) {
            return cashInfos.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index, not the bean. Code that needs the record must read it from
        // cashInfos.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row's views are looked up once, and the holder is stored as the view's tag.
        // Recycled rows reuse that holder instead of searching the view tree again.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.present_record_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        final CashInfoListBean.DataBean.TCashInfoListBean cashInfo = cashInfos.get(position);
        holder.amountText.setText("￥" + cashInfo.cashAccount);

        // Recycled rows still hold the previous record's log views. Without this clear, the
        // entries would pile up each time the row is bound.
        holder.logContainer.removeAllViews();
        // Each log view is inflated new on every bind. When a colour is empty, the layout's
        // default colour therefore stays.
        for (int i = 0; i < cashInfo.logList.size(); i++) {
            View logView = LayoutInflater.from(context).inflate(R.layout.item_layout_present_record, holder.logContainer, false);
            final CashInfoListBean.DataBean.TCashInfoListBean.LogListBean logListBean = cashInfo.logList.get(i);

            ((TextView) logView.findViewById(R.id.tv_state)).setText(logListBean.leftText);
            if (!TextUtils.isEmpty(logListBean.leftColour)) {
                ((TextView) logView.findViewById(R.id.tv_state)).setTextColor(Color.parseColor(logListBean.leftColour));
            }
            ((TextView) logView.findViewById(R.id.tv_change)).setText(logListBean.rightText);
            if (!TextUtils.isEmpty(logListBean.rightColour)) {
                ((TextView) logView.findViewById(R.id.tv_change)).setTextColor(Color.parseColor(logListBean.rightColour));
            }
            ((TextView) logView.findViewById(R.id.tv_to_change)).setText(logListBean.buttonText);
            if (!TextUtils.isEmpty(logListBean.buttonColour)) {
                ((TextView) logView.findViewById(R.id.tv_to_change)).setTextColor(Color.parseColor(logListBean.buttonColour));
            }

            // Each known icon key is mapped to a mipmap image. An unknown key, or "redPocket",
            // leaves the image the layout sets by default.
            if ("hourglass".equals(logListBean.icon)) {
                ((ImageView) logView.findViewById(R.id.img_state)).setImageResource(R.mipmap.icon_state);
            } else if ("checkmark".equals(logListBean.icon)) {
                ((ImageView) logView.findViewById(R.id.img_state)).setImageResource(R.mipmap.icon_ok);
            } else if ("cross".equals(logListBean.icon)) {
                ((ImageView) logView.findViewById(R.id.img_state)).setImageResource(R.mipmap.icon_file);
            } else if ("toBeChecked".equals(logListBean.icon)) {
                ((ImageView) logView.findViewById(R.id.img_state)).setImageResource(R.mipmap.icon_check);
            } else if ("RMB".equals(logListBean.icon)) {
                ((ImageView) logView.findViewById(R.id.img_state)).setImageResource(R.mipmap.icon_payment);
            } else if ("clock".equals(logListBean.icon)) {
                ((ImageView) logView.findViewById(R.id.img_state)).setImageResource(R.mipmap.icon_time);
            } else if ("note".equals(logListBean.icon)) {
                ((ImageView) logView.findViewById(R.id.img_state)).setImageResource(R.mipmap.icon_reason);
            } else if ("write".equals(logListBean.icon)) {
                ((ImageView) logView.findViewById(R.id.img_state)).setImageResource(R.mipmap.icon_remarks);
            } else if ("redPocket".equals(logListBean.icon)) {
                //红包保持默认图标
            }
            ((TextView) logView.findViewById(R.id.tv_to_change)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener reads the final cashInfo and logListBean captured for this
                    // entry. A red-packet entry with flag "1" draws the lottery, any other entry
                    // with flag "1" opens the bank screen, and any other flag value does nothing.
                    if ("redPocket".equals(logListBean.icon)) {
                        if ("1".equals(logListBean.buttonFlag)) {
                            drawLottery(cashInfo.tradeId);  //抽奖
                        }
                    } else {
                        if ("1". equals(logListBean.buttonFlag)) {
                            Intent intent = new Intent(context, WithdrawDepositBankActivity.class);
                            // The bank screen receives the record's amount and tradeId, along with
                            // the fixed "from" value "3".
                            intent.putExtra("cashAccount", cashInfo.cashAccount);
                            intent.putExtra("tradeId", cashInfo.tradeId);
                            intent.putExtra("from", "3");
                            context.startActivity(intent);
                        }
                    }

                }
            });
            // The divider under the entry is shown only when lineFlag is exactly "1"; null or any
            // other value hides it.
            if ("1". equals(logListBean.lineFlag)) {
                logView.findViewById(R.id.line).setVisibility(View.VISIBLE);
            } else {
                logView.findViewById(R.id.line).setVisibility(View.GONE);
            }

            holder.logContainer.addView(logView);
        }

        // The remark block is set on every bind, so a recycled row does not keep a remark from an
        // earlier record.
        if (!TextUtils.isEmpty(cashInfo.bottomRemark)) {
            holder.badReasonLayout.setVisibility(View.VISIBLE);
            holder.badReasonText.setText(cashInfo.bottomRemark);
        } else {
            holder.badReasonLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Posts this record's tradeId under the parameter name "cashId" to the lottery draw endpoint.
     */
    private void drawLottery(String tradeId) {
        ApiRequestParams params = new ApiRequestParams(HttpAddressValues.BASE_URL + "withdrawCashInfoController/cashLotteryDraw.do");
        params.addBodyParameter("cashId", tradeId);
        ApiRequests.postRequest(context, params, new JsonCallback(context, params) {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // super.onSuccess is called first, and canContinue and obj from the JsonCallback
                // base are read only after it. When canContinue is false, the method returns
                // before touching obj.
                if (!canContinue) return;
                int erroCode = obj.getInteger("errorcode");
                // Error code 100 counts as success: the returned data text becomes the dialog
                // content, with an empty title. Any other code shows the server's message as a
                // toast.
                if (100 == erroCode) {
                    String data = obj.getString("data");
                    /*立即领取*/
                    TipDialog receiveRedPaperDialog = new TipDialog(context);
                    receiveRedPaperDialog.show();
                    receiveRedPaperDialog.setTitle("");
                    receiveRedPaperDialog.setContent(data);
                    receiveRedPaperDialog.setConfirmText("开心的收下红包");
                } else {
                    ToastUtils.showToast(context, obj.getString("message"));
                }
            }

            // These overrides only forward to JsonCallback, so error, cancel and finish handling
            // is whatever the base class does.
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

    /**
     * Holds the four fixed views of a row: the amount, the log container, the remark text and the
     * remark layout.
     */
    class ViewHolder {
        private LinearLayout logContainer;
        private TextView amountText;
        private TextView badReasonText;
        private LinearLayout badReasonLayout;

        public ViewHolder(View convertView) {
            amountText = (TextView) convertView.findViewById(R.id.tv_money);
            badReasonText = (TextView) convertView.findViewById(R.id.tv_badreason);
            badReasonLayout = (LinearLayout) convertView.findViewById(R.id.layout_badreason);
            logContainer = (LinearLayout) convertView.findViewById(R.id.addView);
        }
    }
}
