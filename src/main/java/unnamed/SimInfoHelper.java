/*
 * Returns the SIM country code in upper case. When the telephony service gives none, it falls back
 * to a cached value, and every non-empty result is saved so later calls can fall back to it. The
 * cache is held both in a static field and in the "simInfo" shared preferences, and the
 * preferences are read only while the static field is still null.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.utils.StringUtils2;

public class SimInfoHelper {

    private static final TaggedLogger LOG = new TaggedLogger("food");

    static String cachedCountryIso;

    public static String getSimCountryIso() {
        String countryIso = null;

        try {
            TelephonyManager tm = (TelephonyManager) SodaApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            countryIso = tm.getSimCountryIso();
        } catch (Exception e) {
            LOG.warn(e);
        }

        if (StringUtils2.isEmpty(countryIso)) {
            // Fall back to the last known country code
            Context context = SodaApplication.getContext();
            if (cachedCountryIso == null) {
                // A missing key yields "", which then stays in the static field, so the
                // preferences are not read again in this process.
                cachedCountryIso = context.getSharedPreferences("simInfo", Context.MODE_MULTI_PROCESS)
                        .getString("cachedCountryIso", "");
            }
            countryIso = cachedCountryIso;
            LOG.warn("countryIso is empty => loading from cache " + countryIso);
        }

        // Upper-casing uses the default locale, so "us" becomes "US".
        countryIso = countryIso.toUpperCase();

        Context context = SodaApplication.getContext();
        if (!StringUtils2.isEmpty(countryIso)) {
            cachedCountryIso = countryIso;
            // apply writes in the background: the static field holds the new value at once and the
            // preferences file is updated later.
            SharedPreferences.Editor editor = context.getSharedPreferences("simInfo", Context.MODE_PRIVATE).edit();
            editor.putString("cachedCountryIso", cachedCountryIso);
            editor.apply();
        }

        if (countryIso == null || countryIso.isEmpty())
            countryIso = "";

        return countryIso;
    }
}
