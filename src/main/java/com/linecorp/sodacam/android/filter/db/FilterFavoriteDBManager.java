/*
 * Gives every caller one shared FilterFavoriteDB, created on first use with the application
 * context, so all callers share one id set and listener list.
 */
package com.linecorp.sodacam.android.filter.db;

import com.linecorp.sodacam.android.SodaApplication;

public enum FilterFavoriteDBManager {
    INSTRANCE;

    private FilterFavoriteDB filterFavoriteDB;

    public final FilterFavoriteDB getFilterFavoriteDB() {
        if (filterFavoriteDB == null) {
            filterFavoriteDB = new FilterFavoriteDB(SodaApplication.getContext());
        }

        return filterFavoriteDB;
    }

}
