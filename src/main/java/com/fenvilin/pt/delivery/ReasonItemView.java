package com.fenvilin.pt.delivery;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;

/**
 * One row of the complaint-reason list: the reason text with a check mark that follows the
 * selected state (setSelected), on a highlighted background when selected.
 */
public class ReasonItemView extends AppCompatTextView {

    public ReasonItemView(Context context, String text) {
        super(context);
        setText(text);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12dp converted for this screen's density, e.g. 36 px at density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        // A new row starts in the unselected look.
        updateState(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Colour, background and check mark follow the selected state however it is set.
        updateState(selected);
    }

    private void updateState(boolean selected) {
        setTextColor(selected ? 0xffff6a00 : 0xff333333);
        setBackgroundColor(selected ? 0xfffff3eb : 0xfff5f5f5);
        // The third slot is the right side, so the check mark sits at the row's right end; 0
        // removes it.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, selected ? android.R.drawable.checkbox_on_background : 0, 0);
    }
}
