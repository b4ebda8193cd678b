/*
 * Runs asynchronous ContentResolver operations through AsyncQueryHandler and adds no behavior of
 * its own.
 */
package unnamed;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;

class ContentQueryHandler extends AsyncQueryHandler {
    ContentQueryHandler(StylePreferences preferences, ContentResolver resolver) {
        super(resolver);
    }
}
