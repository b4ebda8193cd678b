/*
 * Decides when a per-position guide popup may appear and then fetches, caches and shows it.
 * getPopupObservable builds a readiness stream from three BehaviorSubjects, which callers drive
 * through setHasNoticePopup, setInProcess and the popup dismissal. showGuidePopup either reuses
 * the model cached for a position or asks AppContainerHolder.popupManager for one, and
 * showGuidePopupForModel stores the result before showPopupNow displays it. The cache lives in the
 * companion object, so every instance of this ViewModel shares it, and an entry set to
 * SanPopupModel.getEmpty() marks a position as having nothing left to show.
 */
package com.linecorp.sodacam.android.san.guidepopup

import android.annotation.SuppressLint
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.linecorp.sodacam.android.purchase.PriceFormatter
import com.linecorp.sodacam.android.utils.NotificationPermissionHelper
import com.fendezo.common.san.feature.common.Source
import com.fendezo.common.san.feature.popup.GuidePopupPosition
import com.fendezo.common.san.feature.popup.PopupType
import com.fendezo.common.san.feature.popup.model.SanPopupModel
import com.fendezo.viewcomponent.xml.extension.launchInLifecycleScope as launchOnLifecycle
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.util.EnumMap
import unnamed.AppContainerHolder
import unnamed.AppPreferences
import unnamed.PermissionManager
import unnamed.PopupOptions

@SuppressLint("LogNotTimber")
class SanGuidePopupViewModel : ViewModel() {

    private val TAG: String = "SanGuidePopupViewModel"

    /**
     * Set true just before a popup is shown and false by its dismiss listener, so the GNB_CAMERA
     * stream re-emits, for example true then false, as a popup opens and closes.
     */
    private val popupShowing: BehaviorSubject<Boolean> = BehaviorSubject.createDefault<Boolean>(false)
    private val inProcess: BehaviorSubject<Boolean> = BehaviorSubject.createDefault<Boolean>(false)
    /**
     * While this holds true, the GNB_CAMERA stream cannot emit, because noticeGate only passes
     * false.
     */
    private val hasNoticePopup: BehaviorSubject<Boolean> = BehaviorSubject.createDefault<Boolean>(true) // ✅ default: true

    // Emits whether the guide popup for the given position can be shown.
    fun getPopupObservable(position: Position, onNormalReady: Observable<Unit> = Observable.just(Unit)): Observable<Boolean> {
        when (position) {
            Position.GNB_CAMERA -> {

                val noticeGate = hasNoticePopup.filter { !it }

                // Only the first emission of this guard matters, because it is taken once below,
                // so its element type is irrelevant.
                val subscriptionGuard: Observable<*> =
                    if (!AppPreferences.getInstance().subscriptionNewUserShown) {
                        // Waits until the in-process flag has turned on and then off again.
                        inProcess.doOnNext { }.skipWhile { !it }.filter { !it }.map { }
                    } else {

                        // Users who have already seen the subscription screen wait for
                        // deniedPublisher when agreement is set and notifications are enabled, and
                        // wait for onNormalReady otherwise.
                        if (AppPreferences.getInstance().agreement && NotificationPermissionHelper.isEnabled) {
                            PermissionManager.deniedPublisher.doOnNext { }
                        } else {
                            onNormalReady.doOnNext { }
                        }
                    }

                // combineLatest emits only after both one-shot gates have fired, and from then on
                // it follows popupShowing, giving true whenever no guide popup is open.
                val readyShow =
                    Observable.combineLatest(
                    noticeGate.take(1),
                    subscriptionGuard.take(1).map { true },
                    popupShowing
                ) { _: Boolean, _: Boolean, isPopupShowing: Boolean ->
                    !isPopupShowing
                }.doOnNext { }
                return readyShow
            }

            else -> {
                // Positions other than GNB_CAMERA become ready as soon as onNormalReady first
                // emits, and complete after that.
                return onNormalReady.take(1).map { true }
                    .doOnNext { }
            }
        }
    }

    /** Whether the guide popup for position may be shown now: getPopupObservable's readiness. */
    fun shouldShowGuidePopup(position: Position): Observable<Boolean> = getPopupObservable(position)

    fun setHasNoticePopup(hasNoticePopup: Boolean) {
        this.hasNoticePopup.onNext(hasNoticePopup)
    }

    fun setInProcess(inProcess: Boolean) {
        this.inProcess.onNext(inProcess)
    }

    fun showGuidePopup(position: Position, lifecycleOwner: LifecycleOwner, fragmentManager: FragmentManager, additionalCheck: Callback?): Unit {
        // A null entry means the position was never requested, and NONE means its popup was
        // already shown or none exists; in both cases a fresh model is requested.
        val savedPopup = popupsByPosition[position]
        if (savedPopup == null || savedPopup.isNone()) {
            val option = PopupOptions(listOf<GuidePopupPosition>(position.getSanType()))
            AppContainerHolder.popupManager.showPopup(
                PopupType.GUIDE,
                Source.CACHE,
                "",
                PriceFormatter.isVipUser(),
                callback = { popup: SanPopupModel ->
                    showGuidePopupForModel(additionalCheck, lifecycleOwner, position, fragmentManager, popup)
                },
                options = option
            )
        } else {
            // A cached, unshown model is reported as available at once, and the lifecycle block
            // checks the cache again because the entry may be cleared before it runs.
            additionalCheck?.onResult(true)
            lifecycleOwner.launchOnLifecycle {
                val popupModel = popupsByPosition[position] ?: return@launchOnLifecycle
                if(popupModel.isNone()) return@launchOnLifecycle
                showPopupNow(popupsByPosition[position]!!, fragmentManager)
            }
        }
    }

