/*
 * Maps a server FilterData to the matching entry of FilterDataRepository.defaultFilterList by
 * comparing ids, and returns null when none matches. It is the transform step in
 * makeAutoDownloadItems, so the default list must already be rebuilt for the same response. A null
 * filter id matches nothing, and the first match wins if ids repeat.
 */
package com.linecorp.sodacam.android.filter;

import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.SodaFilterListModel;
import com.linecorp.sodacam.android.filter.model.FilterData;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class DefaultFilterFinder extends Lambda<SodaFilterListModel> implements Function1<FilterData, SodaFilterListModel> {
    public static final DefaultFilterFinder INSTANCE = new DefaultFilterFinder();

    @Override
    @Nullable
    public final SodaFilterListModel invoke(@NotNull FilterData filterData) {
        Iterator iterator = FilterDataRepository.defaultFilterList.iterator();

        Object element;
        do {
            if (!iterator.hasNext()) {
                element = null;
                break;
            }

            element = iterator.next();
            int id = ((SodaFilterListModel) element).getId();
            Integer filterId = filterData.getId();
            if (filterId != null && id == filterId) {
                break;
            }
        } while (true);

        return (SodaFilterListModel) element;
    }

    DefaultFilterFinder() {
        super(1);
    }
}
