/*
 * Wraps a private SharedPreferences file for makeup settings in one eagerly created singleton. The
 * file holds the last selected makeup id, a marketing id list stored as Gson JSON, floats under
 * keys chosen by the caller, and a click flag. Every write commits with apply, which updates
 * memory at once and writes to disk in the background.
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

public class MakeupPreferences {
    /**
     * Created when the class first loads, so the application context must already be available at
     * that point.
     */
    private static MakeupPreferences instance = new MakeupPreferences();
    private Gson gson = new Gson();
    private SharedPreferences preferences;

    private MakeupPreferences() {
        // Mode 0 is MODE_PRIVATE, which limits the file to this app.
        this.preferences = SodaApplication.getContext().getSharedPreferences("preference_makeUp", 0);
    }

    public static MakeupPreferences getInstance() {
        return instance;
    }

    @Nullable
    public long getLastSelectedMakeup() {
        // Returns 3000 when no id has been saved yet.
        return this.preferences.getLong("preference_last_selected_makeup", 3000);
    }

    @NonNull
    public List<Long> getMarketingList() {
        String string = this.preferences.getString("makeup_marketing", null);
        // A missing or empty value yields a new empty mutable list instead of null.
        if (StringUtils2.isEmpty(string)) {
            return new ArrayList();
        }
        Type type = new LongListTypeToken2(this).getType();
        List<Long> result = this.gson.fromJson(string, type);
        // For example, setMarketingList(null) stores the text "null", which Gson parses back to
        // null, so the method still returns an empty list.
        return result != null ? result : new ArrayList();
    }

    public void setMarketingList(@Nullable List<Long> list) {
        String json = this.gson.toJson(list);
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString("makeup_marketing", json);
        edit.apply();
    }

    public void setLastSelectedMakeup(@NonNull long j) {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putLong("preference_last_selected_makeup", j);
        edit.apply();
    }

    @NonNull
    public float getFloat(@NonNull String key, float defaultValue) {
        return this.preferences.getFloat(key, defaultValue);
    }

    public void setFloat(@NonNull String key, float value) {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putFloat(key, value);
        edit.apply();
    }

    public void setMakeupClick(boolean value) {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putBoolean("makeup_click", value);
        edit.apply();
    }
}
