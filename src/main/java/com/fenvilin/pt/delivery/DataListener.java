/*
 * Receives each new text entry together with the DataSource that produced it.
 */
package com.fenvilin.pt.delivery;

public interface DataListener {
    void onData(DataSource src, String text);
}
