/*
 * Binds each element of the inherited dataList to a two-line row showing its title and its
 * message. getView inflates item_achievement_introduce once per new row view and reuses the
 * IntroduceHolder stored in the tag for recycled ones.
 */
package com.pt365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvilin.pt.delivery.BaseListAdapter;
import com.pt365.common.bean.IntroduceListBean;
import com.fenvilin.pt.delivery.R;

import java.util.List;

public class IntroduceListAdapter extends BaseListAdapter<IntroduceListBean.IntroduceBean> {

    public IntroduceListAdapter(Context mContext, List<IntroduceListBean.IntroduceBean> dataList) {
        super(mContext, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IntroduceHolder mHolder;
        if (convertView == null) {
            // Uses the mContext inherited from BaseListAdapter. With a null parent, layout params
            // on the item root are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_achievement_introduce, null);
            mHolder = new IntroduceHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (IntroduceHolder) convertView.getTag();
        }
        // Both fields are set on every call, so a recycled row never keeps text from its previous
        // position.
        mHolder.txt_item_introduce_title.setText(this.dataList.get(position).title);
        mHolder.txt_item_introduce_content.setText(this.dataList.get(position).message);
        return convertView;
    }

    private class IntroduceHolder {
        //标题，消息
        private TextView txt_item_introduce_title, txt_item_introduce_content;

        IntroduceHolder(View itemView) {
            this.txt_item_introduce_title = itemView.findViewById(R.id.txt_item_introduce_title);
            this.txt_item_introduce_content = itemView.findViewById(R.id.txt_item_introduce_content);
        }
    }
}
