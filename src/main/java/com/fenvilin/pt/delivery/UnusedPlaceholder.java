/*
 * Declares an empty public class with no fields or methods.
 */
package com.fenvilin.pt.delivery;

public class UnusedPlaceholder {
}
