/*
 * Resets the stored contour makeup choice through MakeupPrefs for every QualityMode entry. For
 * each mode, a stored contour id equal to the id of Content NONE is kept, and that mode's
 * highlight choice is also set to NONE. Any other stored id is removed, and so is the key when
 * nothing was stored.
 */
package unnamed;

import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode;
import com.fendezo.common.beauty.domain.MakeupType;
import com.fendezo.common.beauty.domain.model.Content;

public final class ContourDefaultsInitializer {
    public static final ContourDefaultsInitializer INSTANCE = new ContourDefaultsInitializer();

    private ContourDefaultsInitializer() {
    }

    private final void resetContourForMode(QualityMode mode) {
        String contourKey = MakeupType.CONTOUR.getKeyName();
        MakeupPrefs makeupPrefs = MakeupPrefs.INSTANCE;
        String persistenceKey = makeupPrefs.contentKey(mode, contourKey);
        long storedId = makeupPrefs.getLongPref(persistenceKey, -1L);
        // -1 is the fallback when the key is absent, so the NONE check runs only for a stored
        // value.
        if (storedId != -1L) {
            Content.Companion companion = Content.Companion;
            if (storedId == companion.getNONE().getId()) {
                makeupPrefs.putLongPref(makeupPrefs.contentKey(mode, MakeupType.HIGHLIGHT.getKeyName()), companion.getNONE().getId());
                makeupPrefs.putLongPref(persistenceKey, companion.getNONE().getId());
                return;
            }
        }
        makeupPrefs.removePref(persistenceKey);
    }

    public static final void resetContourDefaults() {
        for (QualityMode mode : QualityMode.getEntries()) {
            INSTANCE.resetContourForMode(mode);
        }
    }
}
