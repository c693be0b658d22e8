// Stand-in for an obfuscated AMap SDK class: only the callback type ll.java names.
package com.amap.api.col.stln3;

import android.os.Parcelable;

import java.util.ArrayList;

public class lg {
    public interface a {
        void a(ArrayList<Parcelable> result, int code);
    }
}
