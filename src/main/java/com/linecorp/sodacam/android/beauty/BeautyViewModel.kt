/*
 * Holds the beauty panel's UI state as Rx subjects: the open list, selected tab, second-depth
 * list, and whether the current content allows app distortion and skin beauty. Views push changes
 * through the setter methods and observe the exposed Observables, while the BehaviorSubjects also
 * allow synchronous reads of the current value. The init block derives whether the advanced tab is
 * shown from tab and list-visibility changes. Its subscription is kept in one CompositeDisposable
 * that onCleared disposes. calculateBeautyEnableState turns a style item and the content flags
 * into enable and alpha values.
 */
package com.linecorp.sodacam.android.beauty

import android.app.Dialog
import android.os.Parcelable

import androidx.lifecycle.ViewModel

import com.linecorp.sodacam.android.scheme.TabName
import com.fendezo.common.beauty.domain.model.CategoryType
import com.fendezo.common.beauty.domain.model.MenuType

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

import unnamed.BeautyKeyNames
import unnamed.StyleStickerModel
import unnamed.TagStore
import unnamed.addToDisposables
import unnamed.nnValue

class BeautyViewModel : ViewModel() {

    /**
     * Each tab carries the category type used to build its new-mark flag key in selectBeautyTab.
     */
    enum class Tab(val tagType: CategoryType) {
        FACE(CategoryType.BEAUTY),
        ADVANCED(CategoryType.ADVANCED_BEAUTY),
        MAKEUP(CategoryType.MAKEUP),
        ;

        companion object {
            @JvmStatic
            fun fromScheme(schemeTab: TabName): Tab {
                return when (schemeTab) {
                    TabName.MAKEUP -> MAKEUP
                    TabName.ADVANCED -> ADVANCED
                    else -> FACE
                }
            }
        }
    }

    // beauty
    private val beautyListVisibilityEvent = BehaviorSubject.createDefault(false)
    /**
     * Starts at FACE and only ever receives tabs, so selectedBeautyTab always finds a value.
     */
    private val beautyTabSelectEvent = BehaviorSubject.createDefault(Tab.FACE)
    private val beautyNewMarkBounceStartEvent = PublishSubject.create<Boolean>()
    private val is2DepthListVisible = BehaviorSubject.createDefault(false)
    private val showFaceShapeTooltipEvent = PublishSubject.create<Any>() // event
    /**
     * Fed only by the init block, never by callers.
     */
    private val _is3dBeautyTabShown =
        BehaviorSubject.createDefault(false)
    /**
     * These two flags default to true, so distortion and skin beauty count as allowed until
     * content says otherwise.
     */
    private val _isAppDistortionEnabledInContents =
        BehaviorSubject.createDefault(true)
    private val _isAppSkinBeautyEnabledInContents =
        BehaviorSubject.createDefault(true)

    private val compositeDisposable = CompositeDisposable()

    init {
        // A tab change emits whether ADVANCED was picked, and a visibility change, deduplicated,
        // emits true only when the list is open on ADVANCED; the latest emission wins. Both
        // sources replay their defaults on subscription, so the value starts false.
        Observable.merge(
            beautyTabSelectEvent.map { it == Tab.ADVANCED },
            beautyListVisibilityEvent.distinctUntilChanged().map {
                it && selectedBeautyTab == Tab.ADVANCED
            },
        ).subscribe {
            _is3dBeautyTabShown.onNext(it)
        }.addToDisposables(compositeDisposable)
    }

    fun calculateBeautyEnableState(
        styleItem: StyleStickerModel,
        isAppDistortionEnabledInContents: Boolean,
        isAppSkinBeautyEnabledInContents: Boolean
    ): BeautyEnableState {
        // A style with no sticker counts as having neither lens beauty nor sticker distortion.
        val hasLensBeauty = styleItem.getSticker()?.hasLensBeauty ?: false
        val hasStickerDistortion = styleItem.getSticker()?.hasStickerDistortion ?: false
        // On ADVANCED, full alpha follows the style's lens-beauty-off state; on other tabs it
        // applies only when the sticker has no lens beauty.
        val isLensAlpha =
            if (selectedBeautyTab == Tab.ADVANCED) styleItem.isLensBeautyOff() else !hasLensBeauty
        // Example: a sticker with lens beauty on the FACE tab gives isLensAlpha false and
        // lensAlpha 0.4.
        val lensAlpha = if (isLensAlpha) 1.0f else 0.4f
        // Distortion is blocked when the sticker distorts without lens beauty, or when the style
        // is not accessible.
        val disableInDistortion =
            (!hasLensBeauty && hasStickerDistortion) || !styleItem.isAccessible()
        // The content flags only count when the style has no missing assets; with missing assets
        // they are ignored.
        val disableInContent = !styleItem.hasMissingAssets() && !isAppDistortionEnabledInContents
        // Example: an accessible style with no missing assets while content disallows distortion
        // gives disableInContent true, so enableDistortion is false.
        val enableDistortion = !disableInDistortion && !disableInContent
        val disableBeauty = !styleItem.hasMissingAssets() && !isAppSkinBeautyEnabledInContents
        return BeautyEnableState(
            enableDistortion,
            !disableBeauty,
            isLensAlpha,
            lensAlpha,
        )
    }

