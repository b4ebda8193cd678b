/*
 * Builds, once, two Retrofit instances over ApiService that point at the region's API URL and
 * differ only in how they set the User-Agent header and in their converters. The default service
 * takes the cached string from UserAgent, while the detailed service builds a device description
 * on every request. Both OkHttp clients share one disk cache, the dispatcher from ApiExecutors and
 * the same timeouts. getService and getDetailedService reach the instances through InstanceHolder,
 * which creates the client on first access.
 */
package com.linecorp.sodacam.android.infra.serverapi;

import android.os.Build;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.infra.model.Language;
import com.linecorp.sodacam.android.utils.MediaSaver;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import unnamed.DebugSettings;
import unnamed.ServerConfig;
import unnamed.Region;
import unnamed.RegionHolder;
import okhttp3.Cache;
import unnamed.DeviceUtils;
import okhttp3.logging.HttpLoggingInterceptor;
import unnamed.SimInfoHelper;
import retrofit2.Converter;
import retrofit2.Retrofit;
import com.google.gson.Gson;
import com.linecorp.sodacam.android.infra.serverapi.json.JsonRawResult;
import okhttp3.ResponseBody;
import okhttp3.Interceptor;
import unnamed.SodaUtils;
import retrofit2.converter.moshi.MoshiConverterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ApiClient {
   private Retrofit retrofit;
   private Retrofit retrofitDetailed;
   private ApiService service;
   private ApiService detailedApiService;
   private Cache sharedCache;

   /**
    * The marker argument is never read; InstanceHolder passes null.
    */
   ApiClient(EmptyMarker marker) {
      Retrofit.Builder defaultBuilder = new Retrofit.Builder();
      defaultBuilder.client(this.createHttpClient(false));
      // getApiUrl reads the region and the "soda.api.url" property only here, so changing either
      // after the first access does not move these instances to another host.
      defaultBuilder.baseUrl(ServerConfig.serverEnvironment.getApiUrl());
      defaultBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
      // The makeup list's model holds a Gson JsonObject (JsonRawResult): it is read with Gson, every other answer with
      // Moshi.
      defaultBuilder.addConverterFactory(new Converter.Factory() {
         @Override
         public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Returning null makes Retrofit try the next factory. Factories are asked in the order
            // they were added, so this one must be added before Moshi for JsonRawResult to reach
            // Gson.
            if (type != JsonRawResult.class) return null;
            return body -> {
               try {
                  return new Gson().fromJson(body.charStream(), JsonRawResult.class);
               } finally {
                  // The body is closed even when parsing throws, which releases the connection.
                  body.close();
               }
            };
         }
      });
      defaultBuilder.addConverterFactory(MoshiConverterFactory.create());
      this.retrofit = defaultBuilder.build();
      this.service = this.retrofit.create(ApiService.class);
      Retrofit.Builder detailedBuilder = new Retrofit.Builder();
      detailedBuilder.client(this.createHttpClient(true));
      detailedBuilder.baseUrl(ServerConfig.serverEnvironment.getApiUrl());
      detailedBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
      // Only Moshi is registered here; the Gson factory above exists on the default builder alone.
      detailedBuilder.addConverterFactory(MoshiConverterFactory.create());
      this.retrofitDetailed = detailedBuilder.build();
      this.detailedApiService = this.retrofitDetailed.create(ApiService.class);
   }

   private OkHttpClient createHttpClient(boolean isDeviceInfoAgent) {
      // 1048576 bytes is 1 MiB. Both clients share one cache object over the same directory.
      if (this.sharedCache == null) {
         this.sharedCache = new Cache(MediaSaver.getExternalCacheDir(), 1048576);
      }
      Cache cache = this.sharedCache;
      OkHttpClient.Builder builder = new OkHttpClient.Builder();
      builder.cache(cache);
      // Requests from both clients queue on this single dispatcher, so they share its thread pool
      // and limits.
      builder.dispatcher(ApiExecutors.networkExecutor);
      builder.connectTimeout(15L, TimeUnit.SECONDS);
      builder.readTimeout(15L, TimeUnit.SECONDS);
      // Connect and read each wait 15 seconds, while writes such as uploads get 30.
      builder.writeTimeout(30L, TimeUnit.SECONDS);
      // Adds the User-Agent header to every request
      builder.addInterceptor((chain) -> {
         Request.Builder newRequest;
         // The true branch rebuilds the header for each request, so locale or SIM changes show up
         // at once. The false branch reuses the string that UserAgent cached until
         // refreshUserAgent runs.
         if (isDeviceInfoAgent) {
            newRequest = chain.request().newBuilder();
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
            // The result has the form "androidapp.snow/<version> (<model>; U; Android <SDK_INT>;
            // <language>-<country>; <SIM country>;)", with the API level number in place of the
            // release name.
            userAgent2.append('/').append(appVersionName).append(" (").append(str).append("; U; ").append(os).append(' ').append(versionInt).append("; ").append(defaultLocale.getLanguage()).append('-').append(defaultLocale.getCountry()).append("; ").append(simCountryIso).append(";)");
            newRequest.addHeader("User-Agent", userAgent2.toString());

         } else {
            newRequest = chain.request().newBuilder();
            // addHeader appends the header and removes none, so a User-Agent already set on the
            // request would be sent alongside it.
            newRequest.addHeader("User-Agent", UserAgent.getUserAgent());
         }

         Request request = newRequest.build();
         return chain.proceed(request);
      });
      // Because it is added after the User-Agent interceptor, the BODY-level logger sees the added
      // header and prints full request and response bodies. It does this only in debug builds.
      if(DebugSettings.isDebug()) {
         builder.addNetworkInterceptor(new StethoInterceptor());
         HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
         loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
         builder.addInterceptor(loggingInterceptor);
      }

      return builder.build();
   }

   public static ApiService getDetailedService() {
      return ApiClient.InstanceHolder.INSTANCE.detailedApiService;
   }

   public static ApiService getService() {
      return ApiClient.InstanceHolder.INSTANCE.service;
   }

   private static class InstanceHolder {
      /**
       * The JVM runs this initializer once, on the first call to getService or getDetailedService,
       * and blocks other threads until it finishes.
       */
      private static ApiClient INSTANCE = new ApiClient(null);
   }
}
