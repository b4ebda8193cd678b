/*
 * updateAllModes visits each QualityMode entry through the shared INSTANCE and rewrites that
 * mode's lip color preferences through MakeupPrefs. The two lookup tables are built on first use
 * by Kotlin lazy delegates and reused for every mode. Each stored id is read with a fixed default,
 * looked up, and written back as the mapped value, or 0 when it has no entry.
 */
package unnamed;

import kotlin.Lazy;
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode;
import com.fendezo.common.beauty.domain.MakeupType;

import java.util.Iterator;
import java.util.Map;

/**
 * Replaces the stored lip color ids of every {@link QualityMode} with their mapped ids
 * and resets the stored lip color style id.
 */
public final class QualityMakeupKeys {

    public static final QualityMakeupKeys INSTANCE = new QualityMakeupKeys();

    /**
     * Built once on the first getValue; the default Kotlin lazy synchronizes that first build.
     */
    private static final Lazy lipColorMapA$delegate = kotlin.LazyKt.lazy(() -> createLipColorMapA());
    private static final Lazy lipColorMapB$delegate = kotlin.LazyKt.lazy(() -> createLipColorMapB());
    public static final int MODE_LIMIT = 8;

    private QualityMakeupKeys() {
    }

    private final Map<Long, Long> getLipColorMapA() {
        return (Map) lipColorMapA$delegate.getValue();
    }

    private final Map<Long, Long> getLipColorMapB() {
        return (Map) lipColorMapB$delegate.getValue();
    }

    public static final void updateAllModes() {
        Iterator it = QualityMode.getEntries().iterator();
        while (it.hasNext()) {
            QualityMakeupKeys.INSTANCE.updateMode((QualityMode) it.next());
        }
    }

    private final void updateMode(QualityMode mode) {
        String makeupType = MakeupType.LIP_COLOR.getKeyName();
        // The three preference keys depend on the mode and the lip color type name, so each mode's
        // values stay separate.
        String contentId = MakeupPrefs.INSTANCE.contentKey(mode, makeupType);
        String contentStyleId = MakeupPrefs.INSTANCE.contentStyleKey(mode, makeupType);
        String lastSubcontentId = MakeupPrefs.INSTANCE.lastSubcontentKey(mode, makeupType);
        MakeupPrefs.INSTANCE.putLongPref(contentStyleId, 0L);
        // A missing content pref reads as 125845, which the first table maps to 143042.
        long existContentId = MakeupPrefs.INSTANCE.getLongPref(contentId, 125845L);
        // No mapped value is also a key in either table, so running the update again turns every
        // stored id into 0.
        MakeupPrefs.INSTANCE.putLongPref(contentId,
                ((Number) getLipColorMapA().getOrDefault(Long.valueOf(existContentId), 0L)).longValue());
        // A missing last-subcontent pref reads as 125952, which the second table maps to 143062.
        long existLastSubcontentId = MakeupPrefs.INSTANCE.getLongPref(lastSubcontentId, 125952L);
        MakeupPrefs.INSTANCE.putLongPref(lastSubcontentId,
                ((Number) getLipColorMapB().getOrDefault(Long.valueOf(existLastSubcontentId), 0L)).longValue());
    }

    /**
     * Keys are stored content ids and values their replacements; ids outside this table become 0
     * in updateMode.
     */
    private static final Map createLipColorMapA() {
        return kotlin.collections.MapsKt.mapOf(PairUtils.of(125832L, 142955L), PairUtils.of(125833L, 142956L),
                PairUtils.of(125834L, 142957L), PairUtils.of(125835L, 142958L),
                PairUtils.of(125836L, 143033L), PairUtils.of(125837L, 143034L),
                PairUtils.of(125838L, 143035L), PairUtils.of(125839L, 143036L),
                PairUtils.of(125840L, 143037L), PairUtils.of(125841L, 143038L),
                PairUtils.of(125842L, 143039L), PairUtils.of(125843L, 143040L),
                PairUtils.of(125845L, 143042L), PairUtils.of(125852L, 143044L),
                PairUtils.of(125853L, 143045L), PairUtils.of(125854L, 143046L),
                PairUtils.of(128572L, 143047L), PairUtils.of(128573L, 143048L),
                PairUtils.of(128574L, 143049L), PairUtils.of(128575L, 143050L),
                PairUtils.of(128576L, 143051L), PairUtils.of(128577L, 143052L),
                PairUtils.of(128578L, 143053L), PairUtils.of(132474L, 143054L),
                PairUtils.of(133803L, 143055L), PairUtils.of(133824L, 143056L),
                PairUtils.of(133825L, 143057L), PairUtils.of(133826L, 143058L));
    }

    private static final Map createLipColorMapB() {
        return kotlin.collections.MapsKt.mapOf(PairUtils.of(125947L, 142959L), PairUtils.of(125948L, 143059L),
                PairUtils.of(125949L, 143060L), PairUtils.of(125950L, 143061L),
                PairUtils.of(125951L, 142962L), PairUtils.of(125952L, 143062L),
                PairUtils.of(125953L, 142961L), PairUtils.of(137470L, 142960L));
    }
}
