package com.linecorp.sodacam.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.fendezo.renderkit.RenderKitConfig;
import com.linecorp.b612.android.base.util.HandyProfiler;
import com.linecorp.kuru.KuruConfig;
import com.linecorp.kuru.wrapper.SodaLogHelper;
import com.linecorp.kuru.wrapper.SodaRenderKitInterface;
import com.linecorp.sodacam.android.filter.model.LutFilterModelManager;
import com.linecorp.sodacam.android.infra.serverapi.ServerEnvironment;
import com.linecorp.sodacam.android.kuru.makeup.MakeupManager;
import com.linecorp.sodacam.android.utils.concurrent.ThreadPools;

import java.util.ArrayList;
import java.util.List;

import unnamed.AceLogger;
import unnamed.AgreementPrefs;
import unnamed.AppsFlyerTracker;
import com.linecorp.sodacam.android.infra.BaseActivity;
import unnamed.DebugSettings;
import unnamed.Environment2;
import unnamed.LoggerFactory;
import unnamed.NoticeInitializer;
import unnamed.Profiler;
import unnamed.ServerConfig;

public class SodaApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {
  public static Profiler profiler = new Profiler(LoggerFactory.logger);
  
  public static boolean launchScreenPending = true;
  private static Context context;
  /**
   * Started minus stopped activities. Zero means no activity is visible.
   */
  private int startedActivityCount = 0;
  private boolean configChanging = false;
  public SodaApplication() {
    super();
    SodaApplication.profiler.tick("SodaApplication.constructor");
  }
  public static Context getContext() {
    return context;
  }

  private static final io.reactivex.subjects.PublishSubject<com.linecorp.sodacam.android.gallery.gallerylist.model.MediaChanged> mediaChanged =
      io.reactivex.subjects.PublishSubject.create();
  private static android.database.ContentObserver mediaObserver;

  /**
   * Changes of the device's photos and videos, for the gallery lists to reload: the media store's
   * change notices, registered on first use (SELF when the notice is marked as our own change).
   */
  public static synchronized io.reactivex.Observable<com.linecorp.sodacam.android.gallery.gallerylist.model.MediaChanged> observeMediaChanged() {
    if (mediaObserver == null) {
      mediaObserver = new android.database.ContentObserver(new android.os.Handler(android.os.Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
          mediaChanged.onNext(selfChange ? com.linecorp.sodacam.android.gallery.gallerylist.model.MediaChanged.SELF
              : com.linecorp.sodacam.android.gallery.gallerylist.model.MediaChanged.OTHER);
        }
      };
      context.getContentResolver().registerContentObserver(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mediaObserver);
      context.getContentResolver().registerContentObserver(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, mediaObserver);
    }
    return mediaChanged;
  }
  /**
   * Leaves a breadcrumb, a step the app took, for the crash reports.
   */
  public static void logBreadcrumb(String message) {
    unnamed.CrashReporter.log(message);
  }
  /**
   * Time the application class was loaded, the start that getElapsedTime measures from.
   */
  private static final long startTimeMillis = System.currentTimeMillis();
  /**
   * Queues the task on the disk executor, which runs the background set-up that onCreate queues,
   * so the task runs after that set-up (on that thread).
   */
  public static void postInit(Runnable task) {
    ThreadPools.diskExecutor.execute(task);
  }

