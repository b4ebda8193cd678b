package unnamed;

import androidx.room.Dao;

/**
 * Room DAO for the etag table: the cached data text and its etag, keyed by id.
 */
@Dao
public interface EtagDao {
    void insert(EtagInfo etagInfo);

    String getData(long id);

    String getEtag(long id);

    /** Caches a server answer under its id with the eTag it came with (a missing eTag is kept empty). */
    default void insert(long id, String eTag, String data) {
        insert(new EtagInfo(id, eTag == null ? "" : eTag, data));
    }
}
