/*
 * A focusable popup offering all, real-time and appointment order filters. The caller's listener
 * handles all three buttons. The arrow image is exposed so the caller can position or style it.
 */
package com.pt365.common.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvilin.pt.delivery.R;

public class GrabOrderFilterPop extends PopupWindow{

    public ImageView img_orderFilter_arrow ;

    public GrabOrderFilterPop(Context mContext, String filterType, View.OnClickListener clickListener) {
        super(mContext);

        View mView = LayoutInflater.from(mContext).inflate(R.layout.pop_filter_grab_order,null);
        img_orderFilter_arrow = mView.findViewById(R.id.img_orderFilter_arrow);
        TextView btn_orderFilter_all = mView.findViewById(R.id.btn_orderFilter_all);
        TextView btn_orderFilter_realTime = mView.findViewById(R.id.btn_orderFilter_realTime);
        TextView btn_orderFilter_appointment = mView.findViewById(R.id.btn_orderFilter_appointment);

        btn_orderFilter_all.setOnClickListener(clickListener);
        btn_orderFilter_realTime.setOnClickListener(clickListener);
        btn_orderFilter_appointment.setOnClickListener(clickListener);

        // The current filter preselects one button. Any value other than "all" or "realTime"
        // selects appointment, and a null value throws, as switch on a null String does.
        switch (filterType){
            case "all":
                btn_orderFilter_all.setSelected(true);
                break;
            case "realTime":
                btn_orderFilter_realTime.setSelected(true);
                break;
            default:
                btn_orderFilter_appointment.setSelected(true);
                break;
        }

        initPop(mView);
    }

    private void initPop(View mView) {
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        // A PopupWindow gets a background drawable so that, being focusable, it can be dismissed
        // by back or outside touches on older Android versions.
        setBackgroundDrawable(new ColorDrawable());
    }
}
