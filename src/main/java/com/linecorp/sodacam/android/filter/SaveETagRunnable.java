/*
 * Writes an eTag and its JSON into the etag repository under key 1, the entry that
 * updateDefaultFilterList loads; FilterListCallback posts it to DatabaseHolder.
 */
package com.linecorp.sodacam.android.filter;

import com.google.gson.JsonObject;
import com.linecorp.sodacam.android.database.DatabaseHolder;

final class SaveETagRunnable implements Runnable {
    final String eTag;
    final JsonObject result;

    @Override
    public final void run() {
        DatabaseHolder.INSTANCE.getEtagRepository().saveEtag(1L, eTag, result);
    }

    SaveETagRunnable(String eTag, JsonObject result) {
        this.eTag = eTag;
        this.result = result;
    }
}
