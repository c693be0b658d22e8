/*
 * Dispatches results posted as Message objects to callbacks, on the main thread. arg1 selects the
 * route: 5 hands an lg.a from obj a result list (only when what is 1000) plus the what code; 6
 * with what 602 passes the PoiItem and listener held in an a, plus the bundle's errorCode.
 * Instances come from a(), which lazily creates one shared handler under the class lock.
 */
package com.amap.api.col.stln3;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amap.api.navi.services.search.model.PoiItem;

public final class ll extends Handler {
    private static ll a;

    ll() {
    }

    private ll(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message message) {
        // Any exception raised while routing, such as casting obj to the wrong holder type, is
        // caught and dropped, so no callback runs.
        try {
            if (message.arg1 == 5) {
                lg.a callback = (lg.a) message.obj;
                if (callback != null) {
                    // For any what other than 1000 the list argument is null; the raw what value
                    // still goes along as the status.
                    callback.a(message.what == 1000 ? message.getData().getParcelableArrayList("result") : null,
                            message.what);
                }
            } else if (message.arg1 == 6) {
                if (message.what == 600) {
                    b listenerMessage = (b) message.obj;
                    if (!(listenerMessage == null || listenerMessage.b == null)) {
                        Bundle data = message.getData();
                        if (data != null) {
                            data.getInt("errorCode");
                            lo info = listenerMessage.a;
                        }
                    }
                } else if (message.what == 602) {
                    a poiMessage = (a) message.obj;
                    if (poiMessage != null) {
                        lp.a listener = poiMessage.b;
                        Bundle data2 = message.getData();
                        if (data2 != null) {
                            listener.a(poiMessage.a, data2.getInt("errorCode"));
                        }
                    }
                }
            }
        } catch (Throwable th) {
        }
    }

    // Shared handler, always bound to the main looper
    public static synchronized ll a() {
        if (a == null) {
            // Off the main thread, or on a thread without a looper, the handler is bound to the
            // main looper explicitly; on the main thread the no-argument constructor picks up that
            // same looper.
            if (Looper.myLooper() == null || Looper.myLooper() != Looper.getMainLooper()) {
                a = new ll(Looper.getMainLooper());
            } else {
                a = new ll();
            }
        }
        return a;
    }

    /**
     * Holder carried in obj for arg1 6, what 602 messages: the POI and the listener to notify.
     */
    public static final class a {
        public PoiItem a;
        public lp.a b;
    }

    public static final class b {
        public lo a;
        public lp.a b;
    }
}
