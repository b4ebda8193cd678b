/*
 * Room entity for table "style_status_", with one row per id holding a ready status, version,
 * new-mark status and used date. The two status fields are non-null: the constructor and setters
 * throw on null through Kotlin Intrinsics. id has no setter and is fixed at construction. equals,
 * hashCode and toString cover all five fields, and toString labels the row "StyleStatusInfo".
 */
package unnamed;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import com.linecorp.sodacam.android.database.entity.NewMarkStatus;
import kotlin.jvm.internal.Intrinsics;

@Entity(tableName = "style_status_")
public final class StyleStatusEntity {


    public final void setUsedDate(long usedDate) {
        this.usedDate = usedDate;
    }

    public final void setVersion(long version) {
        this.version = version;
    }

    public final void setReadyStatus(@NotNull ReadyStatus readyStatus) {
        // Intrinsics throws when readyStatus is null, so the field is never set to null through
        // this setter.
        Intrinsics.checkParameterIsNotNull(readyStatus, "<set-?>");
        this.readyStatus = readyStatus;
    }

    public final void setNewMarkStatus(@NotNull NewMarkStatus newMarkStatus) {
        Intrinsics.checkParameterIsNotNull(newMarkStatus, "<set-?>");
        this.newMarkStatus = newMarkStatus;
    }

    public final long getId() {
        return this.id;
    }

    @NotNull
    public final ReadyStatus getReadyStatus() {
        return this.readyStatus;
    }

    public final long getVersion() {
        return this.version;
    }

    @NotNull
    public final NewMarkStatus getNewMarkStatus() {
        return this.newMarkStatus;
    }

    public final long getUsedDate() {
        return this.usedDate;
    }

    /**
     * Primary key, set only by the constructor.
     */
    @ColumnInfo(name = "id")
    @PrimaryKey
    private long id;

    @NotNull
    @ColumnInfo(name = "status")
    private ReadyStatus readyStatus;

    @ColumnInfo(name = "version")
    private long version;
    

    @NotNull
    @ColumnInfo(name = "newmark_status")
    private NewMarkStatus newMarkStatus;

    @ColumnInfo(name = "used_date")
    private long usedDate;

    public StyleStatusEntity(long id, @NotNull ReadyStatus readyStatus, long version, @NotNull NewMarkStatus newMarkStatus, long usedDate) {
        Intrinsics.checkParameterIsNotNull(readyStatus, "readyStatus");
        Intrinsics.checkParameterIsNotNull(newMarkStatus, "newMarkStatus");
        this.id = id;
        this.readyStatus = readyStatus;
        this.version = version;
        this.newMarkStatus = newMarkStatus;
        this.usedDate = usedDate;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StyleStatusEntity)) {
            return false;
        }
        StyleStatusEntity styleStatusEntity = (StyleStatusEntity) obj;
        // Rows are equal only when all five columns match.
        if (this.id != styleStatusEntity.id || !Intrinsics.areEqual(this.readyStatus, styleStatusEntity.readyStatus) || this.version != styleStatusEntity.version || !Intrinsics.areEqual(this.newMarkStatus, styleStatusEntity.newMarkStatus) || this.usedDate != styleStatusEntity.usedDate) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hashCode;
        long id = this.id;
        // Builds the usual 31-multiplier chain over id, readyStatus, version, newMarkStatus and
        // usedDate. Each long is folded as (int)(v ^ (v >>> 32)). For example, version 0x100000001
        // folds to (int)0x100000000, which is 0. A null status contributes 0.
        int result = ((((int) (id ^ (id >>> 32))) * 31) + (this.readyStatus != null ? this.readyStatus.hashCode() : 0)) * 31;
        long version = this.version;
        int withVersion = (result + ((int) (version ^ (version >>> 32)))) * 31;
        if (this.newMarkStatus != null) {
            hashCode = this.newMarkStatus.hashCode();
        } else {
            hashCode = 0;
        }
        long usedDate = this.usedDate;
        return ((withVersion + hashCode) * 31) + ((int) (usedDate ^ (usedDate >>> 32)));
    }

    @Override
    @NotNull
    public String toString() {
        return "StyleStatusInfo(id=" + this.id + ", readyStatus=" + this.readyStatus + ", version=" + this.version + ", newMarkStatus=" + this.newMarkStatus + ", usedDate=" + this.usedDate + ")";
    }
}
