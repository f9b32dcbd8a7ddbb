/*
 * Shows a confirmation dialog with the name and ID card passed in and the phone number held in
 * AppConfig, so the user can check they all belong to one person. onCreate colours the substring
 * 同一人 in the title orange and fills the three text views. Both buttons share one listener: it runs
 * the confirm callback only for the confirm button, then dismisses the dialog in either case.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.pt365.common.view.ShapeTextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import android.support.annotation.Nullable;

/**
 * 核对审核信息弹窗
 */
public final class VerifyAuditInfoDialog extends BaseDialog {
    /**
     * Name and ID card may be null; they go straight into setText with no fallback.
     */
    private final String name;
    private final String idCard;
    private final Function0<Unit> onConfirm;
    public VerifyAuditInfoDialog(@NotNull Context context, @Nullable String name, @Nullable String idCard, @NotNull Function0<Unit> onConfirm) {
        super(context);
        this.name = name;
        this.idCard = idCard;
        this.onConfirm = onConfirm;
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.dialog_verify_audit_info);
        this.setupWindow(true, 17);
        ClickableTextHelper helper = ClickableTextHelper.INSTANCE;
        TextView textView = (TextView)this.findViewById(R.id.tv_verifyInfo_title);
        // The title is rebuilt from the view's own layout text, with the orange colour aimed at
        // the substring 同一人.
        TextView titleView = (TextView)this.findViewById(R.id.tv_verifyInfo_title);
        helper.setSpanText(textView, titleView.getText().toString()).addSpan(new ClickableTextSpan("同一人", ClickableTextSpan.SpanType.COLOR, ContextCompat.getColor(this.getContext(), R.color.orangeFontFF844AColor), false, 8, (DefaultConstructorMarker)null)).build();
        textView = (TextView)this.findViewById(R.id.tv_verifyInfo_name);
        textView.setText(this.name);
        textView = (TextView)this.findViewById(R.id.tv_verifyInfo_phoneNum);
        // The phone number is read from AppConfig when onCreate runs, not taken from the
        // constructor.
        textView.setText(AppConfig.phoneNumber);
        textView = (TextView)this.findViewById(R.id.tv_verifyInfo_idCard);
        textView.setText(this.idCard);
        ClickBinder.bind((View.OnClickListener)(new View.OnClickListener() {
            public final void onClick(View it) {
                // The callback runs before dismiss; the cancel button skips it and only closes the
                // dialog.
                if (it.getId() == R.id.btn_verifyInfo_confirm) {
                    VerifyAuditInfoDialog.this.onConfirm.invoke();
                }

                VerifyAuditInfoDialog.this.dismiss();
            }
        }), (ShapeTextView)this.findViewById(R.id.btn_verifyInfo_confirm), (TextView)this.findViewById(R.id.btn_verifyInfo_cancel));
    }

    /**
     * Static accessor that returns the confirm callback of the given dialog.
     */
    public static final Function0 getOnConfirm$p(VerifyAuditInfoDialog $this) {
        return $this.onConfirm;
    }
}
