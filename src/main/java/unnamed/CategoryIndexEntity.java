package unnamed;

import androidx.room.Entity;

/**
 * A row of element_category_index_table. The DAO's adapters name the type; nothing reads its columns.
 */
@Entity(tableName = "element_category_index_table")
public final class CategoryIndexEntity {
}
