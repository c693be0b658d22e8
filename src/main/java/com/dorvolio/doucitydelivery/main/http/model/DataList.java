/*
 * One page of items plus the page and item totals, filled by a JSON parser. An absent list stays
 * null and absent totals stay 0.
 */
package com.dorvolio.doucitydelivery.main.http.model;

import java.util.ArrayList;

/**
 * One page of a list {list, totalPage, totalCount}.
 */
public class DataList<T> {

    private ArrayList<T> list;
    private int totalPage;
    private int totalCount;

    public ArrayList<T> getList() {
        return list;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
