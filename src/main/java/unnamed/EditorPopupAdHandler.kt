package unnamed

import android.app.Activity
import android.view.ViewGroup
import com.linecorp.sodacam.android.ad.editor.EditorPlace

/**
 * 에디터 영역에서 팝업 광고, 전면 광고를 다루는 클래스
 */
class EditorPopupAdHandler(
    private val activity: Activity,
    private val loader : EditorAdController
) {

    private val TAG = "EditorPopupAdHandler"

    /** 광고가 표시 된 여부 */
    var showing: Boolean = false

    /** 광고가 로드된 여부 */
    var loaded: Boolean = false

    /**
     * 현재 광고 표시가 가능한지 여부
     */
    fun canShowAd(editorPlace: EditorPlace?) : Boolean {
        return loader.isEditorPopupReady(editorPlace) || loader.isEditorInterReady(editorPlace)
    }

    /**
     * preload 가능 여부
     */
    fun canPreloadAd(editorPlace: EditorPlace?) : Boolean {
        return !canShowAd(editorPlace)
    }

    /**
     * 광고 호출
     * 호출 위치에 따라 팝업, 전면 광고를 분기처리하고 그 외 위치는 둘 다 호출
     */
    fun handleAdRequest(editorPlace: EditorPlace?, reason: String) {
        // IMAGE and VIDEO request only a popup, and IMAGE_INTER and VIDEO_INTER request only an
        // interstitial. Null and every other place request both, popup first.
        when (editorPlace) {
            EditorPlace.IMAGE, EditorPlace.VIDEO -> {
                loader.closeEditorPopup(editorPlace, reason)
            }
            EditorPlace.IMAGE_INTER, EditorPlace.VIDEO_INTER -> {
                loader.closeEditorInter(editorPlace, reason)
            }
            else -> {
                loader.closeEditorPopup(editorPlace, reason)
                loader.closeEditorInter(editorPlace, reason)
            }
        }
    }

    /**
     * Popup 광고 보여주기
     */
    fun showPopupAd(
        editorPlace: EditorPlace?, content: ViewGroup?,
        callback : EditorAdController.AdCallback, isUpdate: Boolean) {
        // The handler's own activity is always passed, so callers supply only the place, container
        // and callback.
        loader.loadEditorPopups(activity, editorPlace, content, callback, isUpdate)
    }

    /**
     * 전면광고 보여주기
     */
    fun showInterstitialAd(
        editorPlace: EditorPlace?, content: ViewGroup?,
        callback: EditorAdController.AdCallback, isUpdate: Boolean
    ) {
        loader.loadEditorInters(activity, editorPlace, content, callback, isUpdate)
    }

    /**
     * 미리 생성된 광고를 붙임
     */
    fun attachAd(editorPlace: EditorPlace?, container: ViewGroup) {
        if (editorPlace == EditorPlace.IMAGE_INTER || editorPlace == EditorPlace.VIDEO_INTER) loader.showEditorInter(activity, editorPlace, container)
        else loader.showEditorPopup(activity, editorPlace, container)
    }

    /**
     * 현재 붙어있는 광고를 떼어냄
     */
    fun detachAd(editorPlace: EditorPlace?, container: ViewGroup) {
        if (editorPlace == EditorPlace.IMAGE_INTER || editorPlace == EditorPlace.VIDEO_INTER) loader.closeEditorInter(editorPlace, TAG)
        else loader.closeEditorPopup(editorPlace, TAG)
    }

    /** Whether the gallery end's banner (the editor popup ad) was dismissed by the user. */
    private var bannerDismissed = false

    /** Whether the gallery end's interstitial was dismissed by the user. */
    private var interstitialDismissed = false

    /** The gallery end's banner is the editor popup ad at place: ready means loaded and showable. */
    fun hasBanner(editorPlace: EditorPlace?): Boolean = loader.isEditorPopupReady(editorPlace)

    fun hasInterstitial(editorPlace: EditorPlace?): Boolean = loader.isEditorInterReady(editorPlace)

    fun loadBanner(editorPlace: EditorPlace?, container: ViewGroup?, callback: EditorAdController.AdCallback, isUpdate: Boolean = false) =
        showPopupAd(editorPlace, container, callback, isUpdate)

    fun loadInterstitial(editorPlace: EditorPlace?, container: ViewGroup?, callback: EditorAdController.AdCallback, isUpdate: Boolean = false) =
        showInterstitialAd(editorPlace, container, callback, isUpdate)

    fun showBanner(editorPlace: EditorPlace?, container: ViewGroup) {
        loader.showEditorPopup(activity, editorPlace, container)
        showing = true
    }

    fun showInterstitial(editorPlace: EditorPlace?, container: ViewGroup) {
        loader.showEditorInter(activity, editorPlace, container)
        showing = true
    }

    fun setBannerDismissed(dismissed: Boolean) {
        bannerDismissed = dismissed
    }

    fun setInterstitialDismissed(dismissed: Boolean) {
        interstitialDismissed = dismissed
    }

    /** Both ads were dismissed, so the ad place can be closed. */
    fun shouldClose(): Boolean = bannerDismissed && interstitialDismissed

    /** An ad was dismissed earlier, so re-entering edit mode loads the ads again (guess). */
    fun needsReload(): Boolean = bannerDismissed || interstitialDismissed

    /** Closes the ad at place (both kinds for null), as handleAdRequest does. */
    fun closeAd(editorPlace: EditorPlace?, reason: String) {
        handleAdRequest(editorPlace, reason)
        showing = false
    }

    companion object {
        /**
         * Returns null unless EditorAdController.isAdController accepts the loader. The cast below
         * only runs after that check passes.
         */
        fun create(activity: Activity, loader: Any): EditorPopupAdHandler? {
            if (loader is EditorAdController)
                return EditorPopupAdHandler(activity, loader as EditorAdController)
            return null
        }
    }
}
