/*
 * Holds process-wide notice settings in static volatile fields with built-in defaults. Callers
 * read them through static getters and replace them through setters. setContext must run before
 * anything that calls getContext, which throws while no context is stored. Language and country
 * are filled in lazily from the device locale and saved through StorageUtil. A saved value that
 * changes clears NoticeCache and rewrites the stored locale and user hash. A listener can be
 * supplied as an AbstractCallback or as a StringCallback; if none is set, a default one is created
 * on first use.
 */
package unnamed;

import android.content.Context;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

import jp.quatenex.common.android.notice.board.BoardConfig;
import jp.quatenex.common.android.notice.board.NoticeBoard;
import jp.quatenex.common.android.notice.notification.NotificationController;
import com.linecorp.sodacam.android.infra.BaseActivity;
import android.text.TextUtils;
import org.apache.commons.lang3.StringUtils;

public class NoticeConfig {
   /**
    * Only an application context is stored (see setContext), so no activity is retained here.
    */
   private static volatile Context context;
   private static volatile boolean debug;
   private static volatile Map<String, String> extras;
   private static volatile Environment2 phase = Environment2.REAL;
   private static volatile NoticeDomain domain = NoticeDomain.LINE3RD;
   private static volatile String appId = "";
   private static volatile String defaultLanguage = "";
   /**
    * Empty means not yet resolved. getLanguage and getCountry fill these on first use.
    */
   private static volatile String language = "";
   private static volatile String country = "";
   private static volatile String store = "googleplay";
   private static volatile String userId = "";
   private static volatile boolean autoShow = false;
   private static volatile boolean pollingEnabled = true;
   private static volatile int timeoutMillis = 20000;
   private static volatile AbstractCallback listener = null;
   private static volatile String customUrl = "";
   private static volatile String resourcePath = "line_notice_resources/";
   private static volatile boolean noticeEnabled = false;
   private static volatile boolean boardEnabled = false;
   private static volatile int retryCount = 0;
   private static volatile boolean testMode = false;
   /**
    * The getters return these live sets, so callers that add to them change the shared
    * configuration directly.
    */
   private static HashSet<Class<?>> registeredClasses = new HashSet<>();
   private static HashSet<Class<?>> excludedClasses = new HashSet<>();

   public static void addNotificationClass(Class<?> type) {
      NotificationController.addClass(type);
   }

   // Reads the stored locale preferences, only in debug mode.
   private static void readPrefsForDebug() {
      // The values read are discarded, so in debug mode these calls only perform the reads.
      if (debug) {
         StorageUtil.getString("pref_lang", "");
         StorageUtil.getString("pref_country", "");
         StorageUtil.getString("pref_user_hash", "");
      }

   }

   public NoticeConfig() {
   }

   public static void setTestMode(boolean enabled) {
      testMode = enabled;
   }

   public static void setStore(String value) {
      store = value;
   }

   public static String getAppId() {
      return appId;
   }

   public static int getTimeoutMillis() {
      return timeoutMillis;
   }

   public static HashSet<Class<?>> getExcludedClasses() {
      return excludedClasses;
   }

   public static HashSet<Class<?>> getRegisteredClasses() {
      return registeredClasses;
   }

   /**
    * Setters and getListener synchronize on the class, so a lazily created default cannot
    * overwrite a listener being set at the same time.
    */
   public static final synchronized void setListener(AbstractCallback callback) {
      listener = callback;
   }

   public static String getStore() {
      return store;
   }

   public static final synchronized void setCallback(StringCallback callback) {
      setListener(new NoticeConfig.ListenerWrapper(callback));
   }

   public static String getCustomUrl() {
      return customUrl;
   }

   public static String getResourcePath() {
      return resourcePath;
   }

   public static boolean isPollingEnabled() {
      return pollingEnabled;
   }

   public static boolean isTestMode() {
      return testMode;
   }

   public static boolean isAutoShow() {
      return autoShow;
   }

   public static void setMinInterval(long interval) {
      // Values below 1 are raised to 1, e.g. 0 or -5 become 1, before being passed to NoticeTimer.
      if (interval < 1L) {
         AppLogger.LOG.debug("min interval 1");
         interval = 1L;
      }

      NoticeTimer.setMinInterval(interval);
   }

   public static boolean isBoardEnabled() {
      return boardEnabled;
   }

