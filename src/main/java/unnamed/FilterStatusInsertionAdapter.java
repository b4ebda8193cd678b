/*
 * Room insertion adapter that writes FilterStatusInfo rows into filter_status, replacing any row
 * whose key conflicts. createQuery supplies the statement, and bind fills its five placeholders in
 * column order, using the owning FilterStatusDao's converter for the two status fields.
 */
package unnamed;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class FilterStatusInsertionAdapter extends EntityInsertionAdapter<FilterStatusInfo> {
  final FilterStatusDao outer;

  FilterStatusInsertionAdapter(FilterStatusDao filterStatusDao, RoomDatabase database) {
    super(database);
    this.outer = filterStatusDao;
  }

  @Override
  public String createQuery() {
    return "INSERT OR REPLACE INTO `filter_status`(`id`,`status`,`version`,`newmark_status`,`used_date`) VALUES (?,?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, FilterStatusInfo value) {
    stmt.bindLong(1, value.getId());
    // Placeholder indexes are 1-based and must follow the column order in createQuery.
    stmt.bindLong(2, outer.converter.readyStatusToInt(value.getReadyStatus()));
    stmt.bindLong(3, value.getVersion());
    stmt.bindLong(4, outer.converter.styleReadyStatusToInt(value.getNewMarkStatus()));
    stmt.bindLong(5, value.getUsedDate());
  }
}
