/*
 * A Room row keyed by banner id; BannerHistoryRepository reads it by id and upserts it, so each
 * banner keeps one row whose time and flag are updated in place.
 */
package unnamed;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row of camera_banner_history: when the banner was last shown or dismissed, in seconds, and
 * whether it was marked shown.
 */
@Entity(tableName = "camera_banner_history")
public final class BannerHistoryEntry {
    @PrimaryKey
    @ColumnInfo(name = "id")
    private final long id;
    @ColumnInfo(name = "last_shown_sec")
    private long timestampSec;
    /**
     * The field is named isShown but Room stores it in the is_tapped column, just as timestampSec
     * goes to last_shown_sec.
     */
    @ColumnInfo(name = "is_tapped")
    private boolean isShown;

    public BannerHistoryEntry(long id, long timestampSec, boolean isShown) {
        this.id = id;
        this.timestampSec = timestampSec;
        this.isShown = isShown;
    }

    public final long getId() {
        return id;
    }

    public final long getTimestampSec() {
        return timestampSec;
    }

    public final void setTimestampSec(long timestampSec) {
        this.timestampSec = timestampSec;
    }

    public final boolean isShown() {
        return isShown;
    }

    public final void setShown(boolean shown) {
        this.isShown = shown;
    }
}
