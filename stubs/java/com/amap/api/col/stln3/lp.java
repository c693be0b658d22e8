// Stand-in for an obfuscated AMap SDK class: only the listener type ll.java names.
package com.amap.api.col.stln3;

import com.amap.api.navi.services.search.model.PoiItem;

public class lp {
    public interface a {
        void a(PoiItem item, int code);
    }
}
