package unnamed;

import java.util.List;

/**
 * Room DAO for camera_banner_history: BannerHistoryEntry rows are upserted, looked up by banner id
 * and deleted by a list of ids.
 */
public interface EffectChain {
    void deleteByIds(List<Long> ids);
    void upsert(BannerHistoryEntry... entries);
    BannerHistoryEntry findById(long id);
}
