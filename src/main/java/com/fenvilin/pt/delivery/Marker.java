/*
 * Declares an empty class with no fields or methods.
 */
package com.fenvilin.pt.delivery;

public class Marker {

}
