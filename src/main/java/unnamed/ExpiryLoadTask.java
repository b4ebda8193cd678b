/*
 * Runnable that uses the Facebook SDK application context to apply the stored start date and load
 * the saved expiry states. It then marks every stored removal target as EXPIRE, overwriting any
 * existing state, and saves the merged map.
 */
package unnamed;

import android.content.Context;

import com.facebook.FacebookSdk;

import java.util.Map;

class ExpiryLoadTask implements Runnable {
    ExpiryLoadTask (ExpiryTaskParams param) {
    }

    @Override
    public void run () {
        Context context = FacebookSdk.getApplicationContext();

        ExpiryLoader.applyStartDate (context, ExpiryPrefs.loadStartDate (context, ExpiryLoader.expiryKey));

        Map<String, ExpiryState> data = ExpiryPrefs.loadStates (context, ExpiryLoader.expiryKey);
        for (String key : ExpiryPrefs.loadRemovalTargets (context, ExpiryLoader.expiryKey)) {
            data.put (key, ExpiryState.EXPIRE);
        }

        ExpiryLoader.saveStates (context, data);
    }
}
