package unnamed;

import androidx.room.Entity;

/**
 * A row of element_asset_table. The DAO's adapters name the type; nothing reads its columns.
 */
@Entity(tableName = "element_asset_table")
public final class AssetEntity {
}
