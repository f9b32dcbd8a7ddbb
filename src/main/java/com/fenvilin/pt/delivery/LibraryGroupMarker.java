/*
 * Empty marker interface whose only content is the annotation placed on it.
 */
package com.fenvilin.pt.delivery;

@Illllllllllllllll(Kkkkkkkkkkkkkkkkk = Illllllllllllllll.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww.LIBRARY_GROUP)
interface LibraryGroupMarker { }
