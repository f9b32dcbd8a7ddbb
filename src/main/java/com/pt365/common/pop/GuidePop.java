/*
 * A full-screen guide overlay shown in two steps through a single button. The first tap swaps the
 * info panel for the work panel. The second tap records "showGuide" as false in prefs and closes
 * the overlay.
 */
package com.pt365.common.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.fenvilin.pt.delivery.ConstantPrefs;
import com.fenvilin.pt.delivery.R;

public class GuidePop extends PopupWindow {

    public GuidePop(Context context) {
        super(context);

        View mView = LayoutInflater.from(context).inflate(R.layout.pop_guide,null);

        ImageView btn_guide_known = mView.findViewById(R.id.btn_guide_known);
        btn_guide_known.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The button's selected state counts the steps: unselected means the first panel
                // is showing, and selected means the second one is.
                if(btn_guide_known.isSelected()){
                    ConstantPrefs.putPrefBoolean(context,"showGuide",false);
                    dismiss();
                }else{
                    btn_guide_known.setSelected(true);
                    mView.findViewById(R.id.layout_guide_info).setVisibility(View.GONE);
                    mView.findViewById(R.id.layout_guide_work).setVisibility(View.VISIBLE);
                }
            }
        });

        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable());
    }
}
