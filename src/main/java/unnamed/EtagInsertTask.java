/*
 * Runnable that, when run, saves an ETag together with its JSON result through the database
 * holder's ETag repository, passing the fixed first argument 2L.
 */
package unnamed;

import com.google.gson.JsonObject;
import com.linecorp.sodacam.android.database.DatabaseHolder;

final class EtagInsertTask implements Runnable
{
    EtagInsertTask(final String etag, final JsonObject result) {
        this.eTag = etag;
        this.result = result;
    }

    @Override
    public final void run() {
        DatabaseHolder.INSTANCE.getEtagRepository().saveEtag(2L, this.eTag, this.result);
    }

    final String eTag;
    final JsonObject result;
}
