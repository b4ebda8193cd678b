/*
 * Keeps per-type face distortion strengths as floats in the "preference_beauty" SharedPreferences
 * file through one instance created at class load. Each value is keyed "face_power_" plus the
 * type's string form, and saves and resets are committed asynchronously through apply.
 */
package unnamed;

import android.content.SharedPreferences;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.beauty.face.DistortionDetailType;

public class BeautyPrefs {
    /**
     * Built during class loading, so SodaApplication.getContext() must already return a context
     * when BeautyPrefs is first touched.
     */
    private static BeautyPrefs INSTANCE = new BeautyPrefs();

    private SharedPreferences prefs;

    private BeautyPrefs() {
        this.prefs = SodaApplication.getContext().getSharedPreferences("preference_beauty", 0);
    }

    private String keyFor(DistortionDetailType detailtype) {
        return "face_power_" + detailtype;
    }

    public static BeautyPrefs getInstance() {
        return INSTANCE;
    }

    public void resetFaceValue(DistortionDetailType detailtype) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.remove(keyFor(detailtype));
        // Also removes the type's own prefs key, so one reset clears both stored entries in a
        // single edit.
        editor.remove(detailtype.getPrefsKey());
        editor.apply();
    }

    /**
     * The power saveFaceValue stored for the type, or defaultValue when none is stored.
     */
    public float getFaceValue(DistortionDetailType detailtype, float defaultValue) {
        return this.prefs.getFloat(keyFor(detailtype), defaultValue);
    }

    public void saveFaceValue(DistortionDetailType detailtype, float f) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putFloat(keyFor(detailtype), f);
        editor.apply();
    }
}
