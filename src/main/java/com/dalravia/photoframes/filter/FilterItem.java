/*
 * Holds one filter entry: a display name, a filter type, an index and a raw resource id. Only the
 * type and the resource id have getters.
 */
package com.dalravia.photoframes.filter;

import com.dalravia.photoframes.FilterFactory;

public class FilterItem {

    private FilterFactory.FilterType type;
    private int index;
    private int resId;
    private String name;

    public FilterItem(String name, FilterFactory.FilterType type, int index, int resId) {
        this.type = type;
        this.index = index;
        this.name = name;
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }

    public FilterFactory.FilterType getType() {
        return type;
    }
}
