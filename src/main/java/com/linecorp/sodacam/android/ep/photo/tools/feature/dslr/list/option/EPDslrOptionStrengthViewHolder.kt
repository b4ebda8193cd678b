/*
 * Builds the row for the Strength option, a strength bar styled in init with the same cursor, bar,
 * mark and level-text settings as the slider row, then filled per item in bind. Unlike the slider
 * row, bind takes its range from StrengthInfo.createWithDefault with the item's default and sets
 * no level-text listener. Touches are forwarded to the listener as Down, Move or Up with the bar's
 * value.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.list.option

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.model.EPDslrMenu
import com.linecorp.sodacam.android.sodacam.databinding.OptionEditPhotoDslrStrengthBinding
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.touch.UITouch
import com.fendezo.viewcomponent.xml.slider.strengthbar.StrengthInfo
import com.fendezo.viewcomponent.xml.slider.strengthbar.VCStrengthBar
import unnamed.DisplayUtils
import unnamed.EPDslrOptionListener
import unnamed.OnStrengthChangeListener
import unnamed.ResourceUtils

internal class EPDslrOptionStrengthViewHolder(
    parent: ViewGroup,
    private val listener: EPDslrOptionListener,
    private val binding: OptionEditPhotoDslrStrengthBinding = OptionEditPhotoDslrStrengthBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
    ),
): RecyclerView.ViewHolder(binding.root) {

    /**
     * This runs once per holder, and recycled holders keep these settings, so only item-specific
     * state belongs in bind.
     */
    init {
        val strengthBar = binding.strengthBar

        binding.strengthBar.setCursorColorRes(R.color.gray70)
        binding.strengthBar.cursorThickness = DisplayUtils.dpToPixels(1F)
        binding.strengthBar.cursorHeight = DisplayUtils.dpToPixelsInt(21)

        binding.strengthBar.barThickness = DisplayUtils.dpToPixels(1F)
        binding.strengthBar.barColor = Color.parseColor("#CCCCCC")
        binding.strengthBar.barHeight = DisplayUtils.dpToPixelsInt(11)

        strengthBar.setBaseBarColorRes(R.color.gray70)
        strengthBar.baseBarHeight = DisplayUtils.dpToPixelsInt(11)

        strengthBar.setDefaultMarkColorRes(R.color.gray70)
        strengthBar.defaultMarkMargin = DisplayUtils.dpToPixelsInt(5)
        strengthBar.defaultMarkRadius = DisplayUtils.dpToPixels(2F)

        strengthBar.setLevelTextMargin(DisplayUtils.dpToPixelsInt(24))
        strengthBar.setLevelTextAttribute(
            ResourceUtils.getColor(R.color.white),
            ResourceUtils.getColor(R.color.black30),
            DisplayUtils.dpToPixels(15F),
            DisplayUtils.dpToPixels(10F),
            false,
            false,
        )

    }

    fun bind(item: EPDslrMenu) {
        // The value is looked up from the listener by item, so a redraw after a change shows the
        // stored value rather than item.default.
        val value = listener.getMenuValue(item = item)
        val strengthBar = binding.strengthBar

        strengthBar.enableMagnet = false
        // The range is replaced before setProgressByValue, so the value is placed against this
        // item's default.
        strengthBar.setStrengthInfo(StrengthInfo.createWithDefault(item.default))
        strengthBar.setProgressByValue(value)
        // Each touch reports strengthBar.value with Down, Move or Up, so the listener can tell a
        // drag in progress from its end.
        strengthBar.setOnChangeListener(object : OnStrengthChangeListener {
            override fun onProgressChanged(strengthBar: VCStrengthBar, progress: Float) {
                listener.onSliderTouch(item = item, value = strengthBar.value, touchState = UITouch.Move)
            }

            override fun onStopTrackingTouch(strengthBar: VCStrengthBar) {
                listener.onSliderTouch(item = item, value = strengthBar.value, touchState = UITouch.Up)
            }

            override fun onStartTrackingTouch(strengthBar: VCStrengthBar) {
                listener.onSliderTouch(item = item, value = strengthBar.value, touchState = UITouch.Down)
            }
        })

        // Forces a redraw after the info and progress have been replaced.
        strengthBar.invalidate()
    }

}
