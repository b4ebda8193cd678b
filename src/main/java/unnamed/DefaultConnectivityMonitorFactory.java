/*
 * Chooses the Glide connectivity monitor: a DefaultConnectivityMonitor when the app holds the
 * network-state permission, otherwise a NullConnectivityMonitor.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import androidx.core.content.ContextCompat;
import android.util.Log;
import com.bumptech.glide.manager.ConnectivityMonitorFactory;
import com.bumptech.glide.manager.ConnectivityMonitor;

public class DefaultConnectivityMonitorFactory implements ConnectivityMonitorFactory {
    @NonNull
    public ConnectivityMonitor build(@NonNull Context context, @NonNull ConnectivityMonitor.ConnectivityListener listener) {
        int res = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_NETWORK_STATE");
        // 0 is PackageManager.PERMISSION_GRANTED and a denied check returns -1, so without the
        // permission the factory falls back to NullConnectivityMonitor.
        boolean hasPermission = res == 0;
        Log.isLoggable("ConnectivityMonitor", 3);

        return hasPermission ? new DefaultConnectivityMonitor(context, listener) : new NullConnectivityMonitor();
    }
}
