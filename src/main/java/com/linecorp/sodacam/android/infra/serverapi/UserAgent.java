/*
 * Builds the User-Agent string that ApiClient's default service attaches to each request and keeps
 * it in a static field. getUserAgent builds it on first use from the application context.
 * refreshUserAgent replaces it so that a new locale or SIM country takes effect. The string names
 * the region's app prefix, the version, device model, API level, locale and SIM country.
 */
package com.linecorp.sodacam.android.infra.serverapi;

import android.content.Context;
import android.os.Build;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.infra.model.Language;

import java.util.Locale;

import unnamed.RegionHolder;
import unnamed.DeviceUtils;
import unnamed.SimInfoHelper;
import unnamed.SodaUtils;

public class UserAgent {
   private static String userAgent;

   private static String buildUserAgent(Context context) {
      String appVersion = DeviceUtils.getAppVersionName(context, null);
      String os = Build.VERSION.RELEASE;
      int versionInt = Build.VERSION.SDK_INT;
      Locale defaultLocale = Language.getDefaultLocale();
      String model = Build.MODEL;
      String deviceId = Build.ID;
      String countryIso = SimInfoHelper.getSimCountryIso();
      StringBuilder userAgent = new StringBuilder(128);
      switch(RegionHolder.region.ordinal()) {
      case 0:
         userAgent.append("androidapp.sodacn");
         break;
      case 1:
         userAgent.append("androidapp.soda");
      }

      // Unlike ApiClient's detailed header, the prefix here is sodacn or soda and the version name
      // is passed on as returned, with no suffix added.
      return SodaUtils.appendTwo(userAgent.append('/').append(appVersion).append(" (").append(model).append("; U; ").append("Android").append(' ').append(versionInt).append("; ").append(defaultLocale.getLanguage()).append('-').append(defaultLocale.getCountry()).append("; "), countryIso, ";)");
   }

   public static String getUserAgent() {
      String ua;
      if(userAgent != null) {
         ua = userAgent;
      } else {
         // The string is built on first use, so it reflects the locale and SIM at that moment
         // until refreshUserAgent is called.
         userAgent = buildUserAgent(SodaApplication.getContext());
         ua = userAgent;
      }

      return ua;
   }

   public static void refreshUserAgent() {
      userAgent = buildUserAgent(SodaApplication.getContext());
   }
}
