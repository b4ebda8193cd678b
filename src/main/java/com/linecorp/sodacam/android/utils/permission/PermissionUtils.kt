/*
 * Gates runtime permissions for camera, microphone, notifications, phone state and media storage
 * through RxPermissions. Each check returns true at once only when the permission is already held.
 * Otherwise it may show a throttled tooltip, or start an asynchronous request whose result goes to
 * the BehaviorSubjects, PermissionPrefs, one-time analytics and an optional Consumer. When
 * FlavorHolder.SNC_LIVE_ENABLE, denials are shown as tooltip text through tooltipSubject; otherwise a
 * dialog offers the app's settings page. Pending result handling lives in the caller's
 * CompositeDisposable, so disposing it drops results that have not arrived yet.
 */
package com.linecorp.sodacam.android.utils.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import com.linecorp.kuru.VoidType
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.linecorp.sodacam.android.utils.addTo
import com.fendezo.soda.android.R
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import unnamed.AnalyticsLogger as Analytics
import io.reactivex.functions.Consumer
import unnamed.AppFlavor as FlavorHolder
import unnamed.HandlerUtils
import unnamed.AppPreferences as PermissionPrefs
import unnamed.ResourceUtils as ResourceUtil
import unnamed.PermissionTooltipData

object PermissionUtils {
    /**
     * Two days in milliseconds: 1000*60*60*24*2 = 172,800,000. It is the tooltip throttle window
     * and the alternate phone recheck window.
     */
    val rationaleIntervalMillis = 1000L * 60 * 60 * 24 * 2
    /**
     * One day, 86,400,000 ms, is the default phone recheck window in needsPhoneStateCheck.
     */
    private val dayMillis = 1000L * 60 * 60 * 24
    /**
     * Set to true by checkMediaStorePermission just before its request starts.
     */
    @JvmField
    var requesting = false

    /**
     * Carries the permission about to be requested, but only for permissions asked before. It goes
     * back to "" once the result is mapped. The empty default means new subscribers first see "".
     */
    @JvmField
    val requestedPermission = BehaviorSubject.createDefault<String>("")

    /**
     * Only ever moves to true, after a granted media request; exposed through getMediaGranted.
     */
    private val mediaGranted = BehaviorSubject.createDefault<Boolean>(false)
    @JvmField
    val cameraGranted = BehaviorSubject.createDefault<Boolean>(false)
    @JvmField
    val phoneGranted = BehaviorSubject.createDefault<Boolean>(false)
    /**
     * Becomes true once a phone-state check has finished, whether or not the permission was
     * granted.
     */
    private val readPhoneResult = BehaviorSubject.createDefault<Boolean>(false)

    /**
     * A PublishSubject, so a tooltip reaches only subscribers present when it is emitted; nothing
     * is replayed.
     */
    @JvmField
    val tooltipSubject = PublishSubject.create<PermissionTooltipData>()
    @JvmField
    val retrySubject = PublishSubject.create<VoidType>()

    val mediaLocationPermission get() = Manifest.permission.ACCESS_MEDIA_LOCATION
    val isAndroidTiramisuOrLater get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    private val isAndroidROrLater get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    /**
     * Media permissions depend on the API level. API 33+ asks for images and video, API 30–32 for
     * read storage, and anything older for write storage.
     */
    val requiredPermissions: List<String>
        get() = when {
            isAndroidTiramisuOrLater -> listOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            )
            isAndroidROrLater -> listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            else -> listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

    /**
     * A null permission fails with a NullPointerException at the !! operator.
     */
    @JvmStatic
    fun isPermissionGranted(context: Context, permission: String?): Boolean =
        context.checkSelfPermission(permission!!) == PackageManager.PERMISSION_GRANTED

    @JvmStatic
    fun isRequiredPermission(permission: String): Boolean = requiredPermissions.contains(permission)

