/*
 * Wraps a two-argument Kotlin function that restyles a button label: the text after the first
 * newline gets a size span of the stored pixel size through ClickableTextHelper, and invoke just
 * casts its two arguments and delegates to changeBtnTextSize.
 */
package com.fenvilin.pt.delivery;

import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

final class BtnTextSizeChanger extends Lambda implements Function2 {
    final int textSize;

    // 按钮文字的第二行单独设置字号
    public final void changeBtnTextSize(@NotNull String btnContentStr, @NotNull TextView tv) {
        // Takes the second newline-separated segment, so the label needs at least one "\n" or
        // get(1) throws; for "Change\nphone" the span targets "phone".
        String secondLine = StringsKt.split((CharSequence)btnContentStr, new String[]{"\n"}, false, 0).get(1);
        ClickableTextHelper.INSTANCE.setSpanText(tv, btnContentStr).addSpan(new ClickableTextSpan(secondLine, ClickableTextSpan.SpanType.SIZE, this.textSize, false, 8, (DefaultConstructorMarker)null)).build();
    }

    BtnTextSizeChanger(int textSize) {
        // Passes arity 2 to the Kotlin Lambda base, matching invoke's two arguments.
        super(2);
        this.textSize = textSize;
    }

    @Override
    public Object invoke(Object btnContent, Object view) {
        this.changeBtnTextSize((String)btnContent, (TextView)view);
        return Unit.INSTANCE;
    }
}
