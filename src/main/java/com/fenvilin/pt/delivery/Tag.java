package com.fenvilin.pt.delivery;

/**
 * Marker interface with no members.
 */
public interface Tag {
}
