/*
 * Loads a string list using the Facebook SDK application context, tries a fallback loader when the
 * primary list comes back empty, and passes the result to ListLoadTracker.
 */
package unnamed;

import android.content.Context;

import com.facebook.FacebookSdk;

import java.util.ArrayList;

class ListLoadTask implements Runnable {
    ListLoadTask( ListLoadScheduler scheduler ) {
    }

    @Override
    public void run() {

        Context context = FacebookSdk.getApplicationContext();
        ArrayList<String> list = ListLoader.loadPrimaryList( context, ListLoadTracker.serviceHandle );
        if ( list.isEmpty() ) {
            list = ListLoader.loadFallbackList( context, ( Object )ListLoadTracker.serviceHandle );
        }

        ListLoadTracker.handleLoadedList( context, list );
    }
}
