package unnamed

import android.app.Activity
import android.view.ViewGroup
import com.linecorp.sodacam.android.ad.editor.EditorPlace

/**
 * The editor's popup and interstitial ads as AdManager runs them: load them for a place (a null
 * place loads both the image and the video one; hasAds reloads one that is already ready), ask
 * whether one is ready, show it in a container and close it. A load's outcome comes back through
 * AdCallback.
 */
interface EditorAdController {

    fun isEditorPopupReady(format: EditorPlace?): Boolean

    fun loadEditorPopups(
        activity: Activity,
        format: EditorPlace?,
        isLoaded: ViewGroup?,
        listener: AdCallback,
        hasAds: Boolean
    )

    fun showEditorPopup(activity: Activity, format: EditorPlace?, container: ViewGroup)

    fun closeEditorPopup(format: EditorPlace?, reason: String)

    fun isEditorInterReady(format: EditorPlace?): Boolean

    fun loadEditorInters(
        activity: Activity,
        format: EditorPlace?,
        isLoaded: ViewGroup?,
        listener: AdCallback,
        hasAds: Boolean
    )

    fun showEditorInter(activity: Activity, format: EditorPlace?, container: ViewGroup)

    fun closeEditorInter(format: EditorPlace?, reason: String)

    /**
     * Told when the ad is shown, fails (with a code and message), closes or is clicked (with
     * whether the ad may close after the click).
     */
    interface AdCallback {
        /** The ad is on screen; it has loaded, so onAdLoaded hears it too. */
        fun onAdShown() = onAdLoaded()

        fun onError(errorCode: Int, message: String)

        fun onClosed()

        fun onAdClicked(canClose: Boolean) {}

        /** The ad has loaded (the gallery viewer shows its banner then). */
        fun onAdLoaded() {}

        /** The user dismissed the ad (hidden: for the rest of the session). */
        fun onAdDismissed(hidden: Boolean) {}
    }
}
