/*
 * Shows training sessions from a list of string maps, one row per map with its day, class time and
 * site address, plus a booking badge. The selectFlg value picks the badge: "1" shows the booked
 * text on gray backgrounds, and any other value, empty or not, shows the booking text on white and
 * orange. Rows are recycled through a holder kept in the view's tag, so each bind sets every view
 * it uses.
 */
package com.pt365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvilin.pt.delivery.StringUtil;
import com.fenvilin.pt.delivery.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 培训项目的 adapter
 */
public class PartP1AdapterTrain extends BaseAdapter{

    /**
     * The empty ArrayList is replaced by the constructor's argument, which may be null; getCount
     * then reports zero rows.
     */
    private List<Map<String,String>> list = new ArrayList<>();
    private Context context;


    public PartP1AdapterTrain(Context context, List<Map<String, String>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list ==null ? 0 :list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PartP1Holder mHolder;

        if (null==convertView){
            // Inflated with a null root, so the row root's layout_* attributes are not used.
            convertView = LayoutInflater.from(context).inflate(R.layout.part_adapter_p1_train,null);
            mHolder = new PartP1Holder(convertView);
            convertView.setTag(mHolder);
        }else{
            mHolder=(PartP1Holder)convertView.getTag();
        }

        // A key missing from the map yields null, which TextView shows as empty text.
        mHolder.part_adapter_p1_train_title.setText(list.get(position).get("day"));
        mHolder.part_adapter_p1_train_datetime.setText(list.get(position).get("classDatetime"));
        mHolder.part_adapter_p1_train_address.setText(list.get(position).get("siteAddr"));

        // The first and last branches set identical text and backgrounds, so only "1" differs;
        // every branch sets all three views because a recycled row may still carry the other
        // state.
        if (StringUtil.isEmpty(list.get(position).get("selectFlg"))){
            mHolder.part_adapter_p1_train_text.setText("预约");
            mHolder.part_adapter_p1_train_btnbg_r.setBackgroundResource(R.drawable.common_white_circle);
            mHolder.part_adapter_p1_train_btnbg.setBackgroundResource(R.drawable.common_orange_circle);
        }else if ("1".equals(list.get(position).get("selectFlg"))){
            mHolder.part_adapter_p1_train_text.setText("已约");
            mHolder.part_adapter_p1_train_btnbg_r.setBackgroundResource(R.drawable.common_gary_circle_r);
            mHolder.part_adapter_p1_train_btnbg.setBackgroundResource(R.drawable.common_gary_circle);
        }else {
            mHolder.part_adapter_p1_train_text.setText("预约");
            mHolder.part_adapter_p1_train_btnbg_r.setBackgroundResource(R.drawable.common_white_circle);
            mHolder.part_adapter_p1_train_btnbg.setBackgroundResource(R.drawable.common_orange_circle);
        }

        return convertView;
    }

    /**
     * Caches the four TextViews and two ImageViews found once per inflated row.
     */
    private class PartP1Holder{
        private TextView part_adapter_p1_train_title,part_adapter_p1_train_datetime,part_adapter_p1_train_address,part_adapter_p1_train_text;
        private ImageView part_adapter_p1_train_btnbg_r,part_adapter_p1_train_btnbg;


        PartP1Holder(View itemView) {
            part_adapter_p1_train_title = itemView.findViewById(R.id.part_adapter_p1_train_title);
            part_adapter_p1_train_datetime = itemView.findViewById(R.id.part_adapter_p1_train_datetime);
            part_adapter_p1_train_address = itemView.findViewById(R.id.part_adapter_p1_train_address);
            part_adapter_p1_train_btnbg_r =itemView.findViewById(R.id.part_adapter_p1_train_btnbg_r);
            part_adapter_p1_train_btnbg =itemView.findViewById(R.id.part_adapter_p1_train_btnbg);
            part_adapter_p1_train_text =itemView.findViewById(R.id.part_adapter_p1_train_text);
        }
    }
}
