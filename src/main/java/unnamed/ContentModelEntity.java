/*
 * Room row of content_model, holding a content model's name, version, detail model, extra
 * libraries and download status. The constructor sets all five columns, and the getters only
 * return them. Nothing here changes a field once it is set.
 */
package unnamed;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.linecorp.sodacam.android.database.SensetimeResourceStatus;

import java.util.List;

/**
 * One row of content_model: the content model under its name, its version, the detail model the
 * engine loads, the extra libraries it needs and the download status.
 */
@Entity(tableName = "content_model")
public final class ContentModelEntity {
    /**
     * As the primary key, the name allows at most one row per content model, which is the row
     * findByName looks up.
     */
    @PrimaryKey
    @ColumnInfo(name = "contentModel")
    private final String contentModel;
    @ColumnInfo(name = "version")
    private final double version;
    @ColumnInfo(name = "detailModel")
    private final String detailModel;
    @ColumnInfo(name = "extraLibraries")
    private final List<String> extraLibraries;
    /**
     * The download state, which ContentModelDao.updateStatus rewrites for the row with a given
     * name.
     */
    @ColumnInfo(name = "status")
    private final SensetimeResourceStatus status;

    public ContentModelEntity(String contentModel, double version, String detailModel, List<String> extraLibraries, SensetimeResourceStatus status) {
        this.contentModel = contentModel;
        this.version = version;
        this.detailModel = detailModel;
        this.extraLibraries = extraLibraries;
        this.status = status;
    }

    public final String getContentModel() {
        return contentModel;
    }

    public final double getVersion() {
        return version;
    }

    public final String getDetailModel() {
        return detailModel;
    }

    public final List<String> getExtraLibraries() {
        return extraLibraries;
    }

    public final SensetimeResourceStatus getStatus() {
        return status;
    }
}
