package unnamed;

import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode;
import com.linecorp.sodacam.android.filter.model.LutFilterModel;

/**
 * The saved filter powers off the edit screen: one store that the app shares, kept in the camera
 * preferences (CameraPrefs), per filter and per camera side. The DSLR (high-resolution) mode keeps
 * its powers apart from the standard mode.
 */
public final class FilterPowerStore {
    private static final FilterPowerStore INSTANCE = new FilterPowerStore();

    private FilterPowerStore() {}

    public static FilterPowerStore getInstance() {
        return INSTANCE;
    }

    private static QualityMode modeOf(boolean isDslr) {
        return isDslr ? QualityMode.HIGH_QUALITY : QualityMode.NATURAL;
    }

    public float getFilterPower(LutFilterModel filter, boolean isFront, boolean isDslr) {
        return CameraPrefs.getInstance().getFilterPower(filter, isFront, modeOf(isDslr));
    }

    public void saveFilterPower(LutFilterModel filter, float power, boolean isFront, boolean isDslr) {
        CameraPrefs.getInstance().saveFilterPower(filter, power, isFront, modeOf(isDslr));
    }
}
