/*
 * Lists cooperative shops, reusing each row through a view holder; a row shows the shop name, its
 * order count, a dial button, a relationship marker and an update button. Tapping update posts a
 * costRuleEditFlag request with the shop's sellerId and empId. A reply with errorcode "1" clears
 * the record's editFlag and hides the button. Each bind stores the record as the button's tag, so
 * the reply hides the button only if that row still shows the same record.
 */
package com.fenvilin.pt.delivery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pt365.common.bean.CooperativeShopsBean;
import com.pt365.common.http.HttpAddressValues;

import java.util.List;

/**
 * The rows come from dataList and mContext, which this class uses but inherits from
 * BaseListAdapter.
 */
public class CooperativeShopAdapter extends BaseListAdapter<CooperativeShopsBean.DataBean.RecordListBean> {

    public CooperativeShopAdapter(Context mContext, List<CooperativeShopsBean.DataBean.RecordListBean> list) {
        super(mContext, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CooperativeShopViewHolder holder;
        // Only a newly inflated row runs the findViewById lookups; a recycled convertView gets its
        // holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cooperative_shops, null);
            holder = new CooperativeShopViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CooperativeShopViewHolder) convertView.getTag();
        }

        final CooperativeShopsBean.DataBean.RecordListBean record = dataList.get(position);
        holder.shopNameView.setText(record.shopName);
        // The count is shown with the 单 suffix, so 12 orders display as "12单".
        holder.shopSizeView.setText(record.orderCount + "单");

        holder.callPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the seller's number filled in but does not
                // place the call. FLAG_ACTIVITY_NEW_TASK lets the start succeed even when mContext
                // is not an activity.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + record.sellerPhone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        // Status "7100" hides the relationship view with INVISIBLE, which keeps its space so the
        // row layout does not shift. Any other status, null included, shows it.
        if ("7100".equals(record.status)) {
            holder.relationshipView.setVisibility(View.INVISIBLE);
        } else {
            holder.relationshipView.setVisibility(View.VISIBLE);
        }
        // Only editFlag "1" shows the update button; GONE also removes its space from the row.
        if ("1".equals(record.editFlag)) {
            holder.updateButton.setVisibility(View.VISIBLE);
        } else {
            holder.updateButton.setVisibility(View.GONE);
        }

        final CooperativeShopViewHolder other = holder;
        // The tag is overwritten on every bind, so it always names the record this row currently
        // shows. The request callback compares against it.
        holder.updateButton.setTag(record);
        holder.updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCostRuleEditFlag(record.sellerId, record.empId, other.updateButton);
            }
        });

        return convertView;
    }

    /**
     * 请求修改条件（判定是否能修改)
     *
     * @param sellerId
     * @param empId
     * @param updateButton
     */
    private void requestCostRuleEditFlag(String sellerId, String empId, final View updateButton) {
        ApiRequestParams requestParams = new ApiRequestParams(HttpAddressValues.BASE_URL + "ShopEmployeeController/toShopEmployee.do");
        requestParams.addBodyParameter("interfaceName", "cooperationBusiness/costRuleEditFlag");
        requestParams.addBodyParameter("sellerId", sellerId);
        requestParams.addBodyParameter("empId", empId);
        // The record is captured when the request is sent, so the callback knows which shop was
        // asked about even if the row is rebound before the reply arrives.
        final CooperativeShopsBean.DataBean.RecordListBean target =
                (CooperativeShopsBean.DataBean.RecordListBean) updateButton.getTag();

        // The refusal's errorcode "1" is also the session-expired code, which JsonCallback answers by
        // signing in again and resending; this reply is read here instead (showError false).
        ApiRequests.postRequest(mContext, requestParams, new JsonCallback((Activity) mContext, requestParams, false) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The reply is read from obj only after super.onSuccess has run and only while
                // canContinue is true.
                if (!canContinue) return;
                // Only errorcode "1" counts as a refusal; any other code leaves both the record
                // and the button unchanged.
                if ("1".equals(obj.getString("errorcode"))) {
                    if (target != null) {
                        // Clearing editFlag keeps the button hidden when this record is bound
                        // again later, because getView checks editFlag.
                        target.editFlag = "0";
                    }
                    // This is an identity check. If the row was recycled for another shop while
                    // the request was pending, that shop's button is left alone.
                    if (updateButton.getTag() == target) {
                        updateButton.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    class CooperativeShopViewHolder {
        private TextView shopNameView, shopSizeView, updateButton;
        private ImageView callPhoneButton;
        private LinearLayout relationshipView;

        CooperativeShopViewHolder(View view) {
            shopNameView = (TextView) view.findViewById(R.id.shop_name);
            shopSizeView = (TextView) view.findViewById(R.id.shop_size);
            updateButton = (TextView) view.findViewById(R.id.btn_update);
            callPhoneButton = (ImageView) view.findViewById(R.id.call_phone);
            relationshipView = (LinearLayout) view.findViewById(R.id.relationship);
        }
    }
}
