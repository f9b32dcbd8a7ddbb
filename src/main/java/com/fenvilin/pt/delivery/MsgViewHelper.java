/*
 * Sizes and fills a MsgView badge from a count. Counts of zero or less give a small dot, 1 to 9 a
 * square with one digit, 10 to 99 a padded wrap-content pill, and above 99 the text 99+. Both
 * methods leave a null view untouched.
 */
package com.fenvilin.pt.delivery;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.flyco.tablayout.widget.MsgView;

public class MsgViewHelper {
    /**
     * 设置MsgView包含的值
     * @param num 不大于0时：显示红点
     *            大于0时：显示具体的数字，超过99时显示99+
     */
    public static void setMsgCount(MsgView view, int num) {
        if(view == null){
            return;
        }

        // The cast fails with ClassCastException unless the badge's layout params are
        // RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        view.setVisibility(View.VISIBLE);
        if(num <= 0){//圆点,设置默认宽高
            view.setStrokeWidth(0);
            view.setText("");
            // Dp sizes are scaled by density and truncated, so 5 dp at density 3.0 gives 15 px.
            lp.width = (int) (5 * dm.density);
            lp.height = (int) (5 * dm.density);
            view.setLayoutParams(lp);
        }else{
            lp.height = (int) (18 * dm.density);
            // num > 0 always holds in this else branch, so this covers 1 to 9.
            if(num > 0 && num < 10){//单数字
                lp.width = (int) (18 * dm.density);
                view.setText(num + "");
            }else if(num > 9 && num < 100){//双数字
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
                view.setText(num + "");
            }else{
                //大于两位数显示99+
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Reached for every count of 100 or more, up to Integer.MAX_VALUE.
                view.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
                view.setText("99+");
            }

            view.setLayoutParams(lp);
        }
    }

    /**
     * 设置MsgView的宽高
     */
    public static void setMsgSize(MsgView view, int size) {
        if(view == null){
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // size is applied as raw pixels, with no density scaling.
        lp.width = size;
        lp.height = size;
        view.setLayoutParams(lp);
    }
}