    /**
     * Returns true only when CAMERA is already granted. It returns false when the flow is
     * disabled, when a tooltip is shown instead, or when a request has been started. tooltipOnly
     * stops the already-granted path from pushing cameraGranted.
     */
    @JvmStatic
    fun checkCameraPermission(
        activity: Activity,
        rxPermissions: RxPermissions,
        compositeDisposable: CompositeDisposable,
        runAction: Consumer<Boolean>? = null,
        tooltipOnly: Boolean = false
    ): Boolean {
        // With the flow disabled, nothing is requested and the caller simply gets false.
        if (!PermissionPrefs.getInstance().agreement) {
            return false
        }

        if (rxPermissions.isGranted(Manifest.permission.CAMERA)) {
            if (!tooltipOnly) {
                cameraGranted.onNext(true)
            }
            return true
        } else {
            if (FlavorHolder.SNC_LIVE_ENABLE) {
                // True when less than two days have passed since the last rationale. Example: last
                // rationale one day ago gives 86,400,000 < 172,800,000, so this is true.
                val isExceedIntervalCheckTime =
                    System.currentTimeMillis() - PermissionPrefs.getInstance().permissionRequestTime < rationaleIntervalMillis
                val shouldShowRequestPermissionRationale =
                    ActivityCompat.shouldShowRequestPermissionRationale(
                        activity,
                        Manifest.permission.CAMERA
                    )

                // Both conditions must hold for a tooltip to replace the system prompt: a recent
                // rationale and the system asking for one.
                if (isExceedIntervalCheckTime && shouldShowRequestPermissionRationale) {
                    tooltipSubject.onNext(
                        PermissionTooltipData.create(Manifest.permission.CAMERA, ResourceUtil.getString(R.string.common_alert_enablecamera))
                    )
                    return false
                }
            }

            // Emits only for a permission that was requested before and is still denied (see
            // shouldRequestPermission).
            if (shouldRequestPermission(Manifest.permission.CAMERA, rxPermissions)) {
                requestedPermission.onNext(Manifest.permission.CAMERA)
            }
            // requestEach emits one Permission per name. The map stores its rationale flag and
            // clears requestedPermission before the subscriber reacts.
            rxPermissions.requestEach(Manifest.permission.CAMERA)
                .map { permission ->
                    PermissionPrefs.getInstance().setPermissionRationale(
                        Manifest.permission.CAMERA,
                        permission.shouldShowRequestPermissionRationale
                    )
                    requestedPermission.onNext("")
                    permission.granted
                }
                .subscribe { granted ->
                    PermissionPrefs.getInstance().permissionRequestTime = System.currentTimeMillis()
                    recordPermissionResult("camera", granted)
                    // On denial, retrySubject fires and then the rationale shows. runAction
                    // becomes the dialog's Cancel callback, so it receives false there. On grant,
                    // it receives true.
                    if (!granted) {
                        retrySubject.onNext(VoidType.I)
                        showPermissionRationale(activity, Manifest.permission.CAMERA, runAction)
                    } else {
                        cameraGranted.onNext(true)
                        runAction?.accept(true)
                    }
                }
                .addTo(compositeDisposable)
            // Returns false even if a grant follows later; callers learn about it through
            // cameraGranted or runAction.
            return false
        }
    }

