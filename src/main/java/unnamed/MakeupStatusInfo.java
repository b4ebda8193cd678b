/*
 * Room entity for rows of the makeup_status table, one row per id. Each row holds a ready status,
 * a version, a new-mark status and a last-used time. After construction only usedDate and
 * readyStatus can change, while equals, hashCode and toString all use every one of the five
 * fields.
 */
package unnamed;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import com.linecorp.sodacam.android.database.entity.NewMarkStatus;
import com.linecorp.sodacam.android.database.entity.ReadyStatus;
import kotlin.jvm.internal.Intrinsics;

@Entity(tableName = "makeup_status")
public final class MakeupStatusInfo {
    @ColumnInfo(name = "id")
    @PrimaryKey
    private long id;
    @ColumnInfo(name = "status")
    @NotNull
    private ReadyStatus readyStatus;
    @ColumnInfo(name = "version")
    private int version;
    @ColumnInfo(name = "newmark_status")
    @NotNull
    private NewMarkStatus newMarkStatus;
    @ColumnInfo(name = "used_date")
    private long usedDate;

    public MakeupStatusInfo(
            long id,
            @NotNull ReadyStatus readyStatus,
            int version,
            @NotNull NewMarkStatus newMarkStatus,
            long usedDate) {
        super();
        this.id = id;
        this.readyStatus = readyStatus;
        this.version = version;
        this.newMarkStatus = newMarkStatus;
        this.usedDate = usedDate;
    }

    public final void setUsedDate(long usedDate) {
        this.usedDate = usedDate;
    }

    public final void setReadyStatus(@NotNull ReadyStatus readyStatus) {
        // A null argument throws a NullPointerException that names the parameter "<set-?>".
        Intrinsics.checkNotNullParameter(readyStatus, "<set-?>");
        this.readyStatus = readyStatus;
    }

    public final long getId() {
        return id;
    }

    @NotNull
    public final ReadyStatus getReadyStatus() {
        return readyStatus;
    }

    public final int getVersion() {
        return version;
    }

    @NotNull
    public final NewMarkStatus getNewMarkStatus() {
        return newMarkStatus;
    }

    public final long getUsedDate() {
        return usedDate;
    }

    public boolean equals(@Nullable Object o) {
        // The same reference is equal at once; otherwise the other object must be a
        // MakeupStatusInfo with all five fields equal.
        if (this != o) {
            if (o instanceof MakeupStatusInfo) {
                MakeupStatusInfo other = (MakeupStatusInfo) o;
                // Intrinsics.areEqual handles nulls, so two null statuses still compare as equal.
                if ((this.id == other.id) && Intrinsics.areEqual(this.readyStatus, other.readyStatus) && (this.version == other.version) && Intrinsics.areEqual(this.newMarkStatus, other.newMarkStatus) && (this.usedDate == other.usedDate)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        long id = this.id;
        // Folds the 64-bit id into 32 bits, for example id 0x100000002 gives 1 ^ 2 = 3.
        int hash = (int) (id ^ (id >>> 32));
        int hashCode = this.readyStatus != null ? this.readyStatus.hashCode() : 0;
        // The usual multiply-by-31 chain: with a hash of 3, a status hash of h and a version of v,
        // this gives ((3*31+h)*31+v)*31.
        hash = ((hash * 31 + hashCode) * 31 + this.version) * 31;
        hashCode = this.newMarkStatus != null ? this.newMarkStatus.hashCode() : 0;
        hash = (hash + hashCode) * 31;
        long usedDate = this.usedDate;
        // usedDate is folded the same way as id and added last.
        return hash + (int) (usedDate ^ (usedDate >>> 32));
    }

    @NotNull
    public String toString() {
        // The output looks like MakeupStatusInfo(id=1, readyStatus=..., version=2,
        // newMarkStatus=..., usedDate=5).
        return SodaUtils.newBuilder("MakeupStatusInfo(id=").append(this.id).append(", readyStatus=").append(this.readyStatus).append(", version=").append(this.version).append(", newMarkStatus=").append(this.newMarkStatus).append(", usedDate=").append(this.usedDate).append(")").toString();
    }


}
