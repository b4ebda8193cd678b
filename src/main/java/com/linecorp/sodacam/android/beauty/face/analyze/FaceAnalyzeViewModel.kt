/*
 * Decides when to show the smart beauty start popup and tracks the engine's analysis state for the
 * face-shape tutorial. showPopupIfMeetTheCondition checks AppConfig and needToShowStartPopup, then
 * hands off to showPopup, which guards against duplicate or unsafe fragment transactions before
 * publishing popup visibility. startStateObserver writes STATE_INITIAL into an engine property and
 * polls it about every 200 ms, pushing changes into state until STATE_COMPLETE arrives.
 * stopStateObserver or onCleared disposes that polling. Tutorial step and popup visibility live in
 * BehaviorSubjects, so late subscribers get the current value.
 */
package com.linecorp.sodacam.android.beauty.face.analyze

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import com.linecorp.kuru.KuruEngineWrapper
import com.linecorp.sodacam.android.camera.eventcamera.CameraActivityForOthers
import com.linecorp.sodacam.android.camera.eventcamera.EventCameraActivity
import com.fendezo.soda.android.R
import java.util.Calendar
import java.util.concurrent.TimeUnit
import unnamed.AppConfig
import unnamed.AppPreferences
import io.reactivex.subjects.BehaviorSubject
import unnamed.AceLogger as BeautyLogger
import unnamed.BuildFlags
import io.reactivex.disposables.Disposable
import unnamed.NumberConverter
import io.reactivex.Observable
import io.reactivex.Observer
import unnamed.SmartBeautyPopup
import unnamed.SmartBeautyPrefs
import unnamed.TimerSignal

class FaceAnalyzeViewModel : ViewModel() {
    var isLastLayoutMode = false
    var isSchemeRelatedBeautyAndMakeup: Boolean = false
    var startActivityWithScheme: Boolean = false
    var isSplashVisible: Boolean = false
    /**
     * Holds the polling subscription; disposed before each restart, on stop and in onCleared.
     */
    private var smartBeautyDisposable: Disposable? = null

    enum class FaceTutorialState {
        OFF,
        ON_BLOCK_BEFORE_START,
        ON_WAIT_UNTIL_CAMERA_READY,
        START_SMART_BEAUTY,
        COMPLETE_SMART_BEAUTY,
        ON_BLOCK_BEFORE_FINISH,
        ON_WAIT_UNTIL_CAMERA_RESTORED
    }

    val onStartFaceShapeTutorial: BehaviorSubject<FaceTutorialState> = BehaviorSubject.createDefault(FaceTutorialState.OFF)

    /**
     * startStateObserver only begins polling while this still holds STATE_INITIAL, so it cannot
     * restart once the state has moved on.
     */
    val state: BehaviorSubject<Int> = BehaviorSubject.createDefault(STATE_INITIAL)

    private val _isAbleToShowPopup: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    val observeIsAbleToShowPopup: Observable<Boolean> get() = _isAbleToShowPopup
    val publishIsAbleToShowPopup: Observer<Boolean> get() = _isAbleToShowPopup

    private val _isPopupVisible: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    val observeIsPopupVisible: Observable<Boolean> get() = _isPopupVisible
    val publishIsPopupVisible: Observer<Boolean> get() = _isPopupVisible

    fun getValueOfIsPopupVisible() = _isPopupVisible.value ?: false

    fun increaseLaunchCount() {
        SmartBeautyPrefs.incrementLaunchCount()
    }

    private fun showPopup(lunchedActivity: FragmentActivity, isForced: Boolean) {
        // popup fragment가 이미 있으면 다시 추가하지 않는다.
        if (lunchedActivity.supportFragmentManager.findFragmentByTag("SmartBeautyFragment") != null) {
            return
        }

        // After the state is saved, showing the dialog would throw IllegalStateException, so the
        // popup is skipped.
        if (lunchedActivity.supportFragmentManager.isStateSaved) {
            return
        }

        if (lunchedActivity is EventCameraActivity) {
            return
        }

        if (lunchedActivity is CameraActivityForOthers) {
            return
        }

        if (getValueOfIsPopupVisible()) {
            return
        }

        // A forced show leaves the stored popup date alone, while a normal show records now, which
        // needToShowStartPopup compares against.
        if (isForced) {
            SmartBeautyPrefs.markStartPopupDismissed()
        } else {
            SmartBeautyPrefs.clearPopupDate()
            SmartBeautyPrefs.setPopupDate(Calendar.getInstance())
        }

        val titleRes = if (AppPreferences.getInstance().appNewUser) {
            R.string.smart_beauty_popup_new
        } else {
            R.string.smart_beauty_popup_update
        }

        // If creating or showing the dialog throws, visibility stays false, but the event below is
        // still logged.
        try {
            val tutorialVideo = Uri.parse("asset:///$TUTORIAL_VIDEO_NAME")
            val dialog = SmartBeautyPopup.factory.create(tutorialVideo, titleRes, R.string.smart_beauty_popup_start, isForced)
            dialog.show(lunchedActivity.supportFragmentManager, "SmartBeautyFragment")

            // Popup이 정상적으로 Show 되었다면 visible을 true로 발행한다.
            publishIsPopupVisible.onNext(true)
        } catch (e: Exception) {
        }

        BeautyLogger.logEvent("beautyPopup", if (AppPreferences.getInstance().appNewUser) "newuser" else "updateuser", "open", if (isForced) "1" else "0")
    }

