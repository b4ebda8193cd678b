/*
 * Hosts the camera screen. On a fresh start it finishes itself if its task already has
 * CameraActivity at the root with other activities stacked on top. Otherwise it runs one-time
 * migrations keyed to the stored version code, requests runtime permissions, does shortcut and
 * temp-file housekeeping on the io thread pool, and shows the splash. The CameraTakeFragment is
 * attached only in onResume, once camera and storage permissions are both granted, so
 * galleryFragment can stay null and every use of it is null-checked. Back and volume keys go to
 * the splash or camera fragment first. onDestroy releases shared loaders and download resources
 * unless this instance ended as a duplicate.
 */
package com.linecorp.sodacam.android.camera;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.linecorp.kuru.KuruEngineWrapper;
import com.linecorp.kuru.impl.TrackerHolder;
import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.SodaDownloadService;
import com.linecorp.sodacam.android.camera.model.ImageQualityLevel;
import com.linecorp.sodacam.android.camera.view.CameraTakeFragment;
import com.linecorp.sodacam.android.database.DatabaseHolder;
import com.linecorp.sodacam.android.filter.FilterDataRepository;
import com.linecorp.sodacam.android.splash.SplashFragment;
import com.linecorp.sodacam.android.splash.SplashPresenter;
import com.linecorp.sodacam.android.utils.concurrent.ThreadPools;
import com.fendezo.soda.android.R;

import java.util.List;

import unnamed.AppConfig;
import com.linecorp.sodacam.android.infra.BaseActivity;
import unnamed.Callback;
import unnamed.GalleryItemLoader;
import unnamed.PushRegistrar;
import unnamed.Region;
import unnamed.RegionHolder;
import unnamed.DeviceUtils;
import unnamed.AceLogger;
import unnamed.AgreementPrefs;
import unnamed.CameraPrefs;
import unnamed.PermissionUtils;
import unnamed.AppPreferences;
import unnamed.SodaUtils;
import unnamed.TempFiles;
import unnamed.TempVideoFiles;
import unnamed.PermissionChecker;
import unnamed.TooltipPreferences;
import unnamed.LineNotice;
import unnamed.ServerConfig;
import unnamed.DatabaseInitializer;

public class CameraActivity extends BaseActivity {

    /**
     * Static, so any code can read it without an instance; onResume sets it to true.
     */
    public static boolean resumed;
    /**
     * Extra key that onNewIntent sets to true on each intent delivered to an already running
     * instance.
     */
    public static String onNewIntentKey = "keyOnNewIntent";

    /**
     * Stays null until onResume finds both camera and storage permission granted.
     */
    CameraTakeFragment galleryFragment;
    PermissionChecker permissionHelper;
    /**
     * Set only when onCreate finishes this instance as a duplicate; onDestroy reads it to skip
     * releasing things this instance never set up.
     */
    private boolean duplicateFinished = false;
    /**
     *  闪屏图片presenter
     */
    SplashPresenter splashHelper = new SplashPresenter();

