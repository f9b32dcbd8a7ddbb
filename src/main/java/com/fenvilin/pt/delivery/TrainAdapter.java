/*
 * Lists training sessions, one recycled row per map keyed by day, classDatetime, siteAddr and
 * selectFlg. The selectFlg value chooses the status label and the two circle backgrounds, showing
 * either a booked state or a bookable one.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrainAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor replaces this initial empty list with whatever it receives, which may be
     * null. getCount treats a null list as zero rows.
     */
    private List<Map<String, String>> list = new ArrayList<>();

    public TrainAdapter(Context context, List<Map<String, String>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TrainHolder holder;
        // Views are found once per inflated row through TrainHolder and then taken from the tag
        // when convertView is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.part_adapter_p1_train,
                    null);
            holder = new TrainHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TrainHolder) convertView.getTag();
        }

        holder.dayView.setText(list.get(position).get("day"));

        holder.datetimeView.setText(list.get(position).get("classDatetime"));
        holder.addressView.setText((list.get(position).get("siteAddr")));

        // Every branch sets the label and both circles, so a recycled row never keeps the previous
        // session's status. A selectFlg of "1" gets the booked label with grey circles. The empty
        // case and the final else set the same bookable label with white and orange circles, so
        // for example "0" looks the same as an empty flag.
        if(StringUtil.isEmpty(list.get(position).get("selectFlg"))){
            holder.statusText.setText("预约");
            holder.rightCircleBg.setBackgroundResource(R.drawable.common_white_circle);
            holder.leftCircleBg.setBackgroundResource(R.drawable.common_orange_circle);
        }else if("1".equals(list.get(position).get("selectFlg"))){
            holder.statusText.setText("已约");
            holder.rightCircleBg.setBackgroundResource(R.drawable.common_gary_circle_r);
            holder.leftCircleBg.setBackgroundResource(R.drawable.common_gary_circle);
        }else{
            holder.statusText.setText("预约");
            holder.rightCircleBg.setBackgroundResource(R.drawable.common_white_circle);
            holder.leftCircleBg.setBackgroundResource(R.drawable.common_orange_circle);
        }
        return convertView;
    }

    /**
     * Caches the six views of a row, so findViewById runs only once per inflated view.
     */
    class TrainHolder {
        private TextView dayView;
        private TextView datetimeView;
        private TextView addressView;
        private ImageView rightCircleBg;
        private ImageView leftCircleBg;
        private TextView statusText;

        TrainHolder(View view) {
            dayView = (TextView) view.findViewById(R.id.part_adapter_p1_train_title);
            datetimeView = (TextView) view.findViewById(R.id.part_adapter_p1_train_datetime);
            addressView = (TextView) view.findViewById(R.id.part_adapter_p1_train_address);
            rightCircleBg = (ImageView)view.findViewById(R.id.part_adapter_p1_train_btnbg_r);
            leftCircleBg = (ImageView)view.findViewById(R.id.part_adapter_p1_train_btnbg);
            statusText = (TextView)view.findViewById(R.id.part_adapter_p1_train_text);
        }
    }
}
