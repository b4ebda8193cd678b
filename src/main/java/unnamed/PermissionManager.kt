/*
 * Checks and requests Android runtime permissions (media, camera, fine location, microphone,
 * notifications and media location) through RxPermissions, and publishes the outcomes on Rx
 * subjects that other code observes. Most request methods follow the same path. They return early
 * if the permission is already granted. If a recent request is still inside the rationale window,
 * they emit an in-app alert instead of a system prompt. Otherwise they may publish the permission
 * on currentPermissionSubject, launch the system request, then store the request time and
 * rationale flag in AppPreferences, clear the subject, and either report success or offer a dialog
 * that leads to app settings. The stored request time has no per-permission key, so a request of
 * any kind restarts the window for all of them. Results arrive asynchronously, so the returned
 * Boolean covers only what is known synchronously, and subscriptions live in the caller's
 * CompositeDisposable.
 */
package unnamed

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
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.linecorp.kuru.VoidType
import com.linecorp.sodacam.android.infra.preference.SettingPreference
import com.linecorp.sodacam.android.utils.CustomAlertDialog
import com.linecorp.sodacam.android.utils.permission.PermissionPeekResult
import com.fendezo.soda.android.R
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import unnamed.PermissionTooltipData as PermissionAlert

object PermissionManager {
    /**
     * Holds the permission whose system prompt is being launched, but only when its stored
     * rationale flag is set and it is not yet granted. Result callbacks reset it to the empty
     * string, and being a BehaviorSubject it replays the latest value to new subscribers.
     */
    @JvmField val currentPermissionSubject: BehaviorSubject<String> = BehaviorSubject.createDefault<String>("");
    private val mediaGrantedSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /**
     * Starts false. It emits true when the camera is found already granted (unless isAdd) or is
     * granted after a request. It never emits false in this object.
     */
    @JvmField val cameraGrantedSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault<Boolean>(false);
    /**
     * A PublishSubject, so only subscribers present at emission time receive alerts. It fires when
     * a request is suppressed inside the rationale window.
     */
    @JvmField val alertSubject: PublishSubject<PermissionAlert> = PublishSubject.create<PermissionAlert>();
    /**
     * Emits when a camera or media request is denied, and when the notification permission is
     * found already granted.
     */
    @JvmField val voidSubject: PublishSubject<VoidType> = PublishSubject.create<VoidType>();

    /** The denial signal under the name the notification flow uses: waiting code goes on. */
    val deniedPublisher: PublishSubject<VoidType>
        get() = voidSubject

    /**
     * Two days, 172,800,000 ms, measured from the last stored request time of any permission.
     */
    private val RATIONALE_SUPPRESSION_WINDOW_MS = TimeUnit.DAYS.toMillis(2)

    val isAndroid11OrLater: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
    val isAndroid13OrLater: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    val isAndroid14OrLater: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE

