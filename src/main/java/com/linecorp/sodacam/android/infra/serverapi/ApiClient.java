package com.linecorp.sodacam.android.infra.serverapi;

import android.os.Build;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.infra.model.Language;
import com.linecorp.sodacam.android.utils.MediaSaver;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import unnamed.DebugSettings;
import unnamed.ServerConfig;
import unnamed.Region;
import unnamed.RegionHolder;
import unnamed.UA;
import unnamed.DeviceUtils;
import unnamed.dD;
import unnamed.SimInfoHelper;
import unnamed.gE;
import unnamed.kC;
import unnamed.SodaUtils;
import unnamed.qE;
import unnamed.rE;
import unnamed.wB;
import unnamed.zB;

/**
 * Two clients with the same API URL and settings that differ only in the User-Agent header each
 * request carries.
 */
public class ApiClient {
   private gE retrofit;
   private gE retrofitDetailed;
   private ApiService service;
   private ApiService detailedApiService;

   ApiClient(EmptyMarker marker) {
      gE.a defaultBuilder = new gE.a();
      defaultBuilder.a(this.createHttpClient(false));
      // The base URL follows the region at construction time, so a later region change reaches
      // neither client.
      defaultBuilder.Ze(ServerConfig.environment.getApiUrl());
      defaultBuilder.a(rE.create());
      defaultBuilder.a(qE.create());
      this.retrofit = defaultBuilder.build();
      this.service = this.retrofit.create(ApiService.class);
      gE.a detailedBuilder = new gE.a();
      detailedBuilder.a(this.createHttpClient(true));
      detailedBuilder.Ze(ServerConfig.environment.getApiUrl());
      detailedBuilder.a(rE.create());
      detailedBuilder.a(qE.create());
      this.retrofitDetailed = detailedBuilder.build();
      this.detailedApiService = this.retrofitDetailed.create(ApiService.class);
   }

   private wB createHttpClient(boolean isDeviceInfoAgent) {
      // 1048576 bytes is 1 MiB. Each client makes its own cache object over the same directory.
      UA cache = new UA(MediaSaver.getExternalCacheDir(), 1048576);
      wB.a builder = new wB.a();
      builder.a(cache);
      builder.a(ApiExecutors.networkExecutor);
      builder.a(15L, TimeUnit.SECONDS);
      builder.b(15L, TimeUnit.SECONDS);
      builder.c(30L, TimeUnit.SECONDS);
      // Adds the User-Agent header to every request
      builder.a((chain) -> {
         zB.a newRequest;
         // This agent is rebuilt on every request, e.g. "androidapp.snow/1.2.3-soda (Pixel 4; U;
         // Android 30; en-US; us;)". The SDK level follows "Android", not the release name.
         if (isDeviceInfoAgent) {
            newRequest = ((kC)chain).nV().newBuilder();
            String versionName = DeviceUtils.getAppVersionName(SodaApplication.getContext(), null);
            int versionInt = Build.VERSION.SDK_INT;
            String os = "Android";
            Locale defaultLocale = Language.getDefaultLocale();
            String str = Build.MODEL;
            String simCountryIso = SimInfoHelper.getSimCountryIso();
            String appVersionName = SodaUtils.concatStrings(versionName, "-soda");
            StringBuilder userAgent2 = new StringBuilder(128);
            if (Region.CHINA == RegionHolder.region) {
               userAgent2.append("androidapp.b612cn");
            } else {
               userAgent2.append("androidapp.snow");
            }
            userAgent2.append('/').append(appVersionName).append(" (").append(str).append("; U; ").append(os).append(' ').append(versionInt).append("; ").append(defaultLocale.getLanguage()).append('-').append(defaultLocale.getCountry()).append("; ").append(simCountryIso).append(";)");
            newRequest.addHeader("User-Agent", userAgent2.toString());

         } else {
            newRequest = ((kC)chain).nV().newBuilder();
            // Reuses the cached UserAgent string, which changes only after refreshUserAgent.
            newRequest.addHeader("User-Agent", UserAgent.getUserAgent());
         }

         zB request = newRequest.build();
         return ((kC)chain).f(request);
      });
      // Debug builds only: adds Stetho and a logging interceptor at BODY level, which logs whole
      // bodies.
      if(DebugSettings.isDebug()) {
         builder.b(new StethoInterceptor());
         dD loggingInterceptor = new dD();
         loggingInterceptor.a(dD.a.BODY);
         builder.a(loggingInterceptor);
      }

      return builder.build();
   }

   public static ApiService getDetailedService() {
      return ApiClient.InstanceHolder.INSTANCE.detailedApiService;
   }

   public static ApiService getService() {
      return ApiClient.InstanceHolder.INSTANCE.service;
   }

   /**
    * INSTANCE is created by class initialisation on the first call to getService or
    * getDetailedService, and only once.
    */
   private static class InstanceHolder {
      private static ApiClient INSTANCE = new ApiClient(null);
   }
}
