/*
 * A full-width tip popup that closes itself one second after it is shown. Callers set its text
 * with setContent and then use any of the four show methods. Each of them calls the PopupWindow
 * version first and then schedules a dismiss on a Handler. Show position and gravity are left to
 * the caller.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.support.v4.content.ContextCompat;
import android.support.annotation.NonNull;

public class TipsPopupWindow extends PopupWindow {

    private TextView contentView;

    public TipsPopupWindow(Context context){
        super(context);
        View view= LayoutInflater.from(context).inflate(R.layout.pop_tip,null);

        contentView= (TextView) view.findViewById(R.id.txt_tipsPop_content);

        this.setContentView(view);
        // Turning clipping off lets the popup be placed partly outside the screen bounds instead
        // of being pushed back inside them.
        this.setClippingEnabled(false);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background leaves only the pop_tip layout's own drawing visible. It still
        // supplies the background drawable that PopupWindow uses.
        this.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
        this.setAnimationStyle(R.style.TipsPopStyle);
    }

    /**
     * 设置提示文字
     * @param content 文本内容
     */
    public void setContent(@NonNull String content){
        contentView.setText(content);
    }

    /**
     * new Handler() binds to the Looper of the thread that builds this popup, so the delayed
     * dismiss runs on that thread; building it on a thread with no Looper throws.
     */
    private Handler handler=new Handler();

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        dismissDelayed();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        dismissDelayed();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        dismissDelayed();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        dismissDelayed();
    }

    /**
     * The delay is in milliseconds, so 1000 closes the tip one second after the show call that
     * scheduled it.
     */
    private void dismissDelayed(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TipsPopupWindow.this.dismiss();
            }
        },1000);
    }
}
