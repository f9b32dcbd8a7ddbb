package com.fenvilin.pt.delivery;

/**
 * abstract log printer, added for chain
 *
 */
public abstract class AbstractLogPrinter implements LogPrinter {

    /**
     * Set it to chain printers: each printer forwards the message to the next one after printing
     * it.
     */
    protected LogPrinter nextPrinter;

}
