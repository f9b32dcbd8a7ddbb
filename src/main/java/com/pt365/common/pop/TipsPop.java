/*
 * Transient tip banner: a full-width popup showing content text that closes itself one second
 * after it is shown. Every show variant it overrides calls the superclass and then
 * postDelayDismiss, which queues a dismiss on the handler. setContent works before or after
 * showing, since the text view is bound in the constructor.
 */
package com.pt365.common.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvilin.pt.delivery.R;

public class TipsPop extends PopupWindow {
    public TipsPop(Context context) {
        super(context);
        View mView = LayoutInflater.from(context).inflate(R.layout.pop_tip, null);
        txt_tipsPop_content = (TextView) mView.findViewById(R.id.txt_tipsPop_content);
        setContentView(mView);
        // Lets the window extend past the screen edges rather than being clamped inside them.
        setClippingEnabled(false);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
        setAnimationStyle(R.style.TipsPopStyle);

    }

    private TextView txt_tipsPop_content;

    public void setContent(@NonNull String content) {
        txt_tipsPop_content.setText(content);
    }

    /**
     * Created during field initialization, so it binds to the looper of the constructing thread,
     * which must have one. The delayed dismiss runs on that thread.
     */
    private Handler handler = new Handler();

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        postDelayDismiss();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        postDelayDismiss();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        postDelayDismiss();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        postDelayDismiss();
    }

    private void postDelayDismiss() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TipsPop.this.dismiss();
            }
        }, 1000);
    }
}
