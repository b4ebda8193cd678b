package unnamed;

import androidx.room.Dao;

/**
 * Room DAO of the SCP element database.
 */
@Dao
public abstract class BaseElementDao {
    /**
     * The status row of the asset with this id and version, or null when there is none.
     */
    public abstract ElementStatusEntity findByAssetId(AssetId assetId);

    public abstract void update(ElementStatusEntity status);
}
