/*
 * Fills one camera-mode row with its label, an optional badge image, and a text color and shadow
 * chosen from the background color type and the selection state. bind reads itemView.isSelected,
 * so updateSelected has to run first, which is the order the adapter uses. The mode named by
 * config.newBadge takes a branch with a config-driven badge and config-driven colors. Every other
 * mode uses a color state list resource, which follows the view's selected state by itself.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout.cameramode

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.camera.model.BgColorType
import com.linecorp.sodacam.android.camera.model.CameraMode
import com.linecorp.sodacam.android.toneup.model.TakeModeConfiguration
import com.fendezo.soda.android.R
import unnamed.AppResources
import unnamed.DensityUtils
import unnamed.ToneUpConfigManager

class CameraModeItemViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    /**
     * The `!!` makes construction throw if the inflated layout lacks either id.
     */
    private val nameText: TextView = itemView.findViewById(R.id.tv_mode_name)!!
    private val newMarkView: ImageView = itemView.findViewById(R.id.iv_new_mark)!!

    /**
     * Converted from dp once per holder and used only for the TRANSPARENT shadow.
     */
    private val shadowRadius = DensityUtils.dpToPx(2f)
    private val shadowColor = 0x66000000

    /**
     * Only TRANSPARENT gets a visible shadow. WHITE and BLACK reset the shadow to zero, which
     * clears one left over from an earlier bind of a recycled view.
     */
    private fun applyShadow(bgColorType: BgColorType, textView: TextView) {
        when (bgColorType) {
            BgColorType.TRANSPARENT ->
                textView.setShadowLayer(
                    shadowRadius.toFloat(),
                    0F,
                    0F,
                    shadowColor
                )

            BgColorType.WHITE ->
                textView.setShadowLayer(
                    0F,
                    0F,
                    0F,
                    0
                )

            BgColorType.BLACK ->
                textView.setShadowLayer(
                    0F,
                    0F,
                    0F,
                    0
                )
        }
    }

    fun bind(
        item: CameraMode?,
        position: Int,
        bgColorType: BgColorType,
        config: TakeModeConfiguration
    ) {
        // A null item leaves the row exactly as it was last bound.
        item?.let {
            // The remote button text replaces the display name only when the config names this
            // mode and the text is non-empty. If config.modeName matches but buttonText is empty,
            // the row shows displayName.
            nameText.text = if (config.modeName == it.name && config.buttonText.isNotEmpty()) {
                config.buttonText
            } else {
                it.displayName
            }

            // Clears any drawables and padding so that a recycled row starts without them.
            nameText.setCompoundDrawables(null, null, null, null)
            nameText.compoundDrawablePadding = 0

            // Entered only when newBadge is non-empty and equals this item's name, so at most one
            // mode takes this branch per bind.
            if (config.newBadge.isNotEmpty() && config.newBadge == it.name) {
                // Selecting the badged mode calls markShown before isShown is read just below.
                if (itemView.isSelected) {
                    config.markShown()
                }

                if (!config.isShown) {
                    if (config.buttonImage.isNotEmpty()) {
                        // The image URL is the plain concatenation of configVersion and
                        // buttonImage.
                        val url = ToneUpConfigManager.configVersion + config.buttonImage
                        Glide.with(newMarkView)
                            .load(url)
                            .into(newMarkView)
                    } else {
                        // Falls back to the bundled badge drawable when no remote image is
                        // configured.
                        newMarkView.setImageDrawable(AppResources.getDrawable2(R.drawable.take_new))
                    }
                    newMarkView.visibility = View.VISIBLE
                } else {
                    newMarkView.visibility = View.GONE
                }

                // A selected row always uses the fixed resource colors. TRANSPARENT and BLACK
                // share the 916 variant.
                if (itemView.isSelected) {
                    nameText.setTextColor(
                        when (bgColorType) {
                            BgColorType.TRANSPARENT -> AppResources.getColor(R.color.camera_mode_selected_color_916)
                            BgColorType.WHITE -> AppResources.getColor(R.color.camera_mode_selected_color)
                            BgColorType.BLACK -> AppResources.getColor(R.color.camera_mode_selected_color_916)
                        }
                    )
                    applyShadow(bgColorType, nameText)
                } else {
                    // Remote colors are used only when both strings are non-empty. If either is
                    // empty, the row falls back to the resource colors.
                    if (config.textColor.isEmpty() || config.fullTextColor.isEmpty()) {
                        nameText.setTextColor(
                            when (bgColorType) {
                                BgColorType.TRANSPARENT -> AppResources.getColor(R.color.camera_mode_unselected_color_916)
                                BgColorType.WHITE -> AppResources.getColor(R.color.camera_mode_unselected_color)
                                BgColorType.BLACK -> AppResources.getColor(R.color.camera_mode_unselected_color_916)
                            }
                        )
                        applyShadow(bgColorType, nameText)
                    } else {
                        try {
                            // Remote colors are always drawn without a shadow, whatever the
                            // background.
                            nameText.setShadowLayer(0F, 0F, 0F, 0)
                            // TRANSPARENT and BLACK take fullTextColor and WHITE takes textColor.
                            // If parseColor rejects the string, the exception is swallowed, and
                            // the shadow stays cleared while the text keeps its previous color.
                            nameText.setTextColor(
                                Color.parseColor(
                                    when (bgColorType) {
                                        BgColorType.TRANSPARENT -> config.fullTextColor
                                        BgColorType.WHITE -> config.textColor
                                        BgColorType.BLACK -> config.fullTextColor
                                    }
                                )
                            )
                        } catch (e: Exception) {
                            // noop
                        }
                    }
                }
            } else {
                // The selector resolves the selected or unselected color from itemView's selected
                // state, so no explicit branch on isSelected is needed here.
                newMarkView.visibility = View.GONE
                nameText.setTextColor(
                    ContextCompat.getColorStateList(
                        SodaApplication.getContext(),
                        when (bgColorType) {
                            BgColorType.TRANSPARENT -> R.color.camera_mode_text_color_selector_916
                            BgColorType.WHITE -> R.color.camera_mode_text_color_selector
                            BgColorType.BLACK -> R.color.camera_mode_text_color_selector_916
                        }
                    )
                )
                applyShadow(bgColorType, nameText)
            }
        }
    }

    /**
     * Only stores the flag on the row view, where bind and the color selectors read it.
     */
    fun updateSelected(isSelected: Boolean, config: TakeModeConfiguration) {
        itemView.isSelected = isSelected
    }
}
