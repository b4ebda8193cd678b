package unnamed;

import java.util.List;

/**
 * Effects are set or added as BannerHistoryEntry items and looked up by time point.
 */
public interface EffectChain {
    void setEffects(List<BannerHistoryEntry> entries);
    void addEffects(BannerHistoryEntry... entries);
    BannerHistoryEntry getEffect(long timePoint);
}
