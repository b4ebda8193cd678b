package unnamed;

import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode;
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel;
import com.linecorp.sodacam.android.filter.model.LutFilterModel;
import com.linecorp.sodacam.android.filter.model.LutFilterModelManager;

/**
 * The camera's current filter as the filter management screen reads and changes it: the
 * selection that the camera saves in CameraSettings for the current quality mode.
 */
public class CurrentFilterManager {
    private static final CurrentFilterManager INSTANCE = new CurrentFilterManager();

    public static CurrentFilterManager getInstance() {
        return INSTANCE;
    }

    private QualityMode qualityMode() {
        return CameraSettings.getInstance().getQualityMode();
    }

    public LutFilterModel getCurrentLutFilter() {
        return LutFilterModelManager.INSTANCE.fromId(CameraSettings.getInstance().getFilterId(qualityMode()));
    }

    public SodaFilterListModel.SodaFilterListModelType getCurrentType() {
        return CameraSettings.getInstance().getFilterType(qualityMode());
    }

    public void setFilterListModel(SodaFilterListModel filterListModel) {
        CameraSettings.getInstance().setSelectedFilter(qualityMode(), filterListModel);
    }
}
