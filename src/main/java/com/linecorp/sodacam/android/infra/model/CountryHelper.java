/*
 * Returns the SIM's country ISO code from TelephonyManager, looking it up once and caching the
 * result in a static field. The check, the lookup and the store all run under the class lock, so
 * concurrent first callers trigger just one lookup.
 */
package com.linecorp.sodacam.android.infra.model;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.linecorp.sodacam.android.SodaApplication;

public class CountryHelper {
    private static String cachedSimCountry;

    public static String getSimCountryIso() {
        synchronized (CountryHelper.class) {
            if (cachedSimCountry != null) {
                return cachedSimCountry;
            }
            try {
                TelephonyManager tm = (TelephonyManager) SodaApplication.getContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (null != tm) {
                    String ret = tm.getSimCountryIso();
                    cachedSimCountry = ret == null ? "" : ret;
                    return cachedSimCountry;
                }
            } catch (Exception e) {
                // fall through and cache an empty country
            }
            // Reached when the service is missing or the lookup threw; caching here stops later
            // calls from retrying.
            cachedSimCountry = "";
            return "";
        }
    }
}
