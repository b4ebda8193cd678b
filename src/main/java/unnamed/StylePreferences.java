/*
 * Singleton around the "preference_style" shared preferences. It stores a list of marketing ids as
 * Gson JSON, and per-label filter and makeup strengths as floats. Each strength key is the label
 * followed by a fixed suffix, so one label keeps separate filter and makeup values. Writes use
 * apply, which updates memory at once and saves to disk in the background.
 */
package unnamed;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.utils.StringUtils2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class StylePreferences
{
    private static StylePreferences instance;
    private SharedPreferences prefs;
    private Gson gson;

    static {
        // Created eagerly during class initialization, so the application context must be
        // available when the class is first used.
        StylePreferences.instance = new StylePreferences();
    }

    private StylePreferences() {
        this.gson = new Gson();
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = SodaApplication.getContext().getSharedPreferences("preference_style", 0);
    }

    public static StylePreferences getInstance() {
        return StylePreferences.instance;
    }

    public void saveMarketingIds(@Nullable final List<Long> marketings) {
        // Gson serializes a null list as the text null, which getMarketingIds reads back as null
        // and replaces with an empty list.
        final String json = this.gson.toJson(marketings);
        final SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString("style_marketing", json);
        edit.apply();
    }

    @NonNull
    public List<Long> getMarketingIds() {
        final String json = this.prefs.getString("style_marketing", null);
        if (StringUtils2.isEmpty(json)) {
            return new ArrayList<Long>();
        }
        // The token's type tells Gson which list type to build from the JSON.
        final Type type = new LongListTypeToken3(this).getType();
        final List<Long> ids = (List<Long>)this.gson.fromJson(json, type);
        // Never returns null: a stored JSON null falls back to a new empty list.
        return ids != null ? ids : new ArrayList<Long>();
    }

    @NonNull
    public float getFilterStrength(@NonNull final String label, final float defValue) {
        // The key is the label plus a suffix, e.g. label "pop" reads "popstyle_filter"; defValue
        // is returned when that key is absent.
        return this.prefs.getFloat(label + "style_filter", defValue);
    }

    @NonNull
    public float getMakeupStrength(@NonNull final String label, final float defValue) {
        return this.prefs.getFloat(label + "style_makeup", defValue);
    }

    public void setFilterStrength(@NonNull final String label, final float strength) {
        final SharedPreferences.Editor edit = this.prefs.edit();
        edit.putFloat(label + "style_filter", strength);
        edit.apply();
    }

    public void setMakeupStrength(@NonNull final String label, final float strength) {
        final SharedPreferences.Editor edit = this.prefs.edit();
        edit.putFloat(label + "style_makeup", strength);
        edit.apply();
    }
}
