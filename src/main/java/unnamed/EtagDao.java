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
}