    /**
     * API 33+ asks for images and video, API 30–32 for READ_EXTERNAL_STORAGE, and below that for
     * WRITE_EXTERNAL_STORAGE. Every branch returns a non-empty list.
     */
    fun getMediaPermissions(): List<String> {
        return when {
            isAndroid13OrLater -> listOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            )
            isAndroid11OrLater -> listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            else -> listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }
    fun hasFineLocation(ctx: Context): Boolean =
        isPermissionGranted(ctx, Manifest.permission.ACCESS_FINE_LOCATION)
    fun getMediaLocationPermission(): String = Manifest.permission.ACCESS_MEDIA_LOCATION
    /**
     * ACCESS_MEDIA_LOCATION exists only from API 29, so below Q this is false and the request is
     * skipped as if granted.
     */
    fun requiresMediaLocationPermission(context: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                !isPermissionGranted(context, getMediaLocationPermission())

    @JvmStatic
    fun requestMediaLocationPermission(
        context: Context,
        rxPermissions: RxPermissions,
        compositeDisposable: CompositeDisposable? = null,
        onSelect: PermissionCallback? = null,
    ): Boolean {
        // The already-satisfied path calls onSelect synchronously with true, while the request
        // path returns false and reports later.
        if (!requiresMediaLocationPermission(context)) {
            onSelect?.onSelect(true)
            return true
        }

        // Only permission.granted is forwarded. Unlike the other request methods, this path stores
        // neither a request time nor a rationale flag and never touches currentPermissionSubject.
        val disposable = RxUtils.applySchedulers(rxPermissions.requestEach(getMediaLocationPermission()))
            .subscribe { permission ->
                if (onSelect != null) {
                    onSelect.onSelect(permission.granted)
                }
            }
        compositeDisposable?.add(disposable)
        return false
    }

    @JvmStatic
    fun hasAllPermissions(context: Context): Boolean {
        // Partial access counts here. On Android 14 with only selected photos allowed, this
        // returns true even though READ_MEDIA_IMAGES is denied, whereas allPermissionsGranted
        // below would return false.
        if (hasMediaPermissions(context)) return true
        val permissions = getMediaPermissions()
        return if (permissions.isEmpty()) true else permissions.all { isPermissionGranted(context, it) }
    }
    /** The gallery's name for hasAllPermissions (partial media access counts). */
    @JvmStatic
    fun hasAllRequiredPermissions(context: Context): Boolean = hasAllPermissions(context)

    /**
     * Whether the user allowed only selected photos (Android 14 partial access): media reachable
     * while the full media permissions are not all granted.
     */
    @JvmStatic
    fun isPartialMediaAccess(context: Context): Boolean = hasAllPermissions(context) && !allPermissionsGranted(context)

    @JvmStatic
    fun isRequiredPermission(permission: String): Boolean {
        // Compares against the list for the running API level. For example, on API 33
        // READ_EXTERNAL_STORAGE gives false.
        return getMediaPermissions().contains(permission)
    }
    @JvmStatic
    fun allPermissionsGranted(context: Context): Boolean {
        val permissions = getMediaPermissions()
        return if (permissions.isEmpty()) true else permissions.all { isPermissionGranted(context, it) }
    }

    /** Asks for the storage (media) permissions that are missing; GRANTED when all are held. */
    @JvmStatic
    fun checkStoragePermission(activity: Activity?, rxPermissions: RxPermissions?, compositeDisposable: CompositeDisposable?): PermissionPeekResult =
        requestMissingPermissions(activity, rxPermissions, compositeDisposable)

    @JvmStatic
    fun requestMissingPermissions(activity: Activity?, rxPermissions: RxPermissions?, compositeDisposable: CompositeDisposable?, isAdd: Boolean = false, onSelect: PermissionCallback? = null): PermissionPeekResult {
        // No request is made and no callback fires when the activity or RxPermissions cannot be
        // used.
        if(activity == null || activity.isFinishing || activity.isDestroyed || rxPermissions == null){
            return PermissionPeekResult.UNKNOWN
        }

        // Partial media access on Android 14 is reported as GRANTED without prompting.
        if(hasMediaPermissions(activity)) return PermissionPeekResult.GRANTED

        // Only missing permissions are requested. For example, on API 33 with images granted but
        // video not, only READ_MEDIA_VIDEO is asked for.
        val permissions = getMediaPermissions().filter { !rxPermissions.isGranted(it) }

        if (permissions.isEmpty()) {
            return PermissionPeekResult.GRANTED
        } else {
            // The window check and the alert both use only the first missing permission. The
            // caller gets IGNORED and no system prompt appears.
            if (isPermissionRationaleWindowActive(activity, permissions)) {
                emitPermissionAlert(permissions[0])
                return PermissionPeekResult.IGNORED
            }else {
                // At most one permission is published: the first whose stored rationale flag is
                // set.
                permissions.firstOrNull { isPermanentlyDeniedFromReal(it, rxPermissions) }
                    ?.let { currentPermissionSubject.onNext(it) }

                // request() combines all names into a single Boolean that is true only when every
                // requested permission is granted.
                val permissionsDisposable = rxPermissions.request(*(permissions.toTypedArray()))
                    .subscribe { permission: Boolean ->
                        AppPreferences.getInstance().setPermissionRequestTime(System.currentTimeMillis())
                        currentPermissionSubject.onNext("")
                        logPermissionLaunch("media", permission)
                        if (!permission) {
                             // A combined false can still leave partial access on Android 14 (the
                             // user chose selected photos), and that case is treated as success.
                             if (!hasMediaPermissions(activity)) {
                                voidSubject.onNext(VoidType.I)
                                // The dialog message comes from the first entry of the full media
                                // list. All media permissions map to the same photo message.
                                showSettingsDialog(activity, getMediaPermissions().first(), isAdd, onSelect)
                            } else {
                                mediaGrantedSubject.onNext(true)
                                onSelect?.onSelect(true)
                            }
                        }else{
                            mediaGrantedSubject.onNext(true)
                            onSelect?.onSelect(true)
                        }
                    }

                compositeDisposable?.add(permissionsDisposable)
                // The outcome is delivered later through onSelect, so the synchronous result stays
                // UNKNOWN.
                return PermissionPeekResult.UNKNOWN
            }

        }


    }
    private fun emitPermissionAlert(permission: String) {
        // Nothing is emitted when the permission has no mapped string or the lookup gives null or
        // empty.
        val message = getPermissionAlertMessageResId(permission)?.let { ResourceStrings[it] }
        if (!message.isNullOrEmpty()) {
            alertSubject.onNext(PermissionAlert.create(permission, message))
        }
    }
    // True while the last request is recent and the system would still show a rationale
    private fun isPermissionRationaleWindowActive(
        activity: Activity,
        permissions: List<String>,
    ): Boolean {
        // With SNC_LIVE_ENABLE off, requests are never suppressed.
        if (!AppFlavor.SNC_LIVE_ENABLE) return false
        val requestTime = AppPreferences.getInstance().getPermissionRequestTime()
        val shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions.first())
        val elapsed = System.currentTimeMillis() - requestTime
        // Example: if the last request was 1 day ago, 86,400,000 < 172,800,000, so the window is
        // active when the system would show a rationale. After 3 days it is not.
        return (elapsed < RATIONALE_SUPPRESSION_WINDOW_MS) && shouldShowRationale
    }
    /**
     * Unmapped permissions such as POST_NOTIFICATIONS or ACCESS_MEDIA_LOCATION yield null, so
     * neither an alert nor a settings dialog is shown for them.
     */
    private fun getPermissionAlertMessageResId(permission: String): Int? =
        when (permission) {
            Manifest.permission.ACCESS_FINE_LOCATION -> R.string.common_alert_enablelocation
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO -> R.string.common_alert_enablephoto
            Manifest.permission.CAMERA -> R.string.common_alert_enablecamera
            Manifest.permission.RECORD_AUDIO -> R.string.common_alert_enablemicrophone
            else -> null
        }

