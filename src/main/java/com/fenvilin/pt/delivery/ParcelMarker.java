/*
 * Empty interface with no members, restricted to the library group by LibraryRestriction.
 */
package com.fenvilin.pt.delivery;

@LibraryRestriction(GroupName = LibraryRestriction.RestrictScope.LIBRARY_GROUP)
public interface ParcelMarker {

}
