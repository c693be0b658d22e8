package com.dorvolio.doucitydelivery.core.http;

/**
 * Called by a list adapter when its last row (the footer) shows.
 */
public interface OnLoadMoreListener {

    void loadMore();
}
