/*
 * Declares no methods, so implementing it adds only the type.
 */
package com.elvefen.counsel.interfaces;

public interface BookmarkListner {
}
