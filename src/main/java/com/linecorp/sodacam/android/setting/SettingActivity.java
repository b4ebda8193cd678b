/*
 * Runs the settings screen: onCreate inflates the layout, hides rows that depend on region or on
 * an installed app, and binds the click handlers, while onResume redraws every control from
 * SettingPreference and CameraSettings. The location and notification toggles also check runtime
 * permission and system settings and may show a dialog before or instead of storing a value.
 * onResume snapshots the notification preference and onPause compares the current value against it
 * to decide whether to mark settings changed and sync the push service.
 */
package com.linecorp.sodacam.android.setting;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;

import com.linecorp.sodacam.android.SodaApplication;
import com.linecorp.sodacam.android.camera.model.ImageQualityLevel;
import com.linecorp.sodacam.android.camera.view.agreementlayout.AgreementContentViewer;
import com.linecorp.sodacam.android.infra.BaseActivity;
import com.linecorp.sodacam.android.share.type.AppType;
import com.linecorp.sodacam.android.share.util.ShareUtils;
import com.linecorp.sodacam.android.utils.PopupDialog;
import com.fendezo.soda.android.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import unnamed.AppInfo;
import unnamed.AppRater;
import unnamed.DeviceUtils2;
import unnamed.CameraSettings;
import unnamed.EventLogger;
import unnamed.InstagramHelper;
import unnamed.TaggedLogger;
import unnamed.LoggerFactory;
import com.linecorp.sodacam.android.utils.LocationHelper;
import unnamed.DeviceUtils;
import unnamed.AnalyticsTracker;
import unnamed.PermissionUtils;
import unnamed.PushManager;
import unnamed.Region;
import unnamed.RegionHolder;
import com.linecorp.sodacam.android.infra.preference.SettingPreference;

/**
 * The type Setting activity.
 */
public class SettingActivity extends BaseActivity {

    /**
     * Settings screen. Each toggle flips the value in SettingPreference, redraws its switch from the
     * store, then logs an on or off event.
     */
    private static final TaggedLogger logger = LoggerFactory.DEFAULT;
    /**
     * View fields are looked up once in onCreate.
     */
    TextView versionText;
    TextView instagramText;
    View versionNewBadge;
    View weiboView;
    /**
     * Assigned only when the male-mode row is hidden in onCreate; otherwise it stays null.
     */
    ViewGroup maleModeLayout;
    /**
     * Created in onCreate; onClickLocationInfo uses it to check and request the location
     * permission.
     */
    private RxPermissions rxPermissions;
    private InstagramHelper instagramHelper;
    /**
     * Notification preference as it stood at the end of onResume; onPause compares the current
     * value with it.
     */
    private boolean notificationEnabled;

    private static void onStudioContactDialogOk(DialogInterface dialog, int which) {
        // nothing to do, the dialog just closes
    }

    /**
     * Shown when location saving is wanted but system location is off. It cannot be dismissed by
     * back or outside touch, so the user must choose: the positive button opens system location
     * settings and leaves the preference as it was, while cancel stores false and redraws the
     * switch.
     */
    private void showLocationOffDialog() {
        new PopupDialog.Builder(this)
                .setMessage(R.string.alert_location_system_off)
                .setPositiveButton(R.string.camera_more_setting, (dialog, which) -> {
                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                })
                .setNegativeButton(R.string.common_cancel, (dialog, which) -> {
                    SettingPreference.getInstance().setSaveLocationInfo(false);
                    refreshLocationInfoSwitch();
                })
                .setCancelable(false).show();
    }

    /**
     * Non-cancelable prompt for when notifications are turned on but blocked at system level;
     * cancel reverts the preference through setNotification(false).
     */
    private void showNotificationDialog() {
        new PopupDialog.Builder(this)
                .setMessage(R.string.setting_push_notification_alert)
                .setPositiveButton(R.string.camera_more_setting, (dialog, which) -> openNotificationSettings(dialog, which))
                .setNegativeButton(R.string.common_cancel, (dialog, which) -> onNotificationDialogCancel(dialog, which))
                .setCancelable(false).show();
    }

