/*
 * Shows a non-cancelable identity-verification prompt that highlights two phrases in its text and,
 * on confirm, opens a web page at the URL given to the constructor. The close button and the
 * confirm button both dismiss the dialog. Before dismissing, confirm starts WebViewActivity with a
 * title, the URL and an exit tip message as extras.
 */
package com.fenvilin.pt.delivery;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pt365.activity.WebViewActivity;
import android.support.v4.content.ContextCompat;

/**
 * 实名认证确认弹框
 */
public final class NeedAuditDialog extends BaseDialog {

    private final java.lang.String url;

    public final java.lang.String getUrl() {
        return url;
    }

    @java.lang.Override()
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_need_audit);
        setupWindow(true, 17);
        int highlightColor = ContextCompat.getColor(getContext(), R.color.orangeFontFF844AColor);
        TextView contentView = findViewById(R.id.tv_needAudit_content);
        // Colours the two phrases within the layout's existing content text using the orange
        // highlight colour.
        ClickableTextHelper.INSTANCE.setSpanText(contentView, contentView.getText().toString())
                .addSpan(new ClickableTextSpan("人脸识别", ClickableTextSpan.SpanType.COLOR, highlightColor, false, 8, null))
                .addSpan(new ClickableTextSpan("电子协议", ClickableTextSpan.SpanType.COLOR, highlightColor, false, 8, null))
                .build();
        ClickBinder.bind(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.btn_needAudit_confirm) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("title", "实名认证");
                    intent.putExtra("url", getUrl());
                    intent.putExtra("exitTipMsg", "退出既表示此次人脸识别失败");
                    getContext().startActivity(intent);
                }
                dismiss();
            }
        }, findViewById(R.id.ib_needAudit_close), findViewById(R.id.btn_needAudit_confirm));
    }

    public NeedAuditDialog(android.content.Context context, java.lang.String url) {
        super(context);
        this.url = url;
        // setCancelable(false) blocks dismissal by the back key and by outside touch, leaving the
        // close and confirm buttons as the only way out.
        setCancelable(false);
    }
}
