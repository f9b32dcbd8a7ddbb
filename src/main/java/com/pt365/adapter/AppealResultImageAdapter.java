/*
 * Shows each string in the list as an image in its own row. Each string is passed to
 * HttpUtil.loadPic together with ic_default_img as the default image. Recycled rows are reused,
 * and the image view is looked up again on every bind.
 */
package com.pt365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvilin.pt.delivery.BaseListAdapter;
import com.pt365.common.http.HttpUtil;
import com.fenvilin.pt.delivery.R;

import java.util.List;

/**
 * 包裹申請結果reason图片展示
 */

public class AppealResultImageAdapter extends BaseListAdapter<String> {

    public AppealResultImageAdapter(Context mContext, List<String> dataList) {
        super(mContext, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with false gives the row the parent's layout params without
            // attaching it; the adapter view adds it itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_appeal_result_img, parent, false);
        }
        ImageView img_appealItem = (ImageView) convertView.findViewById(R.id.img_appealItem);
        HttpUtil.loadPic(mContext, img_appealItem, dataList.get(position), R.drawable.ic_default_img);

        return convertView;
    }
}
