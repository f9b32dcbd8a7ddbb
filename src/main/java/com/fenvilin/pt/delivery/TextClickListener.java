/*
 * Single-method callback that receives the clicked text content as a String.
 */
package com.fenvilin.pt.delivery;

public interface TextClickListener {
    void onTextClick(@exz String clickContent);
}
