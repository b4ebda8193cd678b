package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.linecorp.sodacam.android.SodaApplication;

/**
 * A style's slider powers (effect, filter, makeup, kira-kira, free) kept as fractions (70 is 0.7f)
 * in the "preference_style" file that StyleSettings also uses, under the style id followed by the
 * slider's suffix, e.g. "12style_filter". The configured powers are kept apart from the plain ones
 * under a "configured_" prefix on the suffix, e.g. "12configured_style_filter".
 */
public class StylePowerPrefs {

    private static final StylePowerPrefs INSTANCE = new StylePowerPrefs();

    private final SharedPreferences preferences;

    private StylePowerPrefs() {
        preferences = SodaApplication.getContext().getSharedPreferences("preference_style", Context.MODE_PRIVATE);
    }

    public static StylePowerPrefs getInstance() {
        return INSTANCE;
    }

    private static String key(boolean isConfigured, String keyName, String suffix) {
        return keyName + (isConfigured ? "configured_" : "") + suffix;
    }

    private float get(boolean isConfigured, String keyName, String suffix, float defaultValue) {
        return preferences.getFloat(key(isConfigured, keyName, suffix), defaultValue);
    }

    private void put(boolean isConfigured, String keyName, String suffix, float value) {
        preferences.edit().putFloat(key(isConfigured, keyName, suffix), value).apply();
    }

    public float getEffect(boolean isConfigured, String keyName, float defaultValue) {
        return get(isConfigured, keyName, "style_effect", defaultValue);
    }

    /** Whether an effect power is stored, which getEffect cannot tell from its default. */
    public boolean hasEffect(boolean isConfigured, String keyName) {
        return preferences.contains(key(isConfigured, keyName, "style_effect"));
    }

    public void saveEffect(boolean isConfigured, String keyName, float value) {
        put(isConfigured, keyName, "style_effect", value);
    }

    public float getFilter(boolean isConfigured, String keyName, float defaultValue) {
        return get(isConfigured, keyName, "style_filter", defaultValue);
    }

    public void saveFilter(boolean isConfigured, String keyName, float value) {
        put(isConfigured, keyName, "style_filter", value);
    }

    public float getMakeup(boolean isConfigured, String keyName, float defaultValue) {
        return get(isConfigured, keyName, "style_makeup", defaultValue);
    }

    public void saveMakeup(boolean isConfigured, String keyName, float value) {
        put(isConfigured, keyName, "style_makeup", value);
    }

    public float getKiraKira(boolean isConfigured, String keyName, float defaultValue) {
        return get(isConfigured, keyName, "style_kira_kira", defaultValue);
    }

    public void saveKiraKira(boolean isConfigured, String keyName, float value) {
        put(isConfigured, keyName, "style_kira_kira", value);
    }

    public float getFree(boolean isConfigured, String keyName, float defaultValue) {
        return get(isConfigured, keyName, "style_free", defaultValue);
    }

    public void saveFree(boolean isConfigured, String keyName, float value) {
        put(isConfigured, keyName, "style_free", value);
    }
}