    /**
     * Follows the camera flow, but with no flow-enabled gate, no granted subject and no callback.
     */
    @JvmStatic
    fun checkAudioPermission(
        activity: Activity,
        rxPermissions: RxPermissions,
        compositeDisposable: CompositeDisposable
    ): Boolean {
        if (rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO)) {
            return true
        } else {
            if (FlavorHolder.SNC_LIVE_ENABLE) {
                val isExceedIntervalCheckTime =
                    System.currentTimeMillis() - PermissionPrefs.getInstance().permissionRequestTime < rationaleIntervalMillis
                val shouldShowRequestPermissionRationale =
                    ActivityCompat.shouldShowRequestPermissionRationale(
                        activity,
                        Manifest.permission.RECORD_AUDIO
                    )

                if (isExceedIntervalCheckTime && shouldShowRequestPermissionRationale) {
                    tooltipSubject.onNext(
                        PermissionTooltipData.create(Manifest.permission.RECORD_AUDIO, ResourceUtil.getString(R.string.common_alert_enablemicrophone))
                    )
                    return false
                }
            }

            if (shouldRequestPermission(Manifest.permission.RECORD_AUDIO, rxPermissions)) {
                requestedPermission.onNext(Manifest.permission.RECORD_AUDIO)
            }
            rxPermissions.requestEach(Manifest.permission.RECORD_AUDIO)
                .map { permission ->
                    PermissionPrefs.getInstance().permissionRequestTime = System.currentTimeMillis()
                    PermissionPrefs.getInstance().setPermissionRationale(
                        Manifest.permission.RECORD_AUDIO,
                        permission.shouldShowRequestPermissionRationale
                    )
                    requestedPermission.onNext("")
                    permission.granted
                }
                .subscribe { granted ->
                    recordPermissionResult("microphone", granted)
                    if (!granted) {
                        // No callback is passed, so Cancel on the dialog only dismisses it.
                        showPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)
                    }
                }
                .addTo(compositeDisposable)
            return false
        }
    }


    /**
     * The same notification check with no follow-up callback.
     */
    @JvmStatic
    fun checkNotificationPermissionQuiet(
        rxPermissions: RxPermissions,
        compositeDisposable: CompositeDisposable,
    ): Boolean {
        return checkNotificationPermission(rxPermissions, compositeDisposable, null)
    }

    @JvmStatic
    fun checkNotificationPermission(
        rxPermissions: RxPermissions,
        compositeDisposable: CompositeDisposable,
        runAfter: Consumer<Boolean>?,
    ): Boolean {
        // Below API 33 notifications need no runtime grant. The callback still gets true 500 ms
        // later, but the method returns false.
        if (!isAndroidTiramisuOrLater) {
            runAfter?.let {
                HandlerUtils.postDelayed({
                    it.accept(true)
                }, 500)
            }
            return false
        }

        // An existing grant emits retrySubject and returns true without a request.
        if (rxPermissions.isGranted(Manifest.permission.POST_NOTIFICATIONS)) {
            retrySubject.onNext(VoidType.I)
            return true
        }
        if (shouldRequestPermission(Manifest.permission.POST_NOTIFICATIONS, rxPermissions)) {
            requestedPermission.onNext(Manifest.permission.POST_NOTIFICATIONS)
        }
        rxPermissions.requestEach(Manifest.permission.POST_NOTIFICATIONS)
            .map { permission ->
                if (FlavorHolder.SNC_LIVE_ENABLE) {
                    PermissionPrefs.getInstance().setPermissionRationale(
                        Manifest.permission.POST_NOTIFICATIONS,
                        permission.shouldShowRequestPermissionRationale
                    )
                }
                requestedPermission.onNext("")
                permission.granted
            }
            .subscribe { grant ->
                PermissionPrefs.getInstance().permissionRequestTime = System.currentTimeMillis()
                // Every result, granted or not, reaches runAfter 500 ms later on the handler.
                runAfter?.let {
                    HandlerUtils.postDelayed({
                        it.accept(grant ?: false)
                    }, 500)
                }
            }
            .addTo(compositeDisposable)
        return false
    }

    /**
     * Every path that finishes emits readPhoneResult true, except the disabled-flow path, which
     * emits nothing.
     */
    @JvmStatic
    fun checkReadPhonePermission(
        rxPermissions: RxPermissions,
        compositeDisposable: CompositeDisposable,
    ) {
        if (!PermissionPrefs.getInstance().agreement) {
            return
        }

        // When no recheck is due, the check counts as done without asking.
        if (!needsPhoneStateCheck()) {
            readPhoneResult.onNext(true)
            return
        }
        val requestPermission = ArrayList<String>()
        requestPermission.add(Manifest.permission.READ_PHONE_STATE)

        // The double negation means "any listed permission is granted". With only
        // READ_PHONE_STATE, this is true when it is held.
        if (!requestPermission.all { !rxPermissions.isGranted(it) }) {
            phoneGranted.onNext(true)
            readPhoneResult.onNext(true)
            return
        }

        // The check time is recorded before asking, so the next needsPhoneStateCheck measures from
        // this attempt.
        PermissionPrefs.getInstance().recordPhoneCheck()

        rxPermissions.request(*requestPermission.toTypedArray())
            .subscribe { grant ->
                readPhoneResult.onNext(true)
                if (grant) {
                    phoneGranted.onNext(true)
                } else {
                    // A denial resets the stored phone state in PermissionPrefs.
                    PermissionPrefs.getInstance().resetPhoneState()
                }
            }.addTo(compositeDisposable)
    }

    // Phone state is only asked again before Android Q, once the last check is older than the interval.
    private fun needsPhoneStateCheck(): Boolean {
        val lastCheckTime = PermissionPrefs.getInstance().checkedTime
        // Example: last check 30 hours ago (108,000,000 ms). The default window is 86,400,000 ms,
        // so it is not within it and a recheck is due; the alternate window is 172,800,000 ms, so
        // it is within it and no recheck is due.
        val isWithinAlternateWindow = if (PermissionPrefs.getInstance().isAlternateCheckWindow) {
            System.currentTimeMillis() - lastCheckTime <= rationaleIntervalMillis
        } else {
            System.currentTimeMillis() - lastCheckTime <= dayMillis
        }

        // A checkedTime of 0 means no check has been recorded, which also yields no recheck.
        return !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || lastCheckTime == 0L
                || isWithinAlternateWindow)
    }

    /** Asks for the missing storage (media) permissions; GRANTED when all are held (PermissionManager's check). */
    @JvmStatic
    fun checkStoragePermission(activity: Activity?, rxPermissions: RxPermissions?, compositeDisposable: CompositeDisposable?): PermissionPeekResult =
        unnamed.PermissionManager.checkStoragePermission(activity, rxPermissions, compositeDisposable)

    @JvmStatic
    fun checkMediaStorePermission(
        activity: Activity?,
        rxPermissions: RxPermissions,
        compositeDisposable: CompositeDisposable,
        runAction: Consumer<Boolean>? = null
    ): Boolean {
        // A missing, finishing or destroyed activity returns false before any request.
        if (activity == null || activity.isFinishing || activity.isDestroyed) return false

        // Only missing permissions are requested; when none is missing, the method returns true at
        // once.
        val notGrantedPermissions = requiredPermissions.filter { !rxPermissions.isGranted(it) }
        if (notGrantedPermissions.isEmpty()) return true

        if (FlavorHolder.SNC_LIVE_ENABLE) {
            val isExceedIntervalCheckTime =
                System.currentTimeMillis() - PermissionPrefs.getInstance().permissionRequestTime < rationaleIntervalMillis
            // Only the first missing permission is consulted for the system rationale flag.
            val shouldShowRequestPermissionRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    notGrantedPermissions.first()
                )

            if (isExceedIntervalCheckTime && shouldShowRequestPermissionRationale) {
                tooltipSubject.onNext(
                    PermissionTooltipData.create(notGrantedPermissions.first(), ResourceUtil.getString(R.string.common_alert_enablephoto))
                )
                return false
            }
        }

        // At most one name is emitted: the first missing permission that was requested before.
        notGrantedPermissions.firstOrNull { shouldRequestPermission(it, rxPermissions) }
            ?.also { requestedPermission.onNext(it) }

        requesting = true
        // request emits one combined Boolean, true only when every listed permission is granted.
        rxPermissions.request(*notGrantedPermissions.toTypedArray())
            .subscribe { grant ->
                PermissionPrefs.getInstance().permissionRequestTime = System.currentTimeMillis()
                requestedPermission.onNext("")
                recordPermissionResult("media", grant)
                if (!grant) {
                    retrySubject.onNext(VoidType.I)
                    // The rationale always uses the first required permission, which maps to the
                    // photo message on every API level.
                    showPermissionRationale(activity, requiredPermissions.first(), runAction)
                } else {
                    mediaGranted.onNext(true)
                    runAction?.accept(true)
                }
            }
            .addTo(compositeDisposable)
        return false
    }

    /**
     * Queries the Context directly rather than RxPermissions, so it needs no Activity.
     */
    @JvmStatic
    fun checkAllMediaPermissionsGranted(context: Context) = requiredPermissions.all { isPermissionGranted(context, it) }

    @JvmStatic
    fun getMediaGranted() = mediaGranted

    @JvmStatic
    fun getReadPhoneResult() = readPhoneResult

    /**
     * In flavor mode the text goes to tooltipSubject, and an unmapped permission gives "" and
     * emits nothing. Otherwise a dialog opens whose positive button goes to app settings.
     */
    fun showPermissionRationale(
        owner: Activity,
        permission: String,
        after: Consumer<Boolean>? = null,
    ) {
        if (FlavorHolder.SNC_LIVE_ENABLE) {
            val strId: String =  when (permission) {
                    Manifest.permission.CAMERA -> ResourceUtil.getString(R.string.common_alert_enablecamera)
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO -> ResourceUtil.getString(R.string.common_alert_enablephoto)
                    Manifest.permission.RECORD_AUDIO -> ResourceUtil.getString(R.string.common_alert_enablemicrophone)
                    Manifest.permission.ACCESS_FINE_LOCATION -> ResourceUtil.getString(R.string.common_alert_enablelocation)
                    else -> ""
                }
            if(strId.isNotEmpty()) tooltipSubject.onNext(PermissionTooltipData.create(permission, strId))
        } else {
            // after is called with false only when Cancel is pressed; the positive button opens
            // settings instead.
            showPermissionDialog(
                owner,
                getRationaleMessage(owner, permission),
                R.string.camera_more_setting,
                after,
                Runnable { openSettingsFromDialog(owner) }
            )
        }

    }

    private fun showPermissionDialog(
        owner: Activity,
        message: String?,
        positiveText: Int,
        after: Consumer<Boolean>?,
        mAction: Runnable?
    ) {
        // An unmapped permission has a null message, so no dialog appears and after is never
        // called.
        if (message == null) return
        CustomAlertDialog.Builder(owner)
            .setContentText(message)
            .setPositiveButton(
                positiveText,
            ) { dialog, _ -> onDialogPositiveClick(mAction, dialog) }
            .setNegativeButton(R.string.common_cancel) { dialog, _ ->
                onDialogNegativeClick(after, dialog)
            }
            .setCancelable2(false)
            .show()
    }

    private fun openSettingsFromDialog(owner: Activity) {
        openAppDetailsSettings(owner)
    }

    /**
     * The action runs before the dialog is dismissed.
     */
    private fun onDialogPositiveClick(mAction: Runnable?, dialog: DialogInterface) {
        mAction?.run()
        dialog.dismiss()
    }

    private fun onDialogNegativeClick(after: Consumer<Boolean>?, dialog: DialogInterface) {
        after?.accept(false)
        dialog.dismiss()
    }

    /**
     * READ_PHONE_STATE shares the camera message. Permissions not listed here return null.
     */
    private fun getRationaleMessage(activity: Activity, permission: String?): String? {
        return when (permission) {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE -> activity.getString(R.string.common_alert_enablecamera)
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> activity.getString(R.string.common_alert_enablephoto)
            Manifest.permission.RECORD_AUDIO -> activity.getString(R.string.common_alert_enablemicrophone)
            Manifest.permission.ACCESS_FINE_LOCATION -> activity.getString(
                R.string.common_alert_enablelocation
            )
            else -> null
        }
    }

    private fun openAppDetailsSettings(activity: Activity) {
        val settingsIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        settingsIntent.data = Uri.parse("package:${activity.packageName}")
        // The settings screen starts for a result with request code 416. Its return reaches the
        // activity's onActivityResult under that code.
        activity.startActivityForResult(settingsIntent, 416)
    }

    /**
     * Logs only the first result for each action. The flag is marked before logging, so later
     * results for that action are never sent.
     */
    private fun recordPermissionResult(action: String, isGranted: Boolean) {
        if (!PermissionPrefs.getInstance().getPermissionGranted(action)) {
            PermissionPrefs.getInstance().setPermissionGranted(action)

            // The label has the form "camera:true" or "media:false".
            Analytics.logEvent("app", "launch", "permission", "$action:${
                if (isGranted) {
                    "true"
                } else {
                    "false"
                }
            }")
        }
    }

    /**
     * Below API 29 this is always false; from API 29 it is true while ACCESS_MEDIA_LOCATION is not
     * granted.
     */
    fun needsMediaLocationPermission(context: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !isPermissionGranted(
            context,
            mediaLocationPermission
        )

    /**
     * True only for a denied permission that PermissionPrefs says was requested before. A
     * first-time request therefore emits nothing on requestedPermission.
     */
    private fun shouldRequestPermission(
        permission: String,
        rxPermissions: RxPermissions
    ): Boolean {
        val hasRequestedBefore = PermissionPrefs.getInstance().hasRequestedBefore(permission)
        return !rxPermissions.isGranted(permission) && hasRequestedBefore
    }
}
