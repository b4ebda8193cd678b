package unnamed;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row of reshape_preset: a saved reshape preset with its title, thumbnail and settings.
 */
@Entity(tableName = "reshape_preset")
public final class ReshapePresetEntity {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private final int id;
    @ColumnInfo(name = "title")
    private final String title;
    @ColumnInfo(name = "thumbnail")
    private final String thumbnail;
    @ColumnInfo(name = "reshape_map")
    private final String reshapeMap;
    @ColumnInfo(name = "face_shape")
    private final String faceShape;
    @ColumnInfo(name = "bg_distortion")
    private final boolean bgDistortion;

    public ReshapePresetEntity(int id, String title, String thumbnail, String reshapeMap, String faceShape, boolean bgDistortion) {
        this.id = id;
        this.title = title;
        this.thumbnail = thumbnail;
        this.reshapeMap = reshapeMap;
        this.faceShape = faceShape;
        this.bgDistortion = bgDistortion;
    }

    public final int getId() {
        return id;
    }

    public final String getTitle() {
        return title;
    }

    public final String getThumbnail() {
        return thumbnail;
    }

    public final String getReshapeMap() {
        return reshapeMap;
    }

    public final String getFaceShape() {
        return faceShape;
    }

    public final boolean isBgDistortion() {
        return bgDistortion;
    }
}