    /**
     * Refresh notification switch.
     */
    private void refreshNotificationSwitch() {
        boolean pushEnabled = SettingPreference.getInstance().isNotificationEnabled();
        boolean notificationEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        // Same as pushEnabled && notificationEnabled: the switch shows on only when both the app
        // preference and the system allow it. For example, preference true with system
        // notifications off gives false, and setNotification(false) then also stores false and
        // logs notificationOff.
        pushEnabled = pushEnabled && (!notificationEnabled ? false : true);
        setNotification(pushEnabled);
    }

    private void openNotificationSettings(DialogInterface dialog, int which) {
        new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final Intent intent;

        // API 26 and up can open the app's own notification settings page; older versions open the
        // app details page through a package: URI instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + getPackageName()));
        }

        startActivity(intent);
    }

    private void onNotificationDialogCancel(DialogInterface dialog, int which) {
        setNotification(false);
    }

    /**
     * On denial only the rationale is shown; the preference and the switch are left unchanged.
     */
    private void onLocationPermissionResult(boolean isChecked, Boolean isGranted) {
        if (isGranted) {
            setLocationInfo(isChecked);
        } else {
            PermissionUtils.showPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION, false);
        }
    }


    private void onClickGridMode(View v) {
        boolean isGridMode = !SettingPreference.getInstance().isCameraGrid();
        SettingPreference.getInstance().setCameraGrid(isGridMode);
        refreshGridSwitch();
        if (isGridMode) {
            EventLogger.logEvent("setting", "camera", "gridOn");
        } else {
            EventLogger.logEvent("setting", "camera", "gridOff");
        }
    }

    private void onClickHighResolutionMode(View v) {
        // The two radio views are driven with setSelected, and both are set each time so exactly
        // one shows selected.
        findViewById(R.id.high_resolution_mode_radio).setSelected(true);
        findViewById(R.id.mute_resolution_mode_radio).setSelected(false);
        EventLogger.logEvent("camera", "more", "highResolutionOn");
        CameraSettings.getInstance().setImageQualityLevel(ImageQualityLevel.HIGH);
    }

    private void onClickLowResolutionMode(View v) {
        findViewById(R.id.high_resolution_mode_radio).setSelected(false);
        findViewById(R.id.mute_resolution_mode_radio).setSelected(true);
        EventLogger.logEvent("camera", "more", "highResolutionOff");
        CameraSettings.getInstance().setImageQualityLevel(ImageQualityLevel.LOW);
    }

    /**
     * Start.
     *
     * @param context the context
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    private void refreshGridSwitch() {
        boolean isGridMode = SettingPreference.getInstance().isCameraGrid();
        ((SwitchCompat) findViewById(R.id.settings_grid_mode_switch)).setChecked(isGridMode);
    }

    /**
     * Turning location on while system location is off writes nothing and shows the dialog,
     * leaving the change to its cancel button or a later call. Turning it off, or on with location
     * available, logs the event, stores the value and redraws.
     */
    private void setLocationInfo(boolean isLocationEnabled) {
        if (isLocationEnabled && !LocationHelper.INSTANCE.isLocationEnabled()) {
            showLocationOffDialog();
        } else {
            if (isLocationEnabled) {
                EventLogger.logEvent("setting", "camera", "locationOn");
            } else {
                EventLogger.logEvent("setting", "camera", "locationOff");
            }

            SettingPreference.getInstance().setSaveLocationInfo(isLocationEnabled);
            refreshLocationInfoSwitch();
        }
    }

    private void refreshLocationInfoSwitch() {
        boolean isLocationInfoEnabled = SettingPreference.getInstance().isSaveLocationInfo();
        ((SwitchCompat) findViewById(R.id.settings_location_info_switch)).setChecked(isLocationInfoEnabled);
    }

    private void refreshMaleModeSwitch() {
        boolean isMaleMode = SettingPreference.getInstance().isMaleMode();
        ((SwitchCompat) findViewById(R.id.settings_male_mode_switch)).setChecked(isMaleMode);
    }

    private void refreshMirrorModeSwitch() {
        boolean isMirrorMode = SettingPreference.getInstance().isMirrorMode();
        ((SwitchCompat) findViewById(R.id.settings_mirror_mode_switch)).setChecked(isMirrorMode);
    }

    /**
     * The switch is always set to enable, but the preference is written and the event logged only
     * when enable differs from the stored value, so repeated calls with the same value log
     * nothing.
     */
    private void setNotification(boolean enable) {
        boolean currentState = SettingPreference.getInstance().isNotificationEnabled();
        ((SwitchCompat) findViewById(R.id.settings_notification_switch)).setChecked(enable);
        if (enable != currentState) {
            SettingPreference.getInstance().setNotificationEnabled(enable);
            if (enable) {
                EventLogger.logEvent("setting", "option", "notificationOn");
            } else {
                EventLogger.logEvent("setting", "option", "notificationOff");
            }
        }
    }

    private void refreshResolutionModeRadio() {
        // Any level other than HIGH shows the low option as selected.
        if (CameraSettings.getInstance().getImageQualityLevel() == ImageQualityLevel.HIGH) {
            findViewById(R.id.high_resolution_mode_radio).setSelected(true);
            findViewById(R.id.mute_resolution_mode_radio).setSelected(false);
        } else {
            findViewById(R.id.high_resolution_mode_radio).setSelected(false);
            findViewById(R.id.mute_resolution_mode_radio).setSelected(true);
        }
    }

    private void refreshWaterMarkSwitch() {
        boolean isWaterMarkEnabled = SettingPreference.getInstance().isWaterMark();
        ((SwitchCompat) findViewById(R.id.settings_water_mark_switch)).setChecked(isWaterMarkEnabled);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so every call to finish, including the close button, uses the
        // fade and slide-down animation.
        overridePendingTransition(R.anim.fade_in, R.anim.activity_exit_to_bottom);
    }

    /**
     * On click close btn.
     *
     * @param v the v
     */
    public void onClickCloseBtn(View v) {
        finish();
    }

    /**
     * On click location info.
     *
     * @param v the v
     */
    public void onClickLocationInfo(View v) {
        boolean isLocationEnabled = !SettingPreference.getInstance().isSaveLocationInfo();

        // Permission is requested only when turning location on; the request completes later, so
        // the chosen value is captured and passed to the callback, and nothing is stored until the
        // result arrives.
        if (isLocationEnabled && !rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(isGranted -> onLocationPermissionResult(isLocationEnabled, isGranted));
        } else {
            setLocationInfo(isLocationEnabled);
        }
    }

    /**
     * On click male mode.
     *
     * @param v the v
     */
    public void onClickMaleMode(View v) {
        boolean isMaleMode = !SettingPreference.getInstance().isMaleMode();
        SettingPreference.getInstance().setMaleMode(isMaleMode);
        refreshMaleModeSwitch();
        if (isMaleMode) {
            EventLogger.logEvent("setting", "camera", "makeupformaleOn");
        } else {
            EventLogger.logEvent("setting", "camera", "makeupformaleOff");
        }
    }

    /**
     * On click mirror mode.
     *
     * @param v the v
     */
    public void onClickMirrorMode(View v) {
        boolean isMirrorMode = !SettingPreference.getInstance().isMirrorMode();
        SettingPreference.getInstance().setMirrorMode(isMirrorMode);
        refreshMirrorModeSwitch();
        if (isMirrorMode) {
            EventLogger.logEvent("setting", "camera", "mirrorOn");
        } else {
            EventLogger.logEvent("setting", "camera", "mirrorOff");
        }
    }

    /**
     * On click notification.
     *
     * @param v the v
     */
    public void onClickNotification(View v) {
        // The target is the opposite of the stored preference, not of the switch's current look.
        boolean enable = !SettingPreference.getInstance().isNotificationEnabled();
        boolean notificationEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        // The dialog does not hold back the change: setNotification(enable) still runs right away
        // and stores true, and the dialog's cancel button later sets it back to false.
        if (enable && !notificationEnabled) {
            showNotificationDialog();
        }

        setNotification(enable);
    }

    /**
     * On click open source license.
     *
     * @param v the v
     */
    public void onClickOpenSourceLicense(View v) {
        EventLogger.logEvent("setting", "option", "opensource");
        SettingOpenSourceLicenseActivity.launch(this);
    }

    /**
     * On click privacy policy.
     *
     * @param v the v
     */
    public void onClickPrivacyPolicy(View v) {
        EventLogger.logEvent("setting", "option", "privacypolicy");
        AgreementContentViewer.Companion.launch(this, AgreementContentViewer.ContentType.PRIVACY_POLICY, false);
    }

    /**
     * On click qq.
     *
     * @param v the v
     */
    public void onClickQQ(View v) {
        EventLogger.logEvent("setting", "option", "copyQQ");
        try {
            // getSystemService may return null, in which case nothing is copied and no toast is
            // shown.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE);
            if (clipboard == null) return;
            clipboard.setPrimaryClip(ClipData.newPlainText("soda copied", SodaApplication.getContext().getResources().getString(R.string.settings_qq_number)));
            Toast.makeText(SodaApplication.getContext(), R.string.settings_qq_toast, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            //clipboardmanager error
        }

    }

    /**
     * On click rate us.
     *
     * @param v the v
     */
    public void onClickRateUs(View v) {
        AppRater.store.openReview(this);
        EventLogger.logEvent("setting", "option", "writeReview");
    }

    /**
     * On click save route item.
     *
     * @param v the v
     */
    public void onClickSaveRouteItem(View v) {
        SaveRouteActivity.launch(this);
        EventLogger.logEvent("setting", "camera", "storageRoute");
    }

    /**
     * On click studio contact.
     *
     * @param v the v
     */
    public void onClickStudioContact(View v) {
        EventLogger.logEvent("setting", "option", "studioInquiry");
        new PopupDialog.Builder(this)
                .setMessage(R.string.setting_studio_contactus_desc)
                .setPositiveButton(R.string.common_ok, (dialog, which) -> {
                    onStudioContactDialogOk(dialog, which);
                }).setCancelable(true).show();
    }

    /**
     * On click terms of use.
     *
     * @param v the v
     */
    public void onClickTermsOfUse(View v) {
        EventLogger.logEvent("setting", "option", "termsofservice");
        AgreementContentViewer.Companion.launch(this, AgreementContentViewer.ContentType.TERM_OF_USE, false);
    }

    /**
     * On click water mark.
     *
     * @param v the v
     */
    public void onClickWaterMark(View v) {
        boolean isWaterMarkEnabled = !SettingPreference.getInstance().isWaterMark();
        SettingPreference.getInstance().setWaterMark(isWaterMarkEnabled);
        refreshWaterMarkSwitch();
        if (isWaterMarkEnabled) {
            EventLogger.logEvent("setting", "camera", "sodamarkOn");
        } else {
            EventLogger.logEvent("setting", "camera", "sodamarkOff");
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_layout);
        // Must exist before any click can reach onClickLocationInfo.
        rxPermissions = new RxPermissions(this);

        versionNewBadge = findViewById(R.id.settings_version_new_badge);
        versionText = findViewById(R.id.settings_version_text);

        instagramHelper = new InstagramHelper();
        instagramText = findViewById(R.id.settings_go_instagram);
        // The Instagram row is hidden when the app is not installed; its click listener is still
        // bound below.
        if (!instagramHelper.isInstalled()) {
            instagramText.setVisibility(View.GONE);
        }

        weiboView = findViewById(R.id.settings_go_weibo);
        View studioContactUs = findViewById(R.id.settings_studio_contact);
        // The Weibo row shows only for CHINA; the studio contact row is visible in both branches.
        if (Region.CHINA == RegionHolder.region) {
            weiboView.setVisibility(View.VISIBLE);
            studioContactUs.setVisibility(View.VISIBLE);
        } else {
            weiboView.setVisibility(View.GONE);
            studioContactUs.setVisibility(View.VISIBLE);
        }

        String appVersion = DeviceUtils2.getVersionName(this, null);

        versionText.setText(appVersion);

        findViewById(R.id.settings_back_btn).setOnClickListener(this::onClickCloseBtn);
        findViewById(R.id.high_resolution_mode_radio).setOnClickListener(view -> onClickHighResolutionMode(view));
        findViewById(R.id.mute_resolution_mode_radio).setOnClickListener(view -> onClickLowResolutionMode(view));
        findViewById(R.id.watermark_layout).setOnClickListener(this::onClickWaterMark);
        findViewById(R.id.mirror_mode_layout).setOnClickListener(this::onClickMirrorMode);
        findViewById(R.id.location_info_layout).setOnClickListener(this::onClickLocationInfo);
        findViewById(R.id.settingsMaleLayout).setOnClickListener(this::onClickMaleMode);
        findViewById(R.id.settings_storage_route_item).setOnClickListener(this::onClickSaveRouteItem);
        findViewById(R.id.notification_layout).setOnClickListener(this::onClickNotification);
        findViewById(R.id.settings_rate_us).setOnClickListener(this::onClickRateUs);
        findViewById(R.id.settings_go_instagram).setOnClickListener(this::onGoInstagram);
        findViewById(R.id.settings_go_weibo_text).setOnClickListener(this::onGoWeibo);
        findViewById(R.id.settings_terms_of_use).setOnClickListener(this::onClickTermsOfUse);
        findViewById(R.id.settings_privacy_policy).setOnClickListener(this::onClickPrivacyPolicy);
        findViewById(R.id.settings_open_source_license).setOnClickListener(this::onClickOpenSourceLicense);
        findViewById(R.id.setting_qq_copy).setOnClickListener(this::onClickQQ);
        findViewById(R.id.settings_studio_contact).setOnClickListener(this::onClickStudioContact);
        findViewById(R.id.mirror_grid_layout)
            .setOnClickListener(view -> onClickGridMode(view));

        // The QQ copy row is hidden only in the GLOBAL region.
        findViewById(R.id.setting_qq_copy_tab).setVisibility(
                (Region.GLOBAL == RegionHolder.region) ? View.GONE : View.VISIBLE);

        // The male-mode row is hidden only when the region is GLOBAL and the device also counts as
        // restricted; this is the only place maleModeLayout is set.
        if (Region.GLOBAL == RegionHolder.region && DeviceUtils.isRestrictedRegion(SodaApplication.getContext())) {
            this.maleModeLayout = findViewById(R.id.settingsMaleLayout);
            this.maleModeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * On go instagram.
     *
     * @param v the v
     */
    public void onGoInstagram(View v) {
        // The same share text goes into both text arguments of the launch call.
        final String shareText = instagramHelper.getShareText();
        ShareUtils.launchServiceWithAction(this, AppType.INSTAGRAM.packageName, shareText, shareText, null);
    }

    /**
     * On go weibo.
     *
     * @param v the v
     */
    public void onGoWeibo(View v) {
        EventLogger.logEvent("setting", "option", "movetoWeibo");
        final String weiboUrl = "https://weibo.com/example-account";
        // The fixed string is passed as both text arguments, as with the Instagram row.
        ShareUtils.launchServiceWithAction(this, AppType.WEIBO.packageName, weiboUrl, weiboUrl, null);
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the onPageStart call in onResume.
        AnalyticsTracker.onPageEnd(this, "setting");
        // The snapshot is taken after refreshNotificationSwitch, so a reset caused by system
        // settings during onResume does not count as a change here; only toggles made while the
        // screen was showing trigger the sync.
        if (SettingPreference.getInstance().isNotificationEnabled() != notificationEnabled) {
            SettingPreference.getInstance().setSettingChanged(true);
            PushManager.helper.sync();

        }
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.onPageStart(this, "setting");

        // Every control is redrawn from storage on each resume, so changes made in system settings
        // or other screens show when the user returns.
        refreshResolutionModeRadio();
        refreshWaterMarkSwitch();
        refreshMirrorModeSwitch();
        refreshMaleModeSwitch();
        refreshGridSwitch();
        refreshNotificationSwitch();
        // Taken after refreshNotificationSwitch, which may already have stored false.
        notificationEnabled = SettingPreference.getInstance().isNotificationEnabled();

        boolean isLocationInfoEnabled = SettingPreference.getInstance().isSaveLocationInfo();
        // A stored on value without the location permission, for example after it was revoked in
        // system settings, is reset to false before the switch is drawn.
        if (isLocationInfoEnabled && !PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            SettingPreference.getInstance().setSaveLocationInfo(false);
        }

        refreshLocationInfoSwitch();
        // Uses the value as read before the permission reset above; when it was on and system
        // location is off, the location dialog is shown.
        if (isLocationInfoEnabled && !LocationHelper.INSTANCE.isLocationEnabled()) {
            showLocationOffDialog();
        }
    }

    /**
     * Package-visible alias for the same logger instance.
     */
    static final TaggedLogger LOG = logger;
    // The version offered by the notice server and whether this install is older (LineNoticeCallback sets both).
    AppInfo pendingUpdate;
    boolean hasOldVersion;
}
