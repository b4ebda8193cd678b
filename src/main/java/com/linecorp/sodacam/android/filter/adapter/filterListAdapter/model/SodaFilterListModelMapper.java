/*
 * Reactive map step that treats each element as a SodaFilterListModel, loads its resources through
 * FilterViewModel.loadFilterResourceModel, and passes the same instance on.
 */
package com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model;

import io.reactivex.functions.Function;

public final class SodaFilterListModelMapper implements Function {
    public static final SodaFilterListModelMapper INSTANCE = new SodaFilterListModelMapper();

    private SodaFilterListModelMapper() {

    }

    @Override
    public final Object apply(Object o) {
        SodaFilterListModel model = (SodaFilterListModel) o;
        FilterViewModel.loadFilterResourceModel(model);
        return model;
    }
}
