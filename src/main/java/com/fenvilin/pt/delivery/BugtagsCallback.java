/*
 * Adds no members to UserInfo; the facade's callback registration methods accept this type.
 */
package com.fenvilin.pt.delivery;

public interface BugtagsCallback extends UserInfo {
}
