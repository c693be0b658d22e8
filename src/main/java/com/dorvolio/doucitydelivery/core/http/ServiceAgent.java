package com.dorvolio.doucitydelivery.core.http;

import com.android.volley.NetworkResponse;

/**
 * Request callbacks.
 */
public interface ServiceAgent {

    /**
     * Before the request is sent.
     */
    void onStartRequest(String url);

    /**
     * The response body, decoded as UTF-8.
     */
    void onSuccessRequest(String json);

    /**
     * Receives Volley errors and multipart build failures. The message can be null.
     */
    void onErrorRequest(Throwable throwable, String message);

    /**
     * The raw response, before onSuccessRequest.
     */
    void onHeadersRequest(NetworkResponse response);
}
