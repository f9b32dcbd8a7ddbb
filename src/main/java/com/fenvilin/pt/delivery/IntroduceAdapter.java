/*
 * Binds a list of introduction entries into a ListView, one row per entry showing its title and
 * message text. Rows are inflated once and then recycled, with an IntroduceHolder kept in each
 * row's tag so later calls skip the view lookups.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pt365.common.bean.IntroduceListBean;

import java.util.List;

/**
 * 介绍列表的适配器
 */
public class IntroduceAdapter extends BaseListAdapter<IntroduceListBean.IntroduceBean>{

    public IntroduceAdapter(Context mContext, List<IntroduceListBean.IntroduceBean> dataList) {
        super(mContext, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IntroduceHolder holder = null;
        // A fresh row is inflated without a parent and gets a new holder; a recycled row already
        // carries its holder in the tag, and its two texts are overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_achievement_introduce, null);
            holder = new IntroduceHolder(convertView);
            convertView.setTag(holder);
        }else
            holder = (IntroduceHolder)convertView.getTag();

        holder.titleView.setText(dataList.get(position).title);
        holder.contentView.setText(dataList.get(position).message);
        return convertView;
    }

    class IntroduceHolder {
        private TextView titleView;
        private TextView contentView;

        IntroduceHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.txt_item_introduce_title);
            contentView = (TextView) view.findViewById(R.id.txt_item_introduce_content);
        }
    }
}
