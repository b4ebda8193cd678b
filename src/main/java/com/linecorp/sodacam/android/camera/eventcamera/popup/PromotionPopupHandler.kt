/*
 * Maps a style's mission to a popup kind, and for an update mission shows an UpdatePromotionPopup
 * under a fixed tag. showPopup calls getPopupType, builds the dialog through buildPopup and shows
 * it on the given FragmentManager; the NONE kind shows nothing.
 */
package com.linecorp.sodacam.android.camera.eventcamera.popup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.linecorp.sodacam.android.style.model.MissionType
import unnamed.StyleStickerModel

/**
 * Decides which promotion popup a style needs and displays it with the proper arguments.
 */
internal class PromotionPopupHandler {

  private var currentStyle: StyleStickerModel? = null

  fun setStyle(style: StyleStickerModel) {
    currentStyle = style
  }

  /**
   * Gives true exactly when getPopupType would return UPDATE.
   */
  fun isUpdateStyle(style: StyleStickerModel): Boolean{
    return style.hasMission() && style.missionType == MissionType.UPDATE
  }

  fun showPopup(position : Boolean,fm: FragmentManager, style: StyleStickerModel ){
    val popupType = getPopupType(style)
    val popup : DialogFragment? = when(popupType){
      EventPopupType.UPDATE -> buildPopup(position, style)
      EventPopupType.NONE -> null
    }
    popup?.show(fm, "promotion_popup")
  }

  private fun getPopupType(style: StyleStickerModel): EventPopupType{
    // A style without a mission, or with any mission other than UPDATE, gets NONE.
    return if (!style.hasMission()){
      EventPopupType.NONE
    }else {
      when (style.missionType){
        MissionType.UPDATE -> EventPopupType.UPDATE
        else -> EventPopupType.NONE
      }
    }
  }

  enum class EventPopupType{
    NONE,
    UPDATE,
  }

  private fun buildPopup(position: Boolean, style: StyleStickerModel): UpdatePromotionPopup {
    // The style's preview key becomes the thumbnail URL; the label and id go into extra argument
    // keys.
    return UpdatePromotionPopup.newInstance(position, style.getLabel(), style.getStyleId(), style.getPreviewKey())
  }

  companion object

}
