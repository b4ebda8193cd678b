/*
 * Binds one camera mode to a list row: its label, an optional left icon, a new-mark image, and the
 * text color and shadow. Two flags drive it: the row's actual selection, which setItemSelected
 * writes to itemView.isSelected and which must be set before bindMode reads it, and bindMode's own
 * isSelected argument, which picks the 916 color variants and the gray shadow. The
 * TakeModeConfiguration supplies a nickname, the one mode that carries a new mark, that mark's
 * image path and optional custom text colors.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.camera.model.CameraModel.CameraMode
import com.linecorp.sodacam.android.toneup.model.TakeModeConfiguration
import com.fendezo.soda.android.R
import unnamed.AppConfig
import unnamed.ColorHelper
import unnamed.DimensionUtil
import unnamed.ResourceUtil

class CameraModeItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val modeNameView: TextView = itemView.findViewById(R.id.tv_mode_name)
    private val newMarkView: ImageView = itemView.findViewById(R.id.iv_new_mark)

    fun setItemSelected(isSelected: Boolean, takeModeConfig: TakeModeConfiguration) {
        itemView.isSelected = isSelected
    }

    fun bindMode(mode: CameraMode?, position: Int, isSelected: Boolean, takeModeConfig: TakeModeConfiguration) {
        // A null mode returns early and leaves the row showing whatever it was last bound to.
        if (mode == null) return

        val defaultName = mode.displayName
        var modeName = ""

        // The nickname replaces the display name only for the mode named by nicknameModeName, and
        // only when the nickname is non-empty.
        val isAvailableNickname = (takeModeConfig.nicknameModeName() == mode.name)

        if(isAvailableNickname && takeModeConfig.nickname().isNotEmpty()) {
            modeName = takeModeConfig.nickname()
        } else {
            modeName = defaultName
        }
        modeNameView.text = modeName

        // This shadow can be removed again further down, for STUDIO or when custom colors are
        // applied.
        if(isSelected) {
            modeNameView.setShadowLayer(
                DimensionUtil.toFloatDp(1f),
                0f,
                0f,
                Color.parseColor("#666666")
            )
        } else {
            modeNameView.setShadowLayer(0f, 0f, 0f, 0)
        }

        // Mode icon to the left of the name
        if (mode.iconResId != 0) {
            modeNameView.setCompoundDrawablesWithIntrinsicBounds(mode.iconResId, 0, 0, 0)
            modeNameView.compoundDrawablePadding = DimensionUtil.toIntDp(4f)
        } else {
            // Clearing the drawable and padding matters because a recycled row may still hold
            // another mode's icon.
            modeNameView.setCompoundDrawables(null, null, null, null)
            modeNameView.compoundDrawablePadding = 0
        }

        // Only the single mode named by newMarkModeName gets the new-mark and custom-color
        // handling; every other mode takes the final branch.
        if (takeModeConfig.newMarkModeName().isNotEmpty() && takeModeConfig.newMarkModeName() == mode.name) {
            // Marking happens before the check below, so the bind that finds this row selected
            // already hides the mark.
            if (itemView.isSelected) {
                takeModeConfig.markNewMarkShown()
            }

            if (takeModeConfig.isNewMarkShown()) {
                newMarkView.visibility = View.GONE
            } else {
                if (takeModeConfig.newMarkImagePath().isNotEmpty()) {
                    // The configured image path is appended to AppConfig.urlPrefix() to form the
                    // address that Glide loads.
                    Glide.with(newMarkView).load(AppConfig.urlPrefix() + takeModeConfig.newMarkImagePath()).into(newMarkView)

                } else {
                    newMarkView.setImageDrawable(ColorHelper.drawableOf(R.drawable.take_new))
                }
                newMarkView.visibility = View.VISIBLE
            }

            if (mode == CameraMode.STUDIO) {
                if (takeModeConfig.textColor().isNotEmpty() && takeModeConfig.textColor916().isNotEmpty()) {
                    // Color.parseColor throws on an unparseable string; the exception is
                    // swallowed, the shadow is already cleared, and the label keeps the color it
                    // already had.
                    try {
                        modeNameView.setShadowLayer(0f, 0f, 0f, 0)
                        modeNameView.setTextColor(
                            Color.parseColor(
                                if (isSelected) takeModeConfig.textColor916() else takeModeConfig.textColor()))
                    } catch (e: Exception) { }

                } else {
                    modeNameView.setShadowLayer(0f, 0f, 0f, 0)
                    modeNameView.setTextColor(ResourceUtil.colorOf(R.color.studio_mode_txt_color))
                }

            } else {
                // For the actually selected row, the fixed selected color resources take priority
                // over any custom colors.
                if (itemView.isSelected) {
                    val selectedColorId = if (isSelected) R.color.camera_mode_selected_color_916 else R.color.camera_mode_selected_color
                    modeNameView.setTextColor(ColorHelper.colorOf(selectedColorId))

                } else {
                    if (takeModeConfig.textColor().isNotEmpty() && takeModeConfig.textColor916().isNotEmpty()) {
                        try {
                            modeNameView.setShadowLayer(0f, 0f, 0f, 0)
                            modeNameView.setTextColor(
                                Color.parseColor(
                                    if (isSelected) takeModeConfig.textColor916() else takeModeConfig.textColor()))
                        } catch (e: Exception) { }

                    } else {
                        val unselectedColorId = if (isSelected) R.color.camera_mode_unselected_color_916 else R.color.camera_mode_unselected_color
                        modeNameView.setTextColor(ColorHelper.colorOf(unselectedColorId))
                    }
                }
            }
        } else {
            newMarkView.visibility = View.GONE
            if (mode == CameraMode.STUDIO) {
                modeNameView.setShadowLayer(0f, 0f, 0f, 0)
                modeNameView.setTextColor(ResourceUtil.colorOf(R.color.studio_mode_txt_color))
            } else {
                // A color state list is used here, so the text color follows the view's state,
                // such as the selected state set by setItemSelected, rather than one fixed color.
                modeNameView.setTextColor(
                    if (isSelected)
                        ContextCompat.getColorStateList(SodaApplication.f(), R.color.camera_mode_text_color_selector_916)
                    else
                        ContextCompat.getColorStateList(SodaApplication.f(), R.color.camera_mode_text_color_selector)
                )
            }
        }
    }
}
