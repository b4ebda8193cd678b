package unnamed;

import android.adservices.common.AdData;

public abstract class AdDataBuilderFactory {

    /**
     * Returns a new {@link AdData.Builder}.
     */
    public static AdData.Builder newBuilder() {
        // Each call returns a fresh builder, so callers share nothing.
        return new AdData.Builder();
    }
}
