package com.pt365.common.view.expandtext;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 可展开的长文本：默认最多显示 4 行（末尾省略），点击展开全文，再点收起。
 * setEnabled(false) 时不响应点击，点击交给父布局（列表项）。
 */
public class ExpandableTextView extends TextView {
    private static final int COLLAPSED_LINES = 4;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(COLLAPSED_LINES);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                // Integer.MAX_VALUE lifts the line limit, so the end ellipsis only shows while
                // collapsed.
                setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
            }
        });
    }

    /** Shows content collapsed. */
    public void setContent(String content) {
        // Resetting the flag keeps a view that gets new text from starting out expanded.
        expanded = false;
        setMaxLines(COLLAPSED_LINES);
        setText(content);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Turns clicking on and off together with the enabled state.
        setClickable(enabled);
    }
}
