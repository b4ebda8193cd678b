/*
 * Mutable holder that pairs an advertising ID, which may be null, with a limit-ad-tracking flag;
 * the setters overwrite each value in place.
 */
package unnamed;

import org.jetbrains.annotations.Nullable;

public final class AdvertisingInfo {
    @Nullable
    private String advertisingId;
    /**
     * Defaults to false until set.
     */
    private boolean limitAdTracking;

    @Nullable
    public final String getAdvertisingId() {
        return this.advertisingId;
    }

    public final boolean getLimitAdTracking() {
        return this.limitAdTracking;
    }

    public final void setAdvertisingId(@Nullable String str) {
        this.advertisingId = str;
    }

    public final void setLimitAdTracking(boolean z) {
        this.limitAdTracking = z;
    }
}
