/*
 * Process-wide store for style settings in the "preference_style" SharedPreferences file. Float
 * values are keyed by the caller's key name followed by a quality-mode prefix and a category name.
 * Each category and quality mode therefore keeps its own value for the same name, and each put
 * method writes the key its matching get method reads. Marketing ids are kept as one JSON array of
 * longs under "style_marketing", converted through a Moshi adapter. Adding or removing an id
 * re-reads the whole list, changes it and writes it back.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode;
import com.linecorp.sodacam.android.utils.StringUtils2;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.util.ArrayList;
import java.util.List;

public class StyleSettings {

    /**
     * Created when the class initialises, so SodaApplication's context must already exist the
     * first time StyleSettings is used.
     */
    private static StyleSettings INSTANCE = new StyleSettings();

    /**
     * Converts between List<Long> and the JSON string stored in preferences.
     */
    private JsonAdapter<List<Long>> listAdapter;

    private SharedPreferences preferences;

    private StyleSettings() {
        listAdapter = new Moshi.Builder()
                .build()
                .adapter(Types.newParameterizedType(List.class, Long.class));
        preferences = SodaApplication.getContext().getSharedPreferences("preference_style", Context.MODE_PRIVATE);
    }

    public static StyleSettings getInstance() {
        return INSTANCE;
    }

    /**
     * Appends without checking for duplicates, so the same id can be stored more than once.
     */
    public void addMarketingId(Long id) {
        List<Long> ids = getMarketingIds();
        ids.add(id);
        saveMarketingIds(ids);
    }

    /**
     * Returns an empty list when nothing is stored, when the string is empty, or when parsing
     * fails or yields null. Parse failures are printed, not thrown.
     */
    public List<Long> getMarketingIds() {
        String strIds = preferences.getString("style_marketing", null);
        List<Long> ids = new ArrayList<>();
        if (!StringUtils2.isEmpty(strIds)) {
            try {
                if (listAdapter.fromJson(strIds) != null) {
                    ids = listAdapter.fromJson(strIds);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ids;
    }

    public float getEffectValue(QualityMode qualityMode, String keyName, float defaultValue) {
        // Example key: keyName "blur" with HD_SKIN gives "blurhd_skin_style_effect".
        String key = keyName + getStyleKey(qualityMode, "style_effect");
        return preferences.getFloat(key, defaultValue);
    }

    public float getEarAndNoseValue(QualityMode qualityMode, String keyName, float defaultValue) {
        String key = keyName + getStyleKey(qualityMode, "style_etc");
        return preferences.getFloat(key, defaultValue);
    }

    public float getFilterValue(QualityMode qualityMode, String keyName, float defaultValue) {
        String key = keyName + getStyleKey(qualityMode, "style_filter");
        return preferences.getFloat(key, defaultValue);
    }

    public float getFreeValue(QualityMode qualityMode, String keyName, float defaultValue) {
        String key = keyName + getStyleKey(qualityMode, "style_free");
        return preferences.getFloat(key, defaultValue);
    }

    /**
     * Prefixes key with a tag for the mode, so ORIGINAL with "style_filter" gives
     * "original_style_filter". Any mode without a case returns key unchanged, and a null
     * qualityMode makes the switch throw NullPointerException.
     */
    public String getStyleKey(QualityMode qualityMode, String key) {
        switch (qualityMode) {
            case HIGH_QUALITY:
                return "high_quality_" + key;
            case ORIGINAL:
                return "original_" + key;
            case HD_SKIN:
                return "hd_skin_" + key;
            case I_PHONE:
                return "i_phone_" + key;
        }

        return key;
    }

    public float getKiraKiraValue(QualityMode qualityMode, String keyName, float defaultValue) {
        String key = keyName + getStyleKey(qualityMode, "style_kira_kira");
        return preferences.getFloat(key, defaultValue);
    }

    public float getMakeupValue(QualityMode qualityMode, String keyName, float defaultValue) {
        String key = keyName + getStyleKey(qualityMode, "style_makeup");
        return preferences.getFloat(key, defaultValue);
    }

    /**
     * Tells a stored value apart from a missing one, which getEffectValue cannot do because it
     * returns the default in both cases.
     */
    public boolean hasEffectValue(QualityMode qualityMode, String keyName) {
        String key = keyName + getStyleKey(qualityMode, "style_effect");
        return preferences.contains(key);
    }

    public void removeMarketingId(Long id) {
        List<Long> ids = getMarketingIds();
        // id is a Long, so this calls List.remove(Object) and drops only the first equal entry. An
        // absent id leaves the list unchanged, and the list is still rewritten.
        ids.remove(id);
        saveMarketingIds(ids);
    }

    public void saveMarketingIds(List<Long> ids) {
        String strIds = listAdapter.toJson(ids);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("style_marketing", strIds);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following get already sees the new value.
        editor.apply();
    }

    /**
     * Builds the same composed key as getEffectValue, so a value put here is read back there with
     * the same quality mode and key name.
     */
    public void putEffectValue(QualityMode qualityMode, String key, float value) {
        SharedPreferences.Editor editor = preferences.edit();
        key += getStyleKey(qualityMode, "style_effect");
        editor.putFloat(key, value);
        editor.apply();
    }

    /**
     * Pairs with getEarAndNoseValue through the "style_etc" category, and each later put method
     * likewise pairs with the get method of the same category.
     */
    public void putEarAndNoseValue(QualityMode qualityMode, String key, float value) {
        SharedPreferences.Editor editor = preferences.edit();
        key += getStyleKey(qualityMode, "style_etc");
        editor.putFloat(key, value);
        editor.apply();
    }

    public void putFilterValue(QualityMode qualityMode, String key, float value) {
        SharedPreferences.Editor editor = preferences.edit();
        key += getStyleKey(qualityMode, "style_filter");
        editor.putFloat(key, value);
        editor.apply();
    }

    public void putFreeValue(QualityMode qualityMode, String key, float value) {
        SharedPreferences.Editor editor = preferences.edit();
        key += getStyleKey(qualityMode, "style_free");
        editor.putFloat(key, value);
        editor.apply();
    }

    public void putKiraKiraValue(QualityMode qualityMode, String key, float value) {
        SharedPreferences.Editor editor = preferences.edit();
        key += getStyleKey(qualityMode, "style_kira_kira");
        editor.putFloat(key, value);
        editor.apply();
    }

    public void putMakeupValue(QualityMode qualityMode, String key, float value) {
        SharedPreferences.Editor editor = preferences.edit();
        key += getStyleKey(qualityMode, "style_makeup");
        editor.putFloat(key, value);
        editor.apply();
    }
}
