package unnamed;

import android.location.Location;
import android.location.LocationListener;

/**
 * Keeps each location fix as the provider's last known location.
 */
final class LocationProviderListener implements LocationListener {
    private final LocationProvider provider;

    LocationProviderListener(LocationProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onLocationChanged(Location location) {
        provider.lastKnownLocation = location;
    }
}
