/*
 * Adds no members to ReportFilter and only gives that contract a second name.
 */
package com.fenvilin.pt.delivery;

public interface BugtagsExtension extends ReportFilter {

}
