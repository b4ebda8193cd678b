/*
 * Room adapter that deletes one style_info row per entity, matching the row by the entity's id.
 */
package unnamed;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.RoomDatabase;

class StyleInfoDeletionAdapter extends EntityDeletionOrUpdateAdapter {
   StyleInfoDeletionAdapter(StyleInfoDao_Impl dao, RoomDatabase database) {
      super(database);
   }

   @Override
   public void bind(SupportSQLiteStatement statement, Object entity) {
      // SQLite placeholders are numbered from 1, so the id fills the query's only ? placeholder.
      statement.bindLong(1, ((StyleResponseInfo)entity).getId());
   }

   @Override
   public String createQuery() {
      return "DELETE FROM `style_info` WHERE `id` = ?";
   }
}
