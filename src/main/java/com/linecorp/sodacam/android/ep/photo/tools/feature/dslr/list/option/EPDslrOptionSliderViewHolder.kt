/*
 * Builds the row for the Slider option, a strength bar styled once in init and filled per item in
 * bind. bind reads the item's current value from the listener and installs a 0 to 1 range whose
 * only steps sit at the two ends. It then places the cursor at that value and reports each touch
 * back to the listener as Down, Move or Up with the bar's value. It also sets level text that
 * shows the progress as a whole number.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.list.option

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.linecorp.sodacam.android.ep.photo.tools.feature.dslr.model.EPDslrMenu
import com.linecorp.sodacam.android.sodacam.databinding.OptionEditPhotoDslrSliderBinding
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.model.touch.UITouch
import com.fendezo.viewcomponent.xml.slider.strengthbar.StrengthInfo
import com.fendezo.viewcomponent.xml.slider.strengthbar.VCStrengthBar
import unnamed.DisplayUtils
import unnamed.EPDslrOptionListener
import unnamed.StrengthStep
import unnamed.OnStrengthChangeListener
import unnamed.ResourceUtils

internal class EPDslrOptionSliderViewHolder(
    parent: ViewGroup,
    private val listener: EPDslrOptionListener,
    private val binding: OptionEditPhotoDslrSliderBinding = OptionEditPhotoDslrSliderBinding.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
    ),
): RecyclerView.ViewHolder(binding.root) {

    /**
     * Styling runs once per holder, so bind only sets the per-item range, value and listeners.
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

    /**
     * The value comes from the listener, not the item, so binding again after an edit shows the
     * latest value. Magnet snapping is turned off, and the range is installed before the progress
     * is set from that value.
     */
    fun bind(item: EPDslrMenu) {
        val value = listener.getMenuValue(item = item)

        binding.strengthBar.enableMagnet = false
        binding.strengthBar.setStrengthInfo(createStrengthInfo(item.default))
        binding.strengthBar.setProgressByValue(value)
        // Each callback reports the bar's value rather than the progress argument, tagged Down at
        // touch start, Move while dragging and Up on release.
        binding.strengthBar.setOnChangeListener(object : OnStrengthChangeListener {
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

        binding.strengthBar.invalidate()
        // The level text is produced by formatLevelText.
        binding.strengthBar.setOnLevelTextListener { strengthBar ->
            formatLevelText(strengthBar)
        }

    }

    /**
     * The range is 0 to 1 with the item's default. strengthList holds 26 marks (0, 4, 8 … 100),
     * but only two end steps are built: value 0 at strength 0, index 0, and value 1 at strength
     * 100, index 25.
     */
    private fun createStrengthInfo(defaultValue: Float) : StrengthInfo {
        val markList = (0..100 step 4).map { it.toFloat() }.toList()

        return StrengthInfo(
            minValue = 0F,
            maxValue = 1F,
            defaultValue = defaultValue,
            strengthList = markList,
            stepList = MarkBuilder(
                0F,
                1F,
                markList
            ).buildMarks()
        )
    }

    /**
     * Builds StrengthStep entries only for the first and last strengths, mapping them to minValue
     * and maxValue. An empty list gives no steps.
     */
    private class MarkBuilder(
        private val minValue: Float,
        private val maxValue: Float,
        private val strengthList: List<Float>,
    ) {
        private val marks: ArrayList<StrengthStep> = arrayListOf()

        fun buildMarks(): List<StrengthStep> {
            if (strengthList.isEmpty()) return emptyList()

            marks.add(
                0,
                StrengthStep(
                    value = minValue,
                    strength = strengthList.first(),
                    index = 0,
                )
            )

            marks.add(
                StrengthStep(
                    value = maxValue,
                    strength = strengthList.last(),
                    index = strengthList.lastIndex,
                )
            )
            // The steps are sorted by ascending value, so with minValue 0 and maxValue 1 the min
            // step comes first.
            return marks.sortedWith(MarkComparator())
        }

        private class MarkComparator : Comparator<StrengthStep> {
            override fun compare(a: StrengthStep, b: StrengthStep): Int = a.value.compareTo(b.value)
        } // MarkComparator
    }

    /**
     * Truncates progress times 100, so a progress of 0.374 shows 37 and 0.999 shows 99.
     */
    private fun formatLevelText(strengthBar: VCStrengthBar): String =
        (strengthBar.getProgress() * 100).toInt().toString()


}
