/*
 * Keeps a list of marketing filter ids, with no duplicates, as a JSON array of Longs under one key
 * in a private SharedPreferences file. Nothing is cached in memory. Every operation reads and
 * parses the whole list, changes it, and writes it back with apply().
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.linecorp.sodacam.android.SodaApplication;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import com.linecorp.sodacam.android.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class MarketingFilterStore {

    static private MarketingFilterStore INSTANCE = new MarketingFilterStore();

    private SharedPreferences prefs;
    private JsonAdapter filterAdapter;

    private MarketingFilterStore() {
        filterAdapter = new Moshi.Builder().build().adapter(Types.newParameterizedType(List.class, Long.class));
        prefs = SodaApplication.getContext().getSharedPreferences("preference_filter", Context.MODE_PRIVATE);
    }

    public static MarketingFilterStore getInstance() {
        return INSTANCE;
    }

    public void addMarketingFilter(Long filterId) {
        List<Long> filters = getMarketingFilters();

        // Example: with [3,5] stored, adding 5 leaves [3,5] and adding 7 gives [3,5,7]. The list
        // is written back in both cases.
        if(!filters.contains(filterId)) {
            filters.add(filterId);
        }

        saveMarketingFilters(filters);
    }

    public List<Long> getMarketingFilters() {
        String data = prefs.getString("filter_marketing", null);
        // Starts as an empty list, so a missing key, an empty string, JSON null or a parse error
        // all return an empty list.
        List<Long> filters = new ArrayList<Long>();

        if (!StringUtils2.isEmpty(data)) {
            try {
                // A stored JSON "null" parses to null, which keeps the empty list.
                if(filterAdapter.fromJson(data) != null) {
                    filters = (List<Long>) filterAdapter.fromJson(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return filters;
    }

    public boolean containsMarketingFilter(Long filterId) {
        List<Long> filters = getMarketingFilters();

        return filters.contains(filterId);
    }

    public void removeMarketingFilter(Long filterId) {
        List<Long> filters = getMarketingFilters();

        // A Long argument selects remove(Object), so the first equal id is removed rather than an
        // index. An absent id leaves the list as it was, but it is still saved.
        filters.remove(filterId);

        saveMarketingFilters(filters);
    }

    public void saveMarketingFilters(List filters) {
        String data = filterAdapter.toJson(filters);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("filter_marketing", data);
        editor.apply();
    }
}
