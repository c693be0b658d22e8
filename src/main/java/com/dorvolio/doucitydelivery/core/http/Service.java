/*
 * Sends HTTP requests through one Volley queue that every Service instance shares, and reports the
 * results to the subclass through the ServiceAgent callbacks. Each public method builds a Call.
 * GET and DELETE move the params into the query string, POST and PUT leave them to Volley's form
 * encoding, and the JSON and multipart variants build a ready body with its content type.
 * onStartRequest runs on the calling thread before the call is queued. For queued calls, Volley
 * then delivers either onHeadersRequest followed by onSuccessRequest, or onErrorRequest, on the
 * main thread.
 */
package com.dorvolio.doucitydelivery.core.http;

import android.content.Context;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP over Volley, one request queue for the app. Results arrive on the main thread through the
 * ServiceAgent callbacks.
 */
public abstract class Service implements ServiceAgent {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Created lazily by queue() from the application context of whichever instance sends first. It
     * is static so that all instances share one queue and its threads.
     */
    private static RequestQueue queue;

    private final Context context;

    public Service(Context context) {
        this.context = context;
    }

    public void getVolley(String url, Map<String, String> params, Map<String, String> headers) {
        // The form params are null, so Volley sends no body. For example, {page=2} on .../list
        // becomes .../list?page=2.
        send(new Call(Request.Method.GET, query(url, params), null, headers, null, null));
    }

    public void postVolley(String url, Map<String, String> params, Map<String, String> headers) {
        send(new Call(Request.Method.POST, url, params, headers, null, null));
    }

    public void putVolley(String url, Map<String, String> params, Map<String, String> headers) {
        send(new Call(Request.Method.PUT, url, params, headers, null, null));
    }

    /**
     * Volley sends no body with DELETE, so the params go into the query like GET.
     */
    public void deleteVolley(String url, Map<String, String> params, Map<String, String> headers) {
        send(new Call(Request.Method.DELETE, query(url, params), null, headers, null, null));
    }

    /**
     * Sends the params as one JSON object.
     */
    public void postJsonVolley(String url, Map<String, String> params, Map<String, String> headers) {
        // A null map becomes {}. For example, {id=3} is sent as the UTF-8 bytes of {"id":"3"},
        // because every value stays a string.
        byte[] body = new JSONObject(params == null ? new HashMap<String, String>() : params)
                .toString().getBytes(UTF_8);
        send(new Call(Request.Method.POST, url, null, headers, "application/json; charset=utf-8", body));
    }

    /**
     * multipart/form-data: the value of "multipartFile" is a local file path sent as a file part,
     * the other params go as text parts.
     */
    public void postFileAsync(String url, Map<String, String> params, Map<String, String> headers) {
        // This runs before the body is built, so an unreadable file gives onStartRequest and then
        // onErrorRequest on this same thread, and nothing is queued.
        onStartRequest(url);
        // The timestamp makes the boundary unlikely to occur inside a part. The same value is
        // repeated in the content type given to the Call.
        String boundary = "----CityDelivery" + System.currentTimeMillis();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    out.write(("--" + boundary + "\r\n").getBytes(UTF_8));
                    if ("multipartFile".equals(entry.getKey())) {
                        File file = new File(entry.getValue());
                        // The type is guessed from the file extension only. An unknown extension
                        // falls back to application/octet-stream.
                        String type = URLConnection.guessContentTypeFromName(file.getName());
                        out.write(("Content-Disposition: form-data; name=\"multipartFile\"; filename=\""
                                + file.getName() + "\"\r\nContent-Type: "
                                + (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes(UTF_8));
                        // The whole file is copied into memory, so the request body holds it in
                        // full.
                        FileInputStream in = new FileInputStream(file);
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                        in.close();
                    } else {
                        out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                                + entry.getValue()).getBytes(UTF_8));
                    }
                    // CRLF ends each part before the next delimiter line.
                    out.write("\r\n".getBytes(UTF_8));
                }
            }
            // The closing delimiter, with its trailing double dash, ends the multipart body.
            out.write(("--" + boundary + "--\r\n").getBytes(UTF_8));
        } catch (IOException e) {
            onErrorRequest(e, e.getMessage());
            return;
        }
        // Added to the queue directly rather than through send, because onStartRequest has already
        // run above.
        queue().add(new Call(Request.Method.POST, url, null, headers,
                "multipart/form-data; boundary=" + boundary, out.toByteArray()));
    }

    /**
     * The start is reported with the final URL, including any query built by query(), before the
     * call is queued.
     */
    private void send(Call call) {
        onStartRequest(call.getUrl());
        queue().add(call);
    }

    private RequestQueue queue() {
        // Locking on the class stops two instances from each creating a queue when both are first
        // used from different threads.
        synchronized (Service.class) {
            if (queue == null) {
                queue = Volley.newRequestQueue(context.getApplicationContext());
            }
            return queue;
        }
    }

    /**
     * Returns the url unchanged for null or empty params. Otherwise each pair is appended with Uri
     * encoding after any existing query, e.g. .../a?x=1 with {y=b c} becomes .../a?x=1&y=b%20c.
     */
    private static String query(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    /**
     * One request: form params (Volley's own encoding) or a ready body with its content type.
     */
    private class Call extends Request<NetworkResponse> {
        /**
         * A call uses either params, which Volley form-encodes, or a ready body with its
         * contentType. Whichever side is unused stays null, so the superclass default applies to
         * it.
         */
        private final Map<String, String> params;
        private final Map<String, String> headers;
        private final String contentType;
        private final byte[] body;

        Call(int method, String url, Map<String, String> params, Map<String, String> headers,
             String contentType, byte[] body) {
            // Network errors and timeouts go to onErrorRequest with Volley's message, which can be
            // null.
            super(method, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onErrorRequest(error, error.getMessage());
                }
            });
            this.params = params;
            this.headers = headers;
            this.contentType = contentType;
            this.body = body;
            // No retry: the POSTs change orders and must not be sent twice.
            setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        }

        @Override
        protected Map<String, String> getParams() {
            return params;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // Null headers fall back to Volley's default, which is an empty map.
            return headers != null ? headers : super.getHeaders();
        }

        @Override
        public String getBodyContentType() {
            // Without a set type, Volley's form type is used: application/x-www-form-urlencoded
            // with its params charset.
            return contentType != null ? contentType : super.getBodyContentType();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            // Without a ready body, Volley encodes getParams(). Null params give no body.
            return body != null ? body : super.getBody();
        }

        @Override
        protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
            // The raw response is passed on unparsed, with a cache entry taken from its headers,
            // so both the headers and the body reach the callbacks.
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(NetworkResponse response) {
            // Headers are delivered before the body, so the subclass can read them before it
            // handles the body.
            onHeadersRequest(response);
            // The bytes are always decoded as UTF-8, whatever charset the server declares.
            onSuccessRequest(new String(response.data, UTF_8));
        }
    }
}
