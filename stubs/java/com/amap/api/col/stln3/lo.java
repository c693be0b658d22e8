// Stand-in for an obfuscated AMap SDK class: only the type of ll.b.a.
package com.amap.api.col.stln3;

public class lo {
}
