/*
 * Asks the user whether the current phone number is still in use, in a dialog that cannot be
 * cancelled. onCreate fills the message with the number from DensityUtils and colours that number
 * orange. It then uses one BtnTextSizeChanger to shrink the second line of each button label to 11
 * dp. Both buttons feed btnClick, passing true for change and false for verify.
 */
package com.fenvilin.pt.delivery;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.pt365.common.view.ShapeTextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import android.support.annotation.Nullable;

/**
 * 验证手机弹窗
 */
public final class VerifyPhoneDialog extends BaseDialog {
    @NotNull
    private final Function1<Boolean, Unit> btnClick;

    @NotNull
    public final Function1<Boolean, Unit> getBtnClick() {
        return this.btnClick;
    }

    public VerifyPhoneDialog(@NotNull Context mContext, @NotNull Function1<? super Boolean, Unit> btnClick) {
        super(mContext);
        this.btnClick = (Function1) btnClick;
        // With cancelling disabled, the dialog closes only through dismiss calls made outside this
        // class.
        this.setCancelable(false);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.dialog_verify_phone);
        this.setupWindow(true, 17);
        String phoneNum = DensityUtils.getPhoneNum();
        ClickableTextHelper helper = ClickableTextHelper.INSTANCE;
        TextView contentView = (TextView)this.findViewById(R.id.tv_verifyPhone_content);
        // The phone number is formatted into the string resource's placeholder, and then the same
        // number is given the colour span.
        String content = this.getContext().getString(R.string.phone_num_still_use_holder, phoneNum);
        SpanBuilder spanBuilder = helper.setSpanText(contentView, content);
        spanBuilder.addSpan(new ClickableTextSpan(phoneNum, ClickableTextSpan.SpanType.COLOR, ContextCompat.getColor(this.getContext(), R.color.orangeFontFF844AColor), false, 8, (DefaultConstructorMarker)null)).build();
        // Converts 11 dp to pixels for the current density, e.g. 33 px at density 3.0; the int
        // cast drops any fraction.
        BtnTextSizeChanger textSizeChanger = new BtnTextSizeChanger((int)DensityUtils.dpToPx(this.getContext(), 11.0F));
        String btnContent = this.getContext().getString(R.string.change_phone_btn_content);
        ShapeTextView btnView = (ShapeTextView)this.findViewById(R.id.btn_verifyPhone_change);
        // Each button label resource needs a newline, because changeBtnTextSize reads the segment
        // after it.
        textSizeChanger.changeBtnTextSize(btnContent, (TextView)btnView);
        btnContent = this.getContext().getString(R.string.verify_phone_btn_content);
        btnView = (ShapeTextView)this.findViewById(R.id.btn_verifyPhone_verify);
        textSizeChanger.changeBtnTextSize(btnContent, (TextView)btnView);
        ClickBinder.bind((View.OnClickListener)(new View.OnClickListener() {
            public final void onClick(View it) {
                Function1 callback = VerifyPhoneDialog.this.getBtnClick();
                // The argument is true only for the change button and false for verify; this
                // listener never dismisses the dialog itself.
                callback.invoke(it.getId() == R.id.btn_verifyPhone_change);
            }
        }), (ShapeTextView)this.findViewById(R.id.btn_verifyPhone_change), (ShapeTextView)this.findViewById(R.id.btn_verifyPhone_verify));
    }
}
