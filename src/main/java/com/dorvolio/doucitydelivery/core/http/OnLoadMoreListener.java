package com.dorvolio.doucitydelivery.core.http;

/**
 * Called by a list adapter when its last row (the footer) shows. Declares no fields: the anonymous
 * bodies use the names of their enclosing class.
 */
public interface OnLoadMoreListener {

    void loadMore();
}
