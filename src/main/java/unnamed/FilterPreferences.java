/*
 * Singleton over the private "preference_filter" SharedPreferences, holding a list of marketing
 * filter ids as Gson JSON and an auto-save flag. The instance is created when the class loads, so
 * SodaApplication's context must exist before first use. getMarketingFilters never returns null: a
 * missing, empty or JSON-null entry gives an empty list.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.utils.StringUtils2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FilterPreferences {
    private static FilterPreferences instance = new FilterPreferences();
    private SharedPreferences prefs;
    private Gson gson;

    private FilterPreferences() {
        gson = new Gson();
        prefs = SodaApplication.getContext().getSharedPreferences("preference_filter", Context.MODE_PRIVATE);
    }

    public static FilterPreferences getInstance() {
        return instance;
    }

    @NonNull
    public List<Long> getMarketingFilters() {
        String filterJson = prefs.getString("filter_marketing", null);
        if (!StringUtils2.isEmpty(filterJson)) {
            Type listType = new TypeToken<List<Long>>(){}.getType();
            // Gson yields null for the JSON text "null", which setMarketingFilters stores when
            // passed null, hence the check.
            List<Long> filters = gson.fromJson(filterJson, listType);
            if (filters != null) {
                return filters;
            }

        }
        // A new list on each fallback, so callers can modify it without touching stored data.
        return new ArrayList<>();
    }

    public void setMarketingFilters(@Nullable List<Long> marketingFilters) {
        String filtersJson = gson.toJson(marketingFilters);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("filter_marketing", filtersJson);
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        editor.apply();
    }

    public boolean isAutoSave() {
        // false until setAutoSave has been called.
        return prefs.getBoolean("filter_auto_save", false);
    }

    public void setAutoSave(boolean autoSave) {
        prefs.edit().putBoolean("filter_auto_save", autoSave).apply();
    }
}
