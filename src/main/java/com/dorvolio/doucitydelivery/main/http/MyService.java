/*
 * Base for one server call: a subclass supplies the four callbacks, and getRequestService adds
 * headers and the full address before handing the request to a core Service. On success the body
 * is parsed as a bare HTTPResult and passed to ErrorCode.RequestCheck. Only a passing result
 * reaches the subclass's onSuccessRequest, with the raw JSON. A failing check or an exception
 * instead dismisses the shared serviceDialog, if one is set, and network errors reach the subclass
 * before a generic toast.
 */
package com.dorvolio.doucitydelivery.main.http;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.android.volley.NetworkResponse;
import com.dorvolio.doucitydelivery.MyApplication;
import com.dorvolio.doucitydelivery.core.http.Service;
import com.dorvolio.doucitydelivery.core.http.ServiceAgent;
import com.dorvolio.doucitydelivery.core.ui.MyToast;

import java.util.HashMap;
import java.util.Map;

public abstract class MyService implements ServiceAgent {

    public static final int GET = 0;
    public static final int POST = 1;
    public static final int PUT = 2;
    public static final int DELETE = 3;
    public static final int POST_FILE = 4;
    public static final int POST_JSON = 5;

    private Service service;//创建网络请求

    /**
     * Shared by all instances; this class only dismisses it, on rejected or unparsable answers.
     */
    public static AlertDialog serviceDialog;

    public MyService(Context context) {
        service = new Service(context) {
            @Override
            public void onStartRequest(String url) {
                MyService.this.onStartRequest(url);
            }

            @Override
            public void onSuccessRequest(String json) {
                try {
                    // The try also wraps the subclass's onSuccessRequest, so an exception thrown
                    // while handling a valid answer shows the same parse-error toast.
                    if (ErrorCode.RequestCheck(MyApplication.getMyGson().fromJson(json,HTTPResult.class))) {
                        MyService.this.onSuccessRequest(json);
                    } else {
                        if (serviceDialog!=null)
                            serviceDialog.dismiss();
                    }
                } catch (Exception e) {
                    MyToast.setToast("解析出错");
                    if (serviceDialog!=null)
                        serviceDialog.dismiss();
                }
            }

            @Override
            public void onErrorRequest(Throwable throwable, String message) {
                // The subclass's handler runs before the generic network toast is shown.
                MyService.this.onErrorRequest(throwable, message);
                MyToast.setToast("网络异常");
            }

            @Override
            public void onHeadersRequest(NetworkResponse response) {
                MyService.this.onHeadersRequest(response);
            }
        };

    }

    /**
     * path is appended to URL.SERVICE; the token, when present, goes into the headers as auths.
     * A type outside 0–5 sends nothing.
     */
    public MyService getRequestService(int type, String path, Map<String, String> params) {
        Map<String, String> headers = new HashMap<>();
        // No auths header is sent while the stored login holds no token.
        if (MyApplication.mobileLoginLogin.getToken() != null)
            headers.put(KeyValue.auths, MyApplication.mobileLoginLogin.getToken());

        switch (type) {
            case GET:
                service.getVolley(URL.SERVICE + path, params, headers);
                break;
            case POST:
                service.postVolley(URL.SERVICE + path, params, headers);
                break;
            case PUT:
                service.putVolley(URL.SERVICE + path, params, headers);
                break;
            case POST_FILE:
                service.postFileAsync(URL.SERVICE + path, params, headers);
                break;
            case DELETE:
                service.deleteVolley(URL.SERVICE + path, params, headers);
                break;
            case POST_JSON:
                service.postJsonVolley(URL.SERVICE + path, params, headers);
                break;
        }
        // Returning this lets the call end an anonymous-subclass expression, as in
        // RushOrdersFragment.
        return this;
    }


}