    fun changeBeautyListVisibility(visibility: Boolean) {
        beautyListVisibilityEvent.onNext(visibility)
    }

    /**
     * Does nothing if no dialog was stored or the dialog has already been collected.
     */
    fun closeDialog() {
        dialogReference?.get()?.dismiss()
    }

    fun getBeautyListVisibilityChangeEvent(): Observable<Boolean> = beautyListVisibilityEvent

    fun getBeautyNewMarkBounceStartEvent(): Observable<Boolean> =
        beautyNewMarkBounceStartEvent

    /**
     * Subscriptions added to this container by callers are disposed along with the view model in
     * onCleared.
     */
    fun getCompositeDisposable(): CompositeDisposable = compositeDisposable

    fun getSelectBeautyTabEvent(): Observable<Tab> = beautyTabSelectEvent

    /**
     * Synchronous read of the current tab.
     */
    val selectedBeautyTab: Tab
        get() = beautyTabSelectEvent.value!!

    fun getShowFaceShapeTooltipEvent(): PublishSubject<Any> = showFaceShapeTooltipEvent

    /**
     * Returns the writable subject, unlike the getters that expose plain Observables.
     */
    fun is2DepthListVisible(): BehaviorSubject<Boolean> = is2DepthListVisible

    fun is3dBeautyTabShown(): Observable<Boolean> = _is3dBeautyTabShown

    /**
     * Debounced by 200 ms, so rapid toggles deliver only the last value; the Value variant reads
     * the current state at once.
     */
    fun isAppDistortionEnabledInContents(): Observable<Boolean> =
        _isAppDistortionEnabledInContents.debounce(200, TimeUnit.MILLISECONDS)

    fun isAppDistortionEnabledInContentsValue(): Boolean =
        _isAppDistortionEnabledInContents.nnValue

    /**
     * Uses the same 200 ms debounce as the distortion flag.
     */
    fun isAppSkinBeautyEnabledInContents(): Observable<Boolean> =
        _isAppSkinBeautyEnabledInContents.debounce(200, TimeUnit.MILLISECONDS)

    fun isAppSkinBeautyEnabledInContentsValue(): Boolean =
        _isAppSkinBeautyEnabledInContents.nnValue

    fun isBeautyListVisible(): Boolean = beautyListVisibilityEvent.value ?: false

    var fromSmartBeauty: Boolean = false
    var isStyleCancelLayerVisible = false
    var dialogReference: WeakReference<Dialog>? = null
    var faceBeautyListState: Parcelable? = null
    var makeupListState: Parcelable? = null

    override fun onCleared() {
        compositeDisposable.dispose()

        super.onCleared()
    }

    /**
     * Resets the tab's camera-menu flag before emitting, so subscribers reacting to the new tab
     * see the flag already cleared.
     */
    fun selectBeautyTab(tab: Tab) {
        TagStore.resetFlag(BeautyKeyNames.categoryKeyOf(MenuType.CAMERA, tab.tagType))
        beautyTabSelectEvent.onNext(tab)
    }

    fun setAppDistortionEnabledInContents(enabled: Boolean) {
        _isAppDistortionEnabledInContents.onNext(enabled)
    }

    fun setAppSkinBeautyEnabledInContents(enabled: Boolean) {
        _isAppSkinBeautyEnabledInContents.onNext(enabled)
    }

    fun startBeautyNewMarkBounce() {
        beautyNewMarkBounceStartEvent.onNext(true)
    }

    /**
     * The second-depth list last opened; its visibility is is2DepthListVisible, which closes it.
     */
    private val twoDepthType = BehaviorSubject.createDefault(Beauty2DepthType.NONE)

    /**
     * Emits right away because both sources have defaults, then again whenever either changes;
     * closing the list keeps the last type.
     */
    val twoDepthInfo: Observable<Beauty2DepthInfo> =
        Observable.combineLatest(twoDepthType, is2DepthListVisible) { type, visible -> Beauty2DepthInfo(type, visible) }

    val twoDepthInfoValue: Beauty2DepthInfo
        get() = Beauty2DepthInfo(twoDepthType.nnValue, is2DepthListVisible.nnValue)

    fun is2DepthListVisibleValue(): Boolean = is2DepthListVisible.nnValue

    /**
     * Type is set before visibility, so going from (A, hidden) to B emits (B, hidden) first and
     * then (B, visible).
     */
    fun open2Depth(type: Beauty2DepthType) {
        twoDepthType.onNext(type)
        is2DepthListVisible.onNext(true)
    }
}
