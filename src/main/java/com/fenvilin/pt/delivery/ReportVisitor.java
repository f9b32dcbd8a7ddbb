/*
 * Single-method callback handed a ReportAppendix to act on.
 */
package com.fenvilin.pt.delivery;

public interface ReportVisitor {
    void accept(ReportAppendix report);
}
