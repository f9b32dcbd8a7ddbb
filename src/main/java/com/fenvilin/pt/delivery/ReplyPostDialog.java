/*
 * A bottom sheet for writing a reply to a post. It shows a title and an optional quoted text, then
 * focuses the input and raises the keyboard. The send button counts as enabled only while its view
 * is selected, which happens when the input holds text. Tapping it then copies the text into
 * replyContent and dismisses. The caller reads getReplyContent() once the dialog is gone, and the
 * value stays "" if the dialog was closed in any other way.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pt365.common.view.ShapeTextView;

public final class ReplyPostDialog extends BaseDialog {

    private final String title;

    private final String content;

    private final String postId;
    /**
     * postId and postFlag are only stored here and returned through their getters for the caller's
     * use.
     */
    private final int postFlag;

    private String replyContent;

    public final int getPostFlag() {
        return postFlag;
    }

    public final String getPostId() {
        return postId;
    }

    public final String getContent() {
        return content;
    }

    public final String getTitle() {
        return title;
    }

    public final String getReplyContent() {
        return replyContent;
    }

    public final void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public ReplyPostDialog(Context context, String title, String content, String postId, int postFlag) {
        super(context);
        this.title = title;
        this.content = content;
        this.postId = postId;
        this.postFlag = postFlag;
        // Starting from "" means getReplyContent() never returns null, and "" means nothing was
        // sent.
        replyContent = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reply_post);
        setupWindow(false, Gravity.BOTTOM);
        // A touch outside the sheet closes it without touching replyContent.
        setCanceledOnTouchOutside(true);
        ((ShapeTextView) findViewById(R.id.tv_replyDialog_title)).setText(title);
        TextView contentView = (TextView) findViewById(R.id.tv_replyDialog_content);
        // With no quoted content the block is removed entirely (GONE), so it takes no space.
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(content);
        }
        bindListener();
        // Focus the input and show the keyboard once the view is laid out
        findViewById(R.id.et_replyDialog_input).post(new Runnable() {
            @Override
            public void run() {
                EditText input = (EditText) findViewById(R.id.et_replyDialog_input);
                input.setFocusable(true);
                input.setFocusable(true);
                input.setFocusableInTouchMode(true);
                input.setCursorVisible(true);
                input.requestFocus();
                DensityUtils.toggleSoftInput(getContext(), input, true);
            }
        });
    }

    /**
     * Wires the input to the send button's selected state and makes send store the text and close
     * the dialog.
     */
    private final void bindListener() {
        ((EditText) findViewById(R.id.et_replyDialog_input)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                TextView sendButton = (TextView) findViewById(R.id.btn_replyDialog_send);
                EditText input = (EditText) findViewById(R.id.et_replyDialog_input);
                // The selected state marks send as enabled. For example, typing "a" selects it,
                // and deleting back to "" deselects it. Text made only of spaces still counts as
                // non-empty.
                sendButton.setSelected(input.getText().toString().length() > 0);
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }
        });
        findViewById(R.id.btn_replyDialog_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps while the button is unselected do nothing, so an empty reply is never
                // stored.
                if (view.isSelected()) {
                    EditText input = (EditText) findViewById(R.id.et_replyDialog_input);
                    setReplyContent(input.getText().toString());
                    dismiss();
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden here, before super.dismiss(), so every way of closing the dialog
        // lowers it, including send and an outside touch.
        DensityUtils.toggleSoftInput(getContext(), (EditText) findViewById(R.id.et_replyDialog_input), false);
        super.dismiss();
    }
}
