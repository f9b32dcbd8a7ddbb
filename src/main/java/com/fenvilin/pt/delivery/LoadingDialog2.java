package com.fenvilin.pt.delivery;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * Plain loading dialog: a spinner with a short text, shown while a request runs.
 * Callers decide with setCancelable whether the back key may close it.
 */
public class LoadingDialog2 extends Dialog {

    public LoadingDialog2(Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading2);
        // A touch outside never closes it; only setCancelable decides about the back key.
        setCanceledOnTouchOutside(false);
    }
}
