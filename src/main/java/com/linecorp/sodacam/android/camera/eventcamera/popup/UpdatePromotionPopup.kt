/*
 * Promotes a store update for a style, with title, description and button label taken from string
 * resources and the thumbnail and style id taken from the arguments written by newInstance.
 * Showing the dialog, tapping the button and tapping close each log an analytics event tagged with
 * the style id. The button also opens the app store.
 */
package com.linecorp.sodacam.android.camera.eventcamera.popup

import android.os.Bundle
import android.view.View
import com.fendezo.soda.android.R
import unnamed.AnalyticsLogger
import unnamed.DensityUtils
import com.bumptech.glide.request.RequestOptions as GlideRequestOptions
import com.bumptech.glide.load.resource.bitmap.RoundedCorners as RoundedCornersTransform
import unnamed.StoreNavigator

class UpdatePromotionPopup : PromotionPopupFragment() {

  // The id is stored as a Long, so it is read back untyped.
  val styleId: String get() = args?.get("key_style_id")?.toString() ?: ""
  /**
   * A style id of 42 gives "SID:42".
   */
  private val styleTrackingId: String get() = "SID:$styleId"

  override val args: Bundle?
    get() = arguments

  /**
   * Reads resources, so the fragment must be attached when this is accessed.
   */
  override val title: String
    get() = resources.getString(R.string.update_style_popup_guide)

  override val description: String
    get() = resources.getString(R.string.update_style_popup)

  override val actionText: String
    get() = resources.getString(R.string.update_style_popup_btn)

  override val thumbRequest: GlideRequestOptions
    get() =
      GlideRequestOptions.bitmapTransform(
        RoundedCornersTransform(DensityUtils.dpToPx(6F))
      ).centerInside()

  override val actionRunnable: Runnable
    get() = Runnable {
      AnalyticsLogger.logEvent("camera", "style", "updateBtn", styleTrackingId)
      StoreNavigator.openAppStore(requireActivity())
      // Calls dismiss rather than dismissPopup, so no close event is logged on this path.
      dismiss()
    }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    AnalyticsLogger.logEvent("camera", "style", "updatePopup",styleTrackingId)
    // Only outside taps are blocked; a back press can still cancel without passing through
    // dismissPopup.
    dialog?.setCanceledOnTouchOutside(false)
  }

  override fun dismissPopup() {
    AnalyticsLogger.logEvent("camera", "style", "closeupdatePopup",styleTrackingId)
    super.dismissPopup()
  }

  companion object Factory {

    fun newInstance(position: Boolean, styleName: String, styleId: Long, thumb: String): UpdatePromotionPopup {
      return UpdatePromotionPopup().apply {
        // The empty strings are replaced by the resource-based getters, so only the thumb value is
        // read back from this part.
        arguments = createArgs("", "", thumb, "").apply {
          putBoolean("key_position", position)
          putString("key_style_name", styleName)
          putLong("key_style_id",styleId)
        }
      }
    }
  }
}
