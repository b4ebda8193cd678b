package unnamed;

import com.linecorp.sodacam.android.beauty.face.DistortionDetailType;
import com.linecorp.sodacam.android.beauty.face.FaceItem;

/**
 * Gives face items with their current settings: the power stored by BeautyPrefs, or the type's
 * default power when none is stored.
 */
public class FaceItemProvider {
    private static final FaceItemProvider INSTANCE = new FaceItemProvider();

    private FaceItemProvider() {
    }

    public static FaceItemProvider getInstance() {
        return INSTANCE;
    }

    public FaceItem getFaceItem(DistortionDetailType detailType) {
        float power = BeautyPrefs.getInstance().getFaceValue(detailType,
                BeautyPowerDefaults.defaultPower(detailType));
        return new FaceItem(detailType, power);
    }
}