    fun needToShowStartPopup(): Boolean {
        // A new user with a launch count of 0 or 1 gets no popup; a count of 2 passes this check.
        val beforeTwoLaunches = AppPreferences.getInstance().appNewUser && SmartBeautyPrefs.getLaunchCount() <= 1
        if (beforeTwoLaunches) {
            return false
        }

        if (BuildFlags.featureEnabled && !AppConfig.instance().isEnabled) {
            return false
        }

        // The stored date moves forward one day, so a popup recorded at 10:00 Monday becomes due
        // again only after 10:00 Tuesday.
        val popupDate = SmartBeautyPrefs.getPopupDate().apply {
            add(Calendar.DATE, 1)
        }
        val isNewPopupDay = popupDate.timeInMillis < Calendar.getInstance().timeInMillis

        // Also requires no earlier request in this ViewModel, a display count of 0 to 4 and no
        // stored shape selection time.
        return !isStartPopupRequested && isNewPopupDay && SmartBeautyPrefs.getPopupCount() < MAX_DISPLAY_COUNT && !isAlreadyShapeSelected()
    }

    fun isAlreadyShapeSelected(): Boolean = SmartBeautyPrefs.getSelectedShapeTime(false) != -1L

    override fun onCleared() {
        smartBeautyDisposable?.dispose()
        super.onCleared()
    }

    fun startStateObserver() {
        // The engine property is reset first so the first poll reads the same value that state
        // holds.
        if (state.value == STATE_INITIAL) {
            KuruEngineWrapper.setNumberPropertyConfig(PROPERTY_KEY_STATE, STATE_INITIAL.toFloat())
            smartBeautyDisposable?.dispose()
            // Each round waits 200 ms, emits once and completes; repeatUntil resubscribes until
            // state holds STATE_COMPLETE, so polling stops right after 99 is published.
            smartBeautyDisposable = Observable.just(TimerSignal)
                    .delay(200L, TimeUnit.MILLISECONDS)
                    .repeatUntil { state.value == STATE_COMPLETE }
                    .map {
                        // The engine keeps the state as a float, converted back to an int;
                        // distinctUntilChanged turns reads 1, 1, 2 into 1 then 2.
                        NumberConverter.toInteger(KuruEngineWrapper.getNumberPropertyConfig(PROPERTY_KEY_STATE))
                    }
                    .distinctUntilChanged()
                    .subscribe { state.onNext(it) }
        }
    }

    fun stopStateObserver() {
        smartBeautyDisposable?.dispose()
    }

    fun getStateResult(): String = KuruEngineWrapper.getStringPropertyConfig(PROPERTY_KEY_RESULT)

    fun showPopupIfMeetTheCondition(activity: FragmentActivity, isForced: Boolean) {
        if (AppConfig.instance().isEnabled) {
            if (needToShowStartPopup() || isForced) {
                showPopup(activity, isForced)
            }
            // With AppConfig enabled, the flag is set whether or not the popup showed, so later
            // non-forced calls skip the popup.
            isStartPopupRequested = true
        }
    }

    private var isStartPopupRequested = false

    /**
     * The non-null assertion relies on the subject being created with OFF as its default.
     */
    fun isTutorialStarted(): Boolean = onStartFaceShapeTutorial.value!! != FaceTutorialState.OFF

    companion object {
        private const val TUTORIAL_VIDEO_NAME = "beauty_tutorial.mp4"
        private const val PROPERTY_KEY_STATE = "smartBeautyGuideState"
        private const val PROPERTY_KEY_RESULT = "smartBeautyGuideResult"
        private const val MAX_DISPLAY_COUNT = 5
        const val STATE_INITIAL = 1
        const val STATE_ANALYZING = 2
        const val STATE_COMPLETE = 99
    }
}
