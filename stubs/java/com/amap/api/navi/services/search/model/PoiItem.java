// Stand-in for the AMap navi SDK's bundled search PoiItem: only the type that com.amap.api.col.stln3.ll names.
package com.amap.api.navi.services.search.model;

public class PoiItem {
}
