package unnamed;

/**
 * Source for remote lists: the whole list, or a query per asset record.
 */
public interface RemoteListSource {
    p52 queryByRequest(AssetRecord assetRecord);

    m8a getList();
}
