/*
 * Room insertion adapter that writes a favorite record's id, favorite flag and favorite date into
 * the filter_favorite table.
 */
package unnamed;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

class FilterFavoriteInsertionAdapter extends EntityInsertionAdapter<FavoriteRecord> {
    FilterFavoriteInsertionAdapter(FilterFavoriteDaoImpl dao, RoomDatabase database) {

        super(database);
    }

    @Override
    public String createQuery() {

        // OR REPLACE makes an insert that hits a unique or primary-key conflict replace the
        // existing row instead of failing.
        return "INSERT OR REPLACE INTO `filter_favorite`(`id`,`is_favorite`,`favorite_date`) VALUES (?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, FavoriteRecord value) {
        stmt.bindLong(1, (long) value.getId());
        int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0; bind indexes start at
        // 1 and follow the column order.
        _tmp = value.isFavorite() ? 1 : 0;
        stmt.bindLong(2, (long) _tmp);
        stmt.bindLong(3, value.getFavoriteDate());
    }
}