   public static void setBoardInterval(long interval) {
      // Same lower bound of 1 as setMinInterval, but applied without a log.
      // setNotificationInterval below passes its value through unchecked.
      if (interval < 1L) {
         interval = 1L;
      }

      BoardConfig.setInterval(interval);
   }

   public static final synchronized Context getContext() {
      // Fails loudly instead of returning null, so every caller needs setContext to have run
      // first.
      if (context == null) {
         AppLogger.LOG.error("LineNoticeConfig context is null");
         throw new RuntimeException("LineNoticeConfig context is null");
      } else {
         return context;
      }
   }

   public static String getCountry() {
      // Resolved from the default Locale and persisted on first use. If the locale has no country,
      // the value stays empty and is resolved and stored again on every call.
      if (TextUtils.isEmpty(country)) {
         country = Locale.getDefault().getCountry();
         storePref("pref_country", country);
      }

      return country;
   }

   public static String getDefaultLanguage() {
      // Unlike getLanguage, this value is cached only in memory and never written to storage.
      if (TextUtils.isEmpty(defaultLanguage)) {
         defaultLanguage = BaseActivity.Companion.getLocaleTag();
      }

      return defaultLanguage;
   }

   public static NoticeDomain getDomain() {
      return domain;
   }

   public static Map<String, String> getExtras() {
      return extras;
   }

   public static String getLanguage() {
      if (TextUtils.isEmpty(language)) {
         language = BaseActivity.Companion.getLocaleTag();
         storePref("pref_lang", language);
      }

      return language;
   }

   public static final synchronized AbstractCallback getListener() {
      // Creates a default listener on first use, so this never returns null.
      if (listener == null) {
         listener = new NoticeConfig.ListenerWrapper(new DefaultNoticeListener());
      }

      return listener;
   }

   public static Environment2 getPhase() {
      return phase;
   }

   public static InputStream getResourceAsStream(String name) {
      // getContext throws rather than returning null, so with no context set this call throws.
      Context appContext = getContext();
      return appContext != null ? appContext.getClassLoader().getResourceAsStream(name) : NoticeConfig.class.getClassLoader().getResourceAsStream(name);
   }

   public static int getRetryCount() {
      return retryCount;
   }

   public static String getUserId() {
      return userId;
   }

   public static boolean isNoticeEnabled() {
      return noticeEnabled;
   }

   public static void setNotificationInterval(long interval) {
      NotificationController.setInterval(interval);
   }

   public static final boolean isDebug() {
      return debug;
   }

   // Stores a locale value; when it differs from the stored one, clears the cache and rewrites the locale prefs.
   private static void storePref(String key, String value) {
      try {
         getContext();
      } catch (Exception e) {
         return;
      }

      String previous = StorageUtil.getString(key, "");
      readPrefsForDebug();
      StorageUtil.putString(key, value);
      readPrefsForDebug();
      if (StringUtils.isNotEmpty(previous) && !previous.equalsIgnoreCase(value)) {
         NoticeCache.clear();
         readPrefsForDebug();
         StorageUtil.putString("pref_country", country);
         StorageUtil.putString("pref_lang", language);
         StorageUtil.putString("pref_user_hash", UserHashUtil.getUserHash());
         readPrefsForDebug();
      }

   }

   public static void setAppId(String value) {
      appId = value;
   }

   public static final synchronized void setContext(Context value) {
      // A null argument is ignored, so an earlier context stays in place.
      if (value != null) {
         context = value.getApplicationContext();
      }
   }

   public static final void setDebug(boolean value) {
      debug = value;
   }

   public static void setDomain(NoticeDomain value) {
      domain = value;
   }

   public static void setPhase(Environment2 value) {
      phase = value;
   }

   public static void addBoardListener(BoardListener boardListener) {
      NoticeBoard.addListener(boardListener);
   }

   public static final void initStatics() {
   }

   /**
    * Adapts a StringCallback to AbstractCallback. Start and stop events are ignored, and values
    * are forwarded only when a callback is present.
    */
   private static class ListenerWrapper extends AbstractCallback {
      StringCallback listener = null;

      public ListenerWrapper(StringCallback listener) {
         this.listener = listener;
      }

      @Override
      public void onStart() {
      }

      @Override
      public void onStop() {
      }

      @Override
      public void onValue(String value) {
         StringCallback listener = this.listener;
         if (listener != null) {
            listener.onValue(value);
         }
      }
   }
}
