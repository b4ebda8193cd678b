package unnamed;

import androidx.room.Entity;

/**
 * A row of style_info. The DAO's adapters name the type; nothing reads its columns.
 */
@Entity(tableName = "style_info")
public final class StyleInfoEntity {
}
