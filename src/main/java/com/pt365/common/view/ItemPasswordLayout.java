package com.pt365.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 密码/验证码输入框：一排 6 个方格，输入由一个透明 EditText 接收，输满 6 位时回调 InputCompleteListener
 */
public class ItemPasswordLayout extends FrameLayout {
    /**
     * One constant sets the box count, the LengthFilter cap and the completion length; changing it
     * changes all three.
     */
    private static final int LENGTH = 6;

    public interface InputCompleteListener {
        void onInputComplete();
    }

    private final TextView[] boxes = new TextView[LENGTH];
    private EditText editText;
    private InputCompleteListener inputCompleteListener;

    public ItemPasswordLayout(Context context) {
        this(context, null);
    }

    public ItemPasswordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.parseColor("#303030"));
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            GradientDrawable border = new GradientDrawable();
            border.setStroke(Math.round(density), Color.parseColor("#CCCCCC"));
            border.setCornerRadius(4 * density);
            box.setBackground(border);
            // Width 0 with weight 1 splits the row evenly among the boxes; the 44dp height matches
            // the EditText laid over them.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, Math.round(44 * density), 1);
            int margin = Math.round(4 * density);
            lp.setMargins(margin, 0, margin, 0);
            row.addView(box, lp);
            boxes[i] = box;
        }
        // Added first, so the EditText, as the later FrameLayout child, is drawn above the row and
        // gets the touches.
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The EditText covers the boxes and takes the typing; its own text and cursor are hidden.
        editText = new EditText(context);
        editText.setId(com.fenvilin.pt.delivery.R.id.edt_itemPassword_input);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // afterTextChanged never sees more than six characters; a seventh digit is dropped.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        editText.setTextColor(Color.TRANSPARENT);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        // Blocks the long-press selection menu over the invisible text.
        editText.setLongClickable(false);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(44 * density)));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every box is redrawn from the whole text, so a deletion or setText("") also
                // blanks the trailing boxes.
                for (int i = 0; i < LENGTH; i++) {
                    boxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                // Fires on any change that leaves exactly six characters, a programmatic setText
                // included. A clear() from the listener re-enters here with length 0 and does not
                // fire again.
                if (s.length() == LENGTH && inputCompleteListener != null) {
                    inputCompleteListener.onInputComplete();
                }
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.inputCompleteListener = listener;
    }

    public String getStrPassword() {
        return editText.getText().toString();
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Runs through the TextWatcher, so the boxes empty too.
     */
    public void clear() {
        editText.setText("");
    }
}
