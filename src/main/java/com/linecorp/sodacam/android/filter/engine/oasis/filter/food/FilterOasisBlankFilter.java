/*
 * Group filter whose constructor passes its parent a new, empty list of member filters.
 */
package com.linecorp.sodacam.android.filter.engine.oasis.filter.food;

import com.linecorp.sodacam.android.filter.engine.oasis.filter.FilterOasisGroup;

import java.util.ArrayList;

/**
 * Draw nothing.
 */
public class FilterOasisBlankFilter extends FilterOasisGroup {
    public FilterOasisBlankFilter() {
        super(new ArrayList<>());
    }
}
