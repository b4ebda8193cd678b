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
    /** The key names of the items switched on by the preset, as a JSON list. */
    @ColumnInfo(name = "reshape_enabled_list", defaultValue = "'[]'")
    private final String reshapeEnabledList;
    /** Whether the preset was saved in the automatic (recommended) mode. */
    @ColumnInfo(name = "is_auto_mode", defaultValue = "0")
    private final boolean autoMode;

    public ReshapePresetEntity(int id, String title, String thumbnail, String reshapeMap, String faceShape, boolean bgDistortion) {
        this.id = id;
        this.title = title;
        this.thumbnail = thumbnail;
        this.reshapeMap = reshapeMap;
        this.faceShape = faceShape;
        this.bgDistortion = bgDistortion;
        this.reshapeEnabledList = "[]";
        this.autoMode = false;
    }

    public ReshapePresetEntity(int id, String title, String thumbnail, String reshapeMap, String faceShape, boolean bgDistortion,
                               String reshapeEnabledList, boolean autoMode) {
        this.id = id;
        this.title = title;
        this.thumbnail = thumbnail;
        this.reshapeMap = reshapeMap;
        this.faceShape = faceShape;
        this.bgDistortion = bgDistortion;
        this.reshapeEnabledList = reshapeEnabledList == null ? "[]" : reshapeEnabledList;
        this.autoMode = autoMode;
    }

    /** A new row (the database assigns the id) from the flattened preset. */
    public static ReshapePresetEntity fromInfo(ReshapePresetInfo info) {
        return new ReshapePresetEntity(0, info.getTitle(), info.getThumbnail(), info.getReshapeMap(), info.getFaceShape(),
                info.getBgDistortion(), info.getReshapeEnabledList(), info.isAutoMode());
    }

    public final String getReshapeEnabledList() {
        return reshapeEnabledList;
    }

    public final boolean isAutoMode() {
        return autoMode;
    }

    /** The preset's name (its title column). */
    public final String getName() {
        return title;
    }

    /** The reshape map column: JSON of key name to power value. */
    public final String getReshapeMapJson() {
        return reshapeMap;
    }

    /** The enabled-items column: JSON list of key names. */
    public final String getReshapeEnabledListJson() {
        return reshapeEnabledList;
    }

    /** The face shape column: JSON pair of key name and strength. */
    public final String getFaceShapeJson() {
        return faceShape;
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