    // A rationale was stored earlier but the permission is still not granted
    private fun isPermanentlyDeniedFromReal(permission: String, rxPermissions: RxPermissions): Boolean {
        // The flag is the shouldShowRequestPermissionRationale value stored by an earlier result
        // callback for the same permission name.
        val rationale = AppPreferences.getInstance().getPermissionRationale(permission)
        return !rxPermissions.isGranted(permission) && rationale
    }

    @JvmStatic
    fun requestCameraPermission(activity: Activity, rxPermissions: RxPermissions?, compositeDisposable: CompositeDisposable, onSelect: PermissionCallback? = null, isAdd: Boolean = false): Boolean {
        // Without the stored agreement nothing is requested, false is returned and onSelect is
        // never called.
        if(!AppPreferences.getInstance().getAgreement()){ return false}
        if(rxPermissions == null){ return false }

        if (rxPermissions.isGranted(Manifest.permission.CAMERA)) {
            // isAdd suppresses the emission only on this already-granted path. A grant after a
            // request always emits.
            if(!isAdd) {
                cameraGrantedSubject.onNext(true)
            }
            return true
        } else {
            if (isPermissionRationaleWindowActive(
                    activity,
                    listOf(Manifest.permission.CAMERA),
                )
            ) {
                emitPermissionAlert(Manifest.permission.CAMERA)
                return false
            } else {
                if (isPermanentlyDeniedFromReal(Manifest.permission.CAMERA, rxPermissions)) {
                    currentPermissionSubject.onNext(Manifest.permission.CAMERA)
                }

                val cameraDisposable = rxPermissions.requestEach(Manifest.permission.CAMERA)
                        .subscribe { permission ->
                            AppPreferences.getInstance().setPermissionRationale(Manifest.permission.CAMERA, permission.shouldShowRequestPermissionRationale)
                            currentPermissionSubject.onNext("")
                            AppPreferences.getInstance().setPermissionRequestTime(System.currentTimeMillis())
                            logPermissionLaunch("camera", permission.granted)
                            if (!permission.granted) {
                                voidSubject.onNext(VoidType.I)
                                // Passing false means that opening settings does not call
                                // onSelect. Only the cancel button reports false.
                                showSettingsDialog(activity, Manifest.permission.CAMERA, false, onSelect)
                            } else {
                                cameraGrantedSubject.onNext(true)
                                onSelect?.onSelect(true)
                            }
                        }

                RxUtils.addTo(cameraDisposable, compositeDisposable)
                return false
            }
        }
    }
    /**
     * Always returns false, even when the permission is already held. In that case onSelect(true)
     * arrives once RxPermissions emits the grant.
     */
    fun requestFineLocationPermission(activity: FragmentActivity, rxPermissions: RxPermissions?, compositeDisposable: CompositeDisposable, onSelect: PermissionCallback?): Boolean {
        if(!AppPreferences.getInstance().getAgreement()) return false
        if(rxPermissions == null){ return false }
        if (isPermissionRationaleWindowActive(
                activity,
                listOf(Manifest.permission.ACCESS_FINE_LOCATION),
            )
        ) {
            emitPermissionAlert(Manifest.permission.ACCESS_FINE_LOCATION)
        } else {
            if (isPermanentlyDeniedFromReal(Manifest.permission.ACCESS_FINE_LOCATION, rxPermissions)) {
                currentPermissionSubject.onNext(Manifest.permission.ACCESS_FINE_LOCATION)
            }

            val disposable = rxPermissions.requestEach(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe {permission ->
                    AppPreferences.getInstance().setPermissionRequestTime(System.currentTimeMillis())
                    AppPreferences.getInstance().setPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, permission.shouldShowRequestPermissionRationale)
                    currentPermissionSubject.onNext("")
                    if (!permission.granted) {
                        // The dialog gets no callback, so a cancel after a denial is not reported
                        // to onSelect. Location results are also not logged through
                        // logPermissionLaunch.
                        showSettingsDialog(activity, Manifest.permission.ACCESS_FINE_LOCATION, false, null)
                    } else {
                        onSelect?.onSelect(true)
                    }
                }

            RxUtils.addTo(disposable, compositeDisposable)
        }

        return false
    }
    @JvmStatic
    fun requestRecordAudioPermission(activity: Activity, rxPermissions: RxPermissions?, compositeDisposable: CompositeDisposable): Boolean {
        // Unlike the camera and location requests, no agreement check gates the microphone
        // request.
        if(rxPermissions == null){ return false }
        if (rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO)) {
            return true
        } else {
            if (isPermissionRationaleWindowActive(
                    activity,
                    listOf(Manifest.permission.RECORD_AUDIO),
                )
            ) {
                emitPermissionAlert(Manifest.permission.RECORD_AUDIO)
                return false
            } else {
                if (isPermanentlyDeniedFromReal(Manifest.permission.RECORD_AUDIO, rxPermissions)) {
                    currentPermissionSubject.onNext(Manifest.permission.RECORD_AUDIO)
                }

                val disposable = rxPermissions.requestEach(Manifest.permission.RECORD_AUDIO)
                    .subscribe { permission ->
                        AppPreferences.getInstance().setPermissionRequestTime(System.currentTimeMillis())
                        AppPreferences.getInstance().setPermissionRationale(Manifest.permission.RECORD_AUDIO, permission.shouldShowRequestPermissionRationale)
                        currentPermissionSubject.onNext("")
                        logPermissionLaunch("microphone", permission.granted)
                        if (!permission.granted) {
                            // A grant triggers no callback or subject. Callers learn of it by
                            // calling again and getting true from the isGranted check.
                            showSettingsDialog(activity, Manifest.permission.RECORD_AUDIO, false, null)
                        }
                    }

                RxUtils.addTo(disposable, compositeDisposable)
                return false
            }
        }
    }

    @JvmStatic
    fun requestNotificationPermission(rxPermissions: RxPermissions, compositeDisposable: CompositeDisposable): Boolean {
        return requestNotificationPermission(rxPermissions, compositeDisposable, null)
    }

    @JvmStatic
    fun requestNotificationPermission(rxPermissions: RxPermissions, compositeDisposable: CompositeDisposable, onResult: PermissionCallback?): Boolean {
        // Below API 33 there is no runtime notification permission to ask for. The callback is
        // given true after 500 ms via DelayedRunner, yet the method returns false.
        if (!isAndroid13OrLater) {
            onResult?.let { callback -> DelayedRunner.postDelayed(Runnable { callback.onSelect(true) }, 500L) }
            return false
        }

        if (rxPermissions.isGranted(Manifest.permission.POST_NOTIFICATIONS)) {
            // The already-granted path emits on voidSubject and returns true but does not call
            // onResult.
            voidSubject.onNext(VoidType.I)
            return true

        } else{
            if (isPermanentlyDeniedFromReal(Manifest.permission.POST_NOTIFICATIONS, rxPermissions)) {
                currentPermissionSubject.onNext(Manifest.permission.POST_NOTIFICATIONS)
            }

            val disposable = rxPermissions.requestEach(Manifest.permission.POST_NOTIFICATIONS)
                .subscribe { permission ->
                    if (AppFlavor.SNC_LIVE_ENABLE) {
                        AppPreferences.getInstance().setPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, permission.shouldShowRequestPermissionRationale)
                        currentPermissionSubject.onNext("")
                    }

                    val granted = permission.granted
                    if (AppFlavor.SNC_LIVE_ENABLE) { SettingPreference.getInstance().setNotificationEnabled(granted) }
                    AppPreferences.getInstance().setPermissionRequestTime(System.currentTimeMillis())

                    // The result is posted with the same 500 ms delay as the pre-API-33 path, so
                    // callers see consistent timing.
                    if (onResult != null) { DelayedRunner.postDelayed(Runnable { onResult.onSelect(granted == true) }, 500L) }
                }

            RxUtils.addTo(disposable, compositeDisposable)
            return false
        }

    }

    @JvmStatic
    fun isPermissionGranted(context: Context, permission: String): Boolean =
        context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    /** Every media (storage) permission that getMediaPermissions names is granted. */
    @JvmStatic
    /**
     * Whether content downloads may write to storage: always from Android 10 (app storage needs
     * no permission), otherwise when the storage permissions are granted.
     */
    fun isAvailable(): Boolean =
        android.os.Build.VERSION.SDK_INT >= 29 ||
            hasStoragePermission(com.linecorp.sodacam.android.SodaApplication.getContext())

    fun hasStoragePermission(context: Context): Boolean = getMediaPermissions().all { isPermissionGranted(context, it) }

    /** Asks for the media (storage) permissions; onResult hears whether all of them were granted. */
    @JvmStatic
    fun requestStoragePermission(activity: Activity, rxPermissions: RxPermissions, compositeDisposable: CompositeDisposable, onResult: (Boolean) -> Unit) {
        RxUtils.addTo(rxPermissions.request(*getMediaPermissions().toTypedArray()).subscribe { onResult(it) }, compositeDisposable)
    }
    // True on Android 14+ when only user-selected photos/videos are accessible
    @JvmStatic
    fun hasMediaPermissions(context: Context): Boolean {
        // All three checks must hold, so a full READ_MEDIA_IMAGES grant makes this false. Callers
        // check the full media list separately for that case.
        return isAndroid14OrLater &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED
    }

    private fun openAppSettings(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package URI makes the settings screen open on this app's own details page.
        intent.data = Uri.parse("package:" + activity.packageName)
        activity.startActivityForResult(intent, 416)
    }
    /**
     * The positive button opens app settings. When isFolderPermission is true it also reports
     * false to onSelect immediately, because the return from settings is not observed here.
     */
    fun showSettingsDialog(owner: Activity, permission: String, isFolderPermission: Boolean = false, onSelect: PermissionCallback? = null) {
        showAlertDialog(
            owner,
            getPermissionAlertMessageResId(permission)?.let { ResourceStrings[it] },
            R.string.camera_more_setting, onSelect,
            Runnable {
                openAppSettings(owner)
                if (isFolderPermission) onSelect?.onSelect(false) })
    }
    private fun showAlertDialog(owner: Activity, message: String?, positiveButtonText: Int, onSelect: PermissionCallback?, onPositiveClick: Runnable?) {
        // With no message, no dialog appears and onSelect is never called, so callers waiting on
        // it get no answer.
        if (message == null) return
        CustomAlertDialog.Builder(owner)
            .setContentText(message)
            .setPositiveButton(positiveButtonText) { dialog: DialogInterface, which: Int ->
                onPositiveClick?.run()
                // onPositiveClick runs before dismiss, so settings are launched while the dialog
                // is still showing.
                dialog.dismiss()
            }
            .setNegativeButton(R.string.common_cancel) { dialog: DialogInterface, which: Int ->
                onSelect?.onSelect(false)
                dialog.dismiss()
            }
            .setCancelable2(false)
            .show()
    }
    private fun logPermissionLaunch(category: String, isGranted: Boolean) {
        // Logs only the first result per category, as guarded by a stored flag. For example, a
        // first camera denial sends "camera:false", and a later grant is never logged.
        if(!AppPreferences.getInstance().getPermissionGranted(category)) {
            AppPreferences.getInstance().setPermissionGranted(category)
            AnalyticsLogger.sendEvent(
                "app",
                "launch",
                "permission",
                "${category}:${if(isGranted) "true" else "false"}"
            )
        }
    }

    /**
     * Media access before a save: asks for the missing media permissions and calls onResult with
     * the outcome (at once when they are already granted).
     */
    @JvmStatic
    fun requestMediaAccess(context: Context, rxPermissions: RxPermissions, compositeDisposable: CompositeDisposable, onResult: (Boolean) -> Unit) {
        val activity = context as? Activity
        val result = requestMissingPermissions(activity, rxPermissions, compositeDisposable, false, PermissionCallback { onResult(it) })
        if (result == PermissionPeekResult.GRANTED) onResult(true)
        else if (result == PermissionPeekResult.IGNORED ||
            (result == PermissionPeekResult.UNKNOWN && (activity == null || activity.isFinishing || activity.isDestroyed))) onResult(false)
    }
}
