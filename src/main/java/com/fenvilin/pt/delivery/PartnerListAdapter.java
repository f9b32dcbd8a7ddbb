package com.fenvilin.pt.delivery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pt365.common.bean.SqEmpDayInfoBean;

import java.util.List;

/**
 * 合作伙伴 (cooperating shops) on the community home page: shop name, its order count and a dial
 * button. Rows use the cooperative-shop row, without its edit button.
 */
public class PartnerListAdapter extends BaseListAdapter<SqEmpDayInfoBean.Data.SellerInfoBean> {

    public PartnerListAdapter(Context mContext, List<SqEmpDayInfoBean.Data.SellerInfoBean> list) {
        super(mContext, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PartnerViewHolder holder;
        // Rows are recycled: a holder is built only for a new view, and a reused view brings back
        // its holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cooperative_shops, parent, false);
            holder = new PartnerViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PartnerViewHolder) convertView.getTag();
        }
        final SqEmpDayInfoBean.Data.SellerInfoBean seller = dataList.get(position);
        holder.shopNameView.setText(seller.getShopName());
        // Shows the number followed by "单", e.g. 12 gives "12单".
        holder.orderCountView.setText(seller.getOrderCount() + "单");
        // The listener is set again on every bind, so a recycled row dials its current seller and
        // not the one it was first built for.
        holder.callPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the number; NEW_TASK because mContext may not be an
                // Activity.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + seller.getSellerPhone()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class PartnerViewHolder {
        private TextView shopNameView, orderCountView;
        private ImageView callPhoneButton;

        PartnerViewHolder(View view) {
            shopNameView = view.findViewById(R.id.shop_name);
            orderCountView = view.findViewById(R.id.shop_size);
            callPhoneButton = view.findViewById(R.id.call_phone);
            // Hidden once when the holder is built; recycled rows keep it hidden because no other
            // code here shows it again.
            view.findViewById(R.id.btn_update).setVisibility(View.GONE);
        }
    }
}