    /**
     * On first launch the list depends on the region ordinal: 0 adds phone state and fine
     * location, and 1 adds fine location. Later calls ask only for camera and storage. The
     * first-launch flag is cleared before the result arrives, so a rerun from onActivityResult
     * takes the short list.
     */
    private void requestPermissions() {
        String[] permissions = null;
        if (AppPreferences.getInstance().isRequestPermissionFirstLaunch()) {
            // 按地区的序号选择需要请求的权限
            switch(RegionHolder.region.ordinal()) {
                case 0:
                    permissions = new String[] {
                            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION
                    };
                    break;
                case 1:
                    permissions = new String[] {
                            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION
                    };
                    break;
            }
        } else
            permissions = new String[] {
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

        //标记首次启动的权限请求已经完成
        AppPreferences.getInstance().setRequestPermissionFirstLaunch(false);

        //请求权限后，弹出系统权限请求界面
        permissionHelper.request(permissions).subscribe((Callback<Boolean>) granted -> {
            //权限没有全部被授予
            if (!granted) {
                // Camera is checked before storage, so when both are denied only the camera
                // rationale is shown.
                if (!permissionHelper.isGranted(Manifest.permission.CAMERA)) {
                    PermissionUtils.showPermissionRationale(this, Manifest.permission.CAMERA, true);
                } else if (!permissionHelper.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermissionUtils.showPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
                } else {
                    permissionHelper.isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
                }
            }
        });
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing CameraActivity in its task,
     * instead of stacking a new one over them.
     */
    public static Intent createLauncherIntent(Context context) {
        Intent intent = new Intent(context, CameraActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public void enableCamera() {
        // The fragment may not be attached yet; the database work below is queued either way.
        if (galleryFragment != null) {
            galleryFragment.enableCamera();
        }
        // One posted task prepares the tables and then loads the data, so the load always runs
        // after the tables exist.
        DatabaseHolder.INSTANCE.post(() -> {
            DatabaseInitializer.prepareTables();
            DatabaseInitializer.loadData();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code reaches only the superclass.
        super.onActivityResult(requestCode, resultCode, data);
        //回调了需要请求权限的code
        if (416 == requestCode) {
            //请求系统弹出真实的权限弹窗
            requestPermissions();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order: a visible splash, then the camera fragment, then the default
        // behaviour.
        FragmentManager fm = getFragmentManager();
        //返回键隐藏Splash
        Fragment splashFragment = fm.findFragmentByTag(SplashFragment.TAG);
        if (splashFragment != null && splashFragment.isAdded() && splashFragment.isVisible()) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(splashFragment);
            // Allowing state loss lets the removal commit even after state has been saved; the
            // splash is only being hidden here.
            transaction.commitAllowingStateLoss();
            return;
        }

        //交给相机Fragment处理返回键
        if (galleryFragment != null && galleryFragment.onBackPressed()) {
            return;
        }

        // Logged only when back actually leaves the activity, not when the splash or fragment took
        // it.
        AceLogger.logShortEvent("app", "launch", "appOFF");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SodaApplication.profiler.tockWithDebug("CameraActivity.onCreate-start");

        //应用被杀后重启时候，savedInstanceState重建为不为null
        if (null == savedInstanceState) {
            boolean reorderFlag = false;

            //检查运行的task中Activities的数量
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // getRunningTasks(1) returns at most the frontmost task; the loop looks only at that
            // one and breaks after it.
            List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
            for (ActivityManager.RunningTaskInfo process : runningTasks) {
                //获取栈内最底部的Activity类名
                String topActivity = process.baseActivity.getClassName();

                //判断activities数量是否大于1
                if (1 < process.numActivities) {
                    //如果栈底的Activity是CameraActivity，则结束当前实例
                    if (topActivity.equals(CameraActivity.class.getName())) {
                        // Example: the launcher is tapped while CameraActivity is the task root
                        // with another activity above it. numActivities is 2, which is greater
                        // than 1, and the base class matches, so this new instance finishes.
                        reorderFlag = true;
                    }
                }
                break;
            }
            if (reorderFlag) {
                // if the app is already running, finish this.
                finish();
                // Set before returning so that onDestroy, which follows finish, skips its cleanup.
                duplicateFinished = true;
                return;
            }
        }

        //版本号的变化处理
        int versionCode = AgreementPrefs.getInstance().getVersionCode();
        // Each migration below runs only when the stored code is positive and below its threshold.
        // The new code is stored last, so each migration runs once per upgrade. Example: upgrading
        // from stored 150 to 180 or later turns on blemish removal, resets the filter tooltip
        // condition, clears filter power 1028 and 1032 on GLOBAL, and resets the beauty touch
        // tooltip, but leaves image quality alone.
        final int currentVersionCode = DeviceUtils.getAppVersionCode();

        //如果保存好的版本号和当前App的版本号不同，则表示版本更替
        if (versionCode != currentVersionCode) {

            //老版本的清晰度为MIDDLE时修改成high
            if (versionCode > 0 && versionCode < 120
                    && CameraPrefs.getInstance().getImageQualityLevel() == ImageQualityLevel.MIDDLE) {
                CameraPrefs.getInstance().setImageQualityLevel(ImageQualityLevel.HIGH);
            }

            // 美肤从默认关转为默认开
            if (versionCode > 0 && versionCode < 160) {
                CameraPrefs.getInstance().setRemoveBlemish(true);
            }

            // 滤镜对比显示时，用于判断是否达到显示条件的记数的初始化
            if (versionCode > 0 && versionCode < 170) {
                CameraPrefs.getInstance().setUserFilterTooltipCondition();
            }

            // 清除旧版本保存的滤镜强度值
            if (versionCode > 0 && versionCode < 175 && RegionHolder.region == Region.GLOBAL) {
                CameraPrefs.getInstance().clearFilterPower(1028);
                CameraPrefs.getInstance().clearFilterPower(1032);
            }

            if (versionCode > 0 && versionCode < 180) {
                TooltipPreferences.getInstance().setBeautyTouchTooltipVisible(true);
                TooltipPreferences.getInstance().setBeautyTouchTooltipShowCount(0);
            }

            // Set on any change of the stored code, including a stored code of zero, which every
            // guarded migration skips.
            AppPreferences.getInstance().setNeedToRegisteServer(true);
            AgreementPrefs.getInstance().setVersionCode(currentVersionCode);
        }

        //设置主要的界面的layout
        setContentView(R.layout.camera_activity_layout);

        //创建获取权限的Helper类
        permissionHelper = new PermissionChecker(this);
        //请求权限
        requestPermissions();

        //启动ioExecutor异步操作操作
        ThreadPools.ioExecutor.execute(() -> {

            // Runs on the io pool, off the main thread. The flag is cleared only after the
            // broadcast is sent, so later launches skip the shortcut.
            if (AgreementPrefs.getInstance().isShortcutNeeded()) {
                Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
                shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                shortcutIntent.setClassName(SodaApplication.getContext(), CameraActivity.class.getName());
                shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                String title = SodaApplication.getContext().getResources().getString(R.string.common_appname);
                if (ServerConfig.flavor != ServerConfig.BuildFlavor.REAL) {
                    // beta版的时候shortcut和正式版的title区分开来
                    title = SodaUtils.concatStrings(title, ".beta");
                }

                // 2. 创建Icon资源
                Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(
                        SodaApplication.getContext(), R.mipmap.ic_launcher);

                // 3. 创建快捷方式添加用的intent.
                Intent addShortcutIntent = new Intent();
                addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
                addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
                // Asks the launcher not to add a second shortcut of the same name.
                addShortcutIntent.putExtra("duplicate", false);
                // Legacy launcher broadcast; whether a shortcut appears depends on the launcher
                // receiving it.
                addShortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

                // 4. 发送intent去创建快捷方式.
                SodaApplication.getContext().sendBroadcast(addShortcutIntent);

                AgreementPrefs.getInstance().setShortcutNeeded(false);
            }

            //可选滤镜的提示
            CameraPrefs.getInstance().incrementFilterTooltipLaunchCondition();

            //清除旧的临时文件
            TempFiles.clearOldTempFiles(System.currentTimeMillis());
            // Both cleanups are given the current time as their reference point.
            TempVideoFiles.deleteFilesOlderThan(System.currentTimeMillis());

            AppConfig.FLAVOR.initialize();
        });

        //闪屏显示
        splashHelper.showSplash(this);
        SodaApplication.profiler.tockWithDebug("CameraActivity.onCreate-end");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (duplicateFinished) {
            // if this process was executed, don't touch resources because they weren't created yet
            return;
        }

        // The filter repository is a singleton, so this forced-request flag outlives this
        // activity.
        FilterDataRepository.INSTANCE.setForceRequest(true);

        // The gallery loader is also a singleton; it is torn down together with this activity.
        GalleryItemLoader.INSTANCE.destroy();

        //释放下载服务资源
        SodaDownloadService.disposeAll();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the camera fragment handles a volume key, returning true consumes the event, so the
        // default volume handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (galleryFragment != null && galleryFragment.handleVolumeKey()) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The reset runs on every volume key release, and the event still goes on to super.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (galleryFragment != null) {
                galleryFragment.resetVolumeKey();
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The marker is added before setIntent, so later getIntent calls return this intent with
        // the extra set.
        intent.putExtra(onNewIntentKey, true);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        SodaApplication.profiler.tockWithDebug("CameraActivity.onResume-start");

        //从推送角标启动时记录日志
        if (AgreementPrefs.getInstance().isPushBadgeClicked()) {
            AceLogger.logShortEvent("notification", "push", "badgeClick");
            // Clearing the flag makes one badge click log exactly once.
            AgreementPrefs.getInstance().setPushBadgeClicked(false);
        }

        // The badge count is reset on every resume, not only after a badge click.
        PushRegistrar.setBadgeCount(SodaApplication.getContext(), 0);

        // Both permissions are required; either one missing keeps the camera fragment from being
        // added.
        boolean isPermissionGranted = permissionHelper.isGranted(Manifest.permission.CAMERA)
                && permissionHelper.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        //如果相机为空且权限已经被放开，则添加相机Fragment
        if (galleryFragment == null && isPermissionGranted) {
            // Created at most once per activity; later resumes skip this block. It goes through
            // the support fragment manager, while onBackPressed looks up the splash through
            // getFragmentManager.
            galleryFragment = new CameraTakeFragment();
            //相机界面替换到主控制器Fragment中
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, galleryFragment, "galleryFragment")
                    .commitAllowingStateLoss();
        }

        // 公告检查
        LineNotice.showNotices(true, null);

        // Set before super.onResume, so it is already true while the superclass resume runs.
        resumed = true;

        super.onResume();

        // Camera组件开始运行
        TrackerHolder.INSTANCE.tracker.setCameraConfig(KuruEngineWrapper.CameraConfig.Mode.CAMERA);

        SodaApplication.profiler.tockWithDebug("CameraActivity.onResume-end");
    }

}
