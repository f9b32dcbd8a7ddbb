package com.fenvilin.pt.delivery;

/**
 * 邀请 (OrderAppServer). No call goes through it: the invite pages are opened as web pages.
 */
public interface InviteServer {
}
