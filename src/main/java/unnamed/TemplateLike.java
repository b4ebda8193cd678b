/*
 * A Room entity with two columns; TemplateLikeDao inserts, lists and deletes these rows, deleting
 * by template id.
 */
package unnamed;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row of template_like: a liked template and when the like was registered.
 */
@Entity(tableName = "template_like")
public final class TemplateLike {
    /**
     * As the primary key, the template id allows at most one row per template.
     */
    @PrimaryKey
    @ColumnInfo(name = "template_id")
    private final long templateId;
    @ColumnInfo(name = "register_date_time")
    private final long registerDateTime;

    /**
     * Both fields are final, so a changed like time means a new row object.
     */
    public TemplateLike(long templateId, long registerDateTime) {
        this.templateId = templateId;
        this.registerDateTime = registerDateTime;
    }

    public final long getTemplateId() {
        return templateId;
    }

    public final long getRegisterDateTime() {
        return registerDateTime;
    }
}
