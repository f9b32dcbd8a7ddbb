package com.fenvilin.pt.delivery;

import android.support.v4.app.DialogFragment;

import java.io.Serializable;

/**
 * Callback of the receive-code input (OrderReceiveCodePop). It is handed to the pop through its
 * arguments Bundle, so it is Serializable.
 */
public interface CodeInputCallback extends Serializable {

    /** The rider typed the whole code; the pop is passed so the receiver can dismiss it. */
    void onCodeConfirmed(String code, DialogFragment fragment);

    /** The rider asked for the code again (the pop's get-code button). */
    void onRejected();
}
