/*
 * Marker interface with no methods; UrlListItemView stores one but never calls it.
 */
package com.letv.router.view;

public interface OnSlideListener {
}
