package unnamed;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * One row of element_status_table: the download status of one SCP asset version, when it was last
 * used and whether it was read. The asset id and version together are the key.
 */
@Entity(tableName = "element_status_table", primaryKeys = {"id", "version"})
public final class ElementStatusEntity {
    @ColumnInfo(name = "id")
    private final long id;
    @ColumnInfo(name = "version")
    private final long version;
    @ColumnInfo(name = "downloadStatus")
    private final int downloadStatus;
    @ColumnInfo(name = "last_used")
    private long usedDate;
    @ColumnInfo(name = "read")
    private final boolean read;

    public ElementStatusEntity(long id, long version, int downloadStatus, long usedDate, boolean read) {
        this.id = id;
        this.version = version;
        this.downloadStatus = downloadStatus;
        this.usedDate = usedDate;
        this.read = read;
    }

    public final long getId() {
        return id;
    }

    public final long getVersion() {
        return version;
    }

    public final int getDownloadStatus() {
        return downloadStatus;
    }

    public final long getUsedDate() {
        return usedDate;
    }

    public final void setUsedDate(long usedDate) {
        this.usedDate = usedDate;
    }

    public final boolean getRead() {
        return read;
    }
}
