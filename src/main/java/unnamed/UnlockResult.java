package unnamed;

import com.fendezo.common.san.feature.unlock.UnlockContent;
import com.fendezo.common.san.feature.unlock.UnlockSaveCountContent;
import com.fendezo.common.san.feature.unlock.model.UnlockCondition;
import com.fendezo.common.san.feature.unlock.model.UnlockStatus;
import com.fendezo.common.san.feature.unlock.model.VipPosition;
import com.linecorp.sodacam.android.san.unlock.SanExtensionKt;

/**
 * What SanUnlockContainer found for a position and feature: the content chosen, the feature name
 * it was asked for, the resolved status, whether the content is active, consumed and available
 * for the feature. The lookup also passes whether it fell back to the cache and whether the
 * container was ready; nothing reads those, so they are not kept.
 * The empty result (no content, status NONE) is neither locked nor unlocked. In Java because the
 * Kotlin callers read the flags both as properties and as calls.
 */
public class UnlockResult {
    private final UnlockContent content;
    private final String featureName;
    private final UnlockStatus state;
    private final boolean visible;
    private final boolean consumed;
    private final boolean available;

    public UnlockResult(UnlockContent content, String featureName, UnlockStatus state, boolean visible,
                        boolean consumed, boolean available, boolean fetchFailed, boolean ready) {
        this.content = content;
        this.featureName = featureName;
        this.state = state;
        this.visible = visible;
        this.consumed = consumed;
        this.available = available;
    }

    public static UnlockResult empty() {
        return new UnlockResult(null, null, UnlockStatus.NONE, false, false, false, false, false);
    }

    public UnlockContent content() {
        return content;
    }

    /** The key of the content's status (and save count) that this result is for. */
    public String contentKey() {
        return featureName;
    }

    public VipPosition vipPosition() {
        return content == null ? VipPosition.Companion.getEmpty() : content.getVipPosition();
    }

    public boolean isUnlocked() {
        return state == UnlockStatus.UNLOCKED;
    }

    public boolean isLocked() {
        return state == UnlockStatus.LOCKED;
    }

    public boolean isAvailable() {
        return available;
    }

    /** The content is active. */
    public boolean isEnabled() {
        return visible;
    }

    /** Not yet used up for the feature. */
    public boolean isUsable() {
        return !consumed;
    }

    public boolean isSaveCountType() {
        return content != null && content.getUnlockCondition() == UnlockCondition.SAVE_COUNT;
    }

    /** The content counts free uses (a save-count content). */
    public boolean isFreeCountType() {
        return content instanceof UnlockSaveCountContent;
    }

    public boolean isCountLimited() {
        return isSaveCountType() || isFreeCountType();
    }

    public boolean hasRemainingCount() {
        return SanExtensionKt.getUsableCount(this) > 0;
    }

    /** The unlock type's nclick ("scheme", "always", "ad"), as unlock events log it. */
    public String getAnalyticsKey() {
        return content == null ? "" : content.getUnlockType().getNclick();
    }

    /** How the content unlocks (UNKNOWN without content). */
    public com.fendezo.common.san.feature.unlock.model.UnlockType getUnlockType() {
        return content == null ? com.fendezo.common.san.feature.unlock.model.UnlockType.UNKNOWN : content.getUnlockType();
    }

    /**
     * The content unlocks for free (an ALWAYS content, no ad or scheme needed) and is not used up
     * for the feature.
     */
    public boolean canFreeUnlock() {
        return content != null && content.getUnlockType() == com.fendezo.common.san.feature.unlock.model.UnlockType.ALWAYS && isUsable();
    }

    /** A content can unlock the feature: it is active and not used up. */
    public boolean isUnlockable() {
        return content != null && visible && !consumed;
    }

    /** The content offers an unlock banner (it has banner text). */
    public boolean isBannerAvailable() {
        return content != null && !content.getBannerText().isEmpty();
    }

    /** The content's banner text ("" without content). */
    public String getText() {
        return content == null ? "" : content.getBannerText();
    }

    /** The id of the content that unlocks ("" without content). */
    public String getUnlockId() {
        return content == null ? "" : content.getContentId();
    }

    /** The unlock counts uses (a save-count or free-count content). */
    public boolean isCountType() {
        return isCountLimited();
    }
}