    fun interface Callback {
        fun onResult(result: Boolean)
    }

    private fun showGuidePopupForModel(
        additionalCheck: Callback?,
        lifecycleOwner: LifecycleOwner,
        position: Position,
        fragmentManager: FragmentManager,
        sanPopupModel: SanPopupModel
    ) {
        // An empty result is cached as NONE for the requested position, so a later call for it
        // requests again instead of reusing a model.
        if(sanPopupModel.isNone()) {
            popupsByPosition[position] = SanPopupModel.getEmpty()
            additionalCheck?.onResult(false)
        } else {
            // The model is stored under its own display position, which can differ from the
            // requested one; unknown display positions map to GNB_CAMERA.
            val savedPosition = Position.fromSanType(sanPopupModel.displayPosition)
            // Any existing entry, including NONE, counts as taken, so the new model is dropped and
            // reported as unavailable.
            if(popupsByPosition[savedPosition] == null) {
                additionalCheck?.onResult(true)
                popupsByPosition[savedPosition] = sanPopupModel

                lifecycleOwner.launchOnLifecycle {
                    // The popup is shown only if the requested position still holds a model that
                    // is not NONE when the lifecycle block runs.
                    if(popupsByPosition[position]?.isNone() == false)
                        showPopupNow(sanPopupModel, fragmentManager)
                }
            } else {
                additionalCheck?.onResult(false)
            }
        }
    }

    private fun showPopupNow(popup: SanPopupModel, fragmentManager: FragmentManager) {
        when {
            // After the fragment state is saved a dialog cannot be committed, so the call returns
            // and the cached model stays in place for a later attempt.
            fragmentManager.isStateSaved -> { return }
            else -> {
                val model = popup
                // The entry is cleared to NONE before showing, so the same model is never
                // displayed twice.
                popupsByPosition[Position.fromSanType(model.displayPosition)] = SanPopupModel.getEmpty()
                SanGuidePopup.create(model).apply {
                    setOnDismissListener(object : SanGuidePopup.DismissListener {
                        override fun onDismiss() {
                            getPopupShowing().onNext(false)
                        }
                    })
                    popupShowing.onNext(true)
                    // The fragment tag is the display position name, for example "GALLERY".
                    show(fragmentManager, model.displayPosition.name)
                }
            }
        }
    }

    fun getPopupShowing(): BehaviorSubject<Boolean> {
        return popupShowing
    }

    enum class Position {
        // GNB
        GNB_CAMERA,
        GNB_HOME,
        GNB_FEED,

        // 앨범
        GALLERY,

        // 카메라 스타일, 필터, 뷰티
        CAMERA_STYLE,
        CAMERA_FILTER,
        CAMERA_BEAUTY;

        /**
         * Maps each Position one-to-one onto the matching GuidePopupPosition.
         */
        fun getSanType(): GuidePopupPosition {
            return when (this) {
                GNB_CAMERA -> GuidePopupPosition.GNB_CAMERA
                GNB_HOME -> GuidePopupPosition.GNB_HOME
                GNB_FEED -> GuidePopupPosition.GNB_FEED
                GALLERY -> GuidePopupPosition.GALLERY
                CAMERA_STYLE  -> GuidePopupPosition.CAMERA_STYLE
                CAMERA_FILTER ->  GuidePopupPosition.CAMERA_FILTER
                CAMERA_BEAUTY ->  GuidePopupPosition.CAMERA_BEAUTY
            }
        }

        companion object {
            /**
             * Any GuidePopupPosition without a matching case falls back to GNB_CAMERA.
             */
            fun fromSanType(displayPosition: GuidePopupPosition): Position {
                return when(displayPosition) {
                            GuidePopupPosition.GNB_CAMERA ->  GNB_CAMERA
                            GuidePopupPosition.GNB_HOME ->  GNB_HOME
                            GuidePopupPosition.GNB_FEED ->  GNB_FEED
                            GuidePopupPosition.GALLERY ->  GALLERY
                            GuidePopupPosition.CAMERA_STYLE -> CAMERA_STYLE
                            GuidePopupPosition.CAMERA_FILTER -> CAMERA_FILTER
                            GuidePopupPosition.CAMERA_BEAUTY -> CAMERA_BEAUTY
                else -> GNB_CAMERA
            }
            }
        }
    }

    companion object {
        /**
         * Every Position starts with a null entry. Being static, the map outlives each ViewModel
         * instance and is shared by all of them.
         */
        private val popupsByPosition = EnumMap<Position, SanPopupModel?>(Position.values().associate { it to null })
    }
}
