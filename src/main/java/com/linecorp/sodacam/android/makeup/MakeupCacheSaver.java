/*
 * Runnable that writes an eTag and its JSON result to the eTag repository under key 3L, the same
 * key MakeupListTask reads back before it requests the list.
 */
package com.linecorp.sodacam.android.makeup;

import com.google.gson.JsonObject;
import com.linecorp.sodacam.android.database.DatabaseHolder;

final class MakeupCacheSaver implements Runnable {

    final String eTag;
    final JsonObject result;

    @Override
    public final void run() {
        DatabaseHolder.INSTANCE.getEtagRepository().saveEtag(3L, eTag, result);
    }

    MakeupCacheSaver(String eTag, JsonObject result) {
        this.eTag = eTag;
        this.result = result;
    }
}