  /**
   * Milliseconds since the application started.
   */
  public static long getElapsedTime() {
    return System.currentTimeMillis() - startTimeMillis;
  }
  /**
   * Marks the start of a traced step: the profiler's clock restarts and the label is logged.
   */
  public static void trace(String label) {
    profiler.tick(label);
  }
  /**
   * Logs the label with the time since the last trace mark.
   */
  public static void logTime(String label) {
    profiler.tockWithDebug(label);
  }
  /**
   * Activities between their onCreate and onDestroy, in creation order (BaseActivity adds and
   * removes itself).
   */
  private static final List<Activity> activities = new ArrayList<>();
  public static void addActivity(Activity activity) {
    synchronized (activities) {
      activities.add(activity);
    }
  }
  public static void removeActivity(Activity activity) {
    synchronized (activities) {
      activities.remove(activity);
    }
  }
  /**
   * A view that follows the visible activity (TemplateVideoPlayView pauses and resumes its video
   * with it). Listeners are held only while registered: a view adds itself when attached and
   * removes itself when detached.
   */
  public interface ActivityListener {
    /** The next resume is not passed on as a resume. */
    void skipNextResume();
    /** An activity went to the background and none is started: the app sits idle. */
    void onIdle();
    /** An activity was stopped. */
    void onStopped();
    void onPause();
    void onResume();
  }
  private static final List<ActivityListener> activityListeners = new ArrayList<>();
  public static void addActivityListener(ActivityListener listener) {
    synchronized (activityListeners) {
      if (!activityListeners.contains(listener)) activityListeners.add(listener);
    }
  }
  public static void removeActivityListener(ActivityListener listener) {
    synchronized (activityListeners) {
      activityListeners.remove(listener);
    }
  }
  private static List<ActivityListener> activityListenersCopy() {
    synchronized (activityListeners) {
      return new ArrayList<>(activityListeners);
    }
  }
  @Override
  public void onActivityCreated(Activity activity, Bundle bundle) {
    if(startedActivityCount == 0 && configChanging == false) {
    }
  }
  @Override
  public void onActivityStarted(Activity activity) {
    // first activity started while the app is coming to the foreground
    if(++startedActivityCount == 1 && !configChanging) {
      // launchScreenPending makes onAppStart run once per foreground session. It is set
      // again when the app goes to the background.
      if (launchScreenPending && activity instanceof BaseActivity) {
        launchScreenPending = false;
        ((BaseActivity)activity).onAppStart();
      }
    }
  }
  @Override
  public void onActivityResumed(Activity activity) {
    for (ActivityListener listener : activityListenersCopy()) listener.onResume();
    // Started is dispatched before resumed. A BaseActivity that already got onAppStart has
    // cleared the flag, so it does not also get this call.
    if (launchScreenPending && activity instanceof BaseActivity) {
      ((BaseActivity)activity).onAppForeground();
    }
  }
  @Override
  public void onActivityPaused(Activity activity) {
    for (ActivityListener listener : activityListenersCopy()) listener.onPause();
  }
  @Override
  public void onActivityStopped(Activity activity) {
    // Read before the decrement, so the stop/start pair of a configuration change is not counted
    // as going to the background.
    configChanging = activity.isChangingConfigurations();
    for (ActivityListener listener : activityListenersCopy()) listener.onStopped();
    if(--startedActivityCount == 0 && !configChanging) {
      for (ActivityListener listener : activityListenersCopy()) listener.onIdle();
      AceLogger.logShortEvent("app", "launch", "appBG");
      launchScreenPending = true;
      if (activity instanceof BaseActivity) {
        ((BaseActivity) activity).onAppBackground();
      }
    }
    
  }
  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
  }
  @Override
  public void onActivityDestroyed(Activity activity) {
    // Re-arms the flag when the last activity is destroyed while none is started and no
    // configuration change is under way.
    if(startedActivityCount == 0 && configChanging == false) {
      SodaApplication.launchScreenPending = true;
    }
  }
  @Override
  public void onCreate() {
    // Set first, so getContext() works for the rest of startup, including super.onCreate.
    SodaApplication.context = this;
    super.onCreate();
    this.registerActivityLifecycleCallbacks(this);
    // Only the main process sets up config, logging and SDKs. The push and other processes skip
    // all of this.
    if(ProcessType.currentProcessType(this).isMainProcess()) {
      String buildType = "";
      // Starts from REAL flavor and server. A matching foodie.build.type meta-data value overrides
      // both below.
      ServerConfig.BuildFlavor flavor = ServerConfig.flavor = ServerConfig.BuildFlavor.REAL;
      ServerEnvironment serverEnv = ServerConfig.serverEnvironment = ServerEnvironment.REAL;
      try {
        ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        if(ai.metaData != null) {
          buildType = ai.metaData.getString("foodie.build.type", "");
        }
      } catch (PackageManager.NameNotFoundException nnfe) {
        //something wrong.
      }
      if (buildType.equalsIgnoreCase(".debug")) {
        flavor = ServerConfig.BuildFlavor.ALPHA;
        serverEnv = ServerEnvironment.BETA;
      } else if(buildType.equalsIgnoreCase(".beta")) {
        flavor = ServerConfig.BuildFlavor.BETA;
        serverEnv = ServerEnvironment.BETA;
      } else if(buildType.equalsIgnoreCase(".stage")) {
        flavor = ServerConfig.BuildFlavor.STAGE;
        serverEnv = ServerEnvironment.STAGE;
      }
      // Written back because the locals may have changed after the first assignment.
      ServerConfig.flavor = flavor;
      ServerConfig.serverEnvironment = serverEnv;
      // An uncaught crash opens the crash dialog (CrashReportActivity), which asks to send the report.
      new unnamed.CrashHandler(this, unnamed.DialogMode.DIALOG, getPackageName(), flavor != ServerConfig.BuildFlavor.REAL);
      
      DebugSettings.init();
      KuruConfig.INSTANCE.init(this, true);
      com.linecorp.kale.android.config.KaleConfig.INSTANCE.context = this;
      RenderKitConfig.renderKitInterface = new SodaRenderKitInterface(this);
      RenderKitConfig.logHelper = new SodaLogHelper();
      RenderKitConfig.getInstance().initialize(this);
      // The engine marks its start steps on this profiler (KuruEngineWrapper) and reads the
      // app's version from configure(); debug logging is on for every build but the real one.
      RenderKitConfig.getInstance().profiler = new HandyProfiler(RenderKitConfig.getInstance().getLogger());
      try {
        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        RenderKitConfig.configure((int) packageInfo.getLongVersionCode(),
            packageInfo.versionName == null ? "" : packageInfo.versionName,
            flavor != ServerConfig.BuildFlavor.REAL);
      } catch (PackageManager.NameNotFoundException nnfe) {
        RenderKitConfig.configure(0, "", flavor != ServerConfig.BuildFlavor.REAL);
      }
      // The content platform (unlock, popups, floating banners): CameraActivity and the editor read its containers
      // in onCreate, so it is set up here, with the app's API client, version and VIP state.
      unnamed.SanRegistry.init(this, unnamed.HttpClientProvider.current().createHttpClient(),
          java.util.Objects.toString(unnamed.DeviceUtils.getAppVersionName(this, null), ""), new unnamed.ListenerHolder(),
          id -> java.util.Arrays.stream(com.linecorp.sodacam.android.san.unlock.SodaVipPosition.values())
              .filter(p -> p.getId().equals(id)).findFirst().orElse(null),
          // Content that names a minimum device level is for devices of that level and above (the detected level).
          level -> unnamed.DeviceLevelFilter.DEFAULT.accepts(level, ""),
          () -> androidx.core.app.NotificationManagerCompat.from(this).areNotificationsEnabled(),
          com.linecorp.sodacam.android.purchase.VipManager::isVip, unnamed.AccountStore.INSTANCE::getUserOid,
          java.util.Collections::emptyList);
      // The unlock list is fetched now, so the positions that runWhenReady waits on become ready.
      unnamed.SanRegistry.unlockContainer.reload(this);
      AceLogger.initialize(this);
      // The new-mark and one-time tooltip tags that FeatureFlags reads: their list ships in the assets, and a first
      // launch sets the tags an install gets (fromVersion 0 is an install; the upper bound only limits update tags).
      unnamed.TagStore.init(this, "tag/tag_list.json");
      if (!AgreementPrefs.getInstance().hasLaunchedBefore()) {
        //첫 실행
        unnamed.TagStore.loadTags(0, Integer.MAX_VALUE, true, null);
        AgreementPrefs.getInstance().setLaunchedBefore(true);
        AceLogger.logShortEvent("app","launch","initialize");
      }
      if (unnamed.AppPreferences.getInstance().getAppInstallTime() < 1) unnamed.AppPreferences.getInstance().recordAppInstallTime();
      // The level that the content requests (ScpInitializer's dl) and the camera's beauty lists read is computed at
      // the start (on threads of its own).
      unnamed.DeviceTier.initDeviceLevel();
      // Runs off the main thread, and onCreate does not wait for it. Within the task,
      // ServerConfig.setup finishes before the notice, makeup and filter setup.
      ThreadPools.diskExecutor.execute(()-> {
        ServerConfig.setup(this);
        com.linecorp.sodacam.android.scp.ScpInitializer.init(getApplicationContext());
        NoticeInitializer.setNoticeListener(Environment2.REAL);
        // Reads the flavor assigned on the main thread before this task was queued.
        if ( ServerConfig.flavor != ServerConfig.BuildFlavor.REAL) {
          NoticeInitializer.setNoticeListener(Environment2.BETA);
        }
        NoticeInitializer.initialize(this);
        MakeupManager.INSTANCE.init();
        LutFilterModelManager.INSTANCE.make();
        // The check keeps an SDK that is already initialized from being initialized again.
        if (!FacebookSdk.isInitialized()) {
          FacebookSdk.sdkInitialize(getApplicationContext());
        }
      });
      AppsFlyerTracker.FLAVOR.initialize(this);
    } 
    profiler.tockWithDebug("SodaApplication.onCreate");
  }
  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    // UI_HIDDEN means every UI of the app has left the screen; the logger is closed at that point.
    if(level == TRIM_MEMORY_UI_HIDDEN){
      AceLogger.close();
    }
  }

  public static long getFirstInstallTime() {
    long time = 0;
    try {
      time = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).firstInstallTime;
    } catch (PackageManager.NameNotFoundException nnfe) {
    }
    return time;
  }
}
