/*
 * Shows a one-time tooltip above an anchor view, either for the AI remove menu or for image
 * generation. It places the tooltip layout and its arrow by setting their margins, then shows the
 * tooltip for a fixed time. Each show method first drops any pending retries. It then checks the
 * stored show count and a flag for the current process, measures the anchor and parent rectangles,
 * sets the margins and calls showTooltip. The shown flags live in the companion object, so every
 * controller instance shares them.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.remove

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.fendezo.soda.android.R
import unnamed.AppPreferences
import unnamed.DisplayUtils
import unnamed.HandlerUtils
import unnamed.getGlobalRect

/**
 * 1. AI 지우개 툴팁
 * 앵커 뷰 위에 1회 지우개 툴팁을 보여줌
 *
 * 2. 이미지 생성 툴팁
 * 앵커 뷰 위에 1회 생성 툴팁을 보여줌
 */
class EPRemoveTooltipController(private val tooltipLayout: LinearLayout) {

    companion object {
        /**
         * Shared by every controller instance. Once a type is set here, it is not shown again for
         * the life of the process, whatever the stored count says.
         */
        private val shownTooltips: HashMap<TooltipType, Boolean> = HashMap()
    }

    private val tooltipText: TextView = tooltipLayout.findViewById(R.id.inpaint_tooltip_text)!!
    private val tooltipArrow: ImageView = tooltipLayout.findViewById(R.id.inpaint_tooltip_arrow)!!
    private val hideRunnable = Runnable { tooltipLayout.visibility = View.GONE }
    /**
     * Only the show methods post to this handler, for their layout retries, so clearing it cancels
     * a pending retry.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Type of the most recently shown tooltip. It is never cleared, so cancelTooltip compares
     * against the last one shown.
     */
    private var currentType: TooltipType? = null

    /** 툴팁컨트롤러를 포함한 부모뷰의 좌표 */
    private fun getParentGlobalRect(): Rect {
        val parentRect = Rect()
        (tooltipLayout.parent as View).getGlobalVisibleRect(parentRect)
        return parentRect
    }

    private fun cancelTooltip(type: TooltipType) {
        handler.removeCallbacksAndMessages(null)
        // Hides only when the last shown tooltip is the requested type, so dismissing AI_REMOVE
        // leaves a visible GENERATE tooltip alone.
        if (currentType == type) {
            // 예약된 숨김을 취소하고 즉시 숨김
            HandlerUtils.removeCallbacks(hideRunnable)
            hideRunnable.run()
        }
    }

    private fun shouldShowTooltip(type: TooltipType): Boolean {
        val tooltipShowCount = when (type) {
            TooltipType.AI_REMOVE -> AppPreferences.getInstance().aiRemoveMenuTooltipCount
            TooltipType.GENERATE -> AppPreferences.getInstance().aiRemoveGenerateTooltipCount
        }
        // The stored count works as a budget across launches and drops by one on each show. With a
        // count of 1, the tooltip shows once and then never again.
        return tooltipShowCount > 0 && !shownTooltips.getOrDefault(type, false)
    }

    private fun markTooltipShown(type: TooltipType) {
        shownTooltips[type] = true
        when (type) {
            TooltipType.AI_REMOVE -> AppPreferences.getInstance().aiRemoveMenuTooltipCount--
            TooltipType.GENERATE -> AppPreferences.getInstance().aiRemoveGenerateTooltipCount--
        }
    }

    private fun showTooltip(type: TooltipType, duration: Long = 2000L) {
        HandlerUtils.removeCallbacks(hideRunnable)
        currentType = type

        markTooltipShown(type)

        tooltipText.setText(type.textId)
        tooltipLayout.visibility = View.VISIBLE
        HandlerUtils.postDelayed(hideRunnable, duration)
    }

    fun showAiRemoveTooltip(anchorView: View) {
        handler.removeCallbacksAndMessages(null)
        val type = TooltipType.AI_REMOVE
        val shouldShow = shouldShowTooltip(type)

        if (!shouldShow) return

        val anchorRect = anchorView.getGlobalRect()
        // A null or empty rect means the anchor is not laid out yet. The else branch reposts this
        // method on the main looper, and it keeps doing so until a usable rect appears.
        if (anchorRect != null && !anchorRect.isEmpty) {
            val parentRect = getParentGlobalRect()

            // 툴팁을 끝 방향으로 47dp 옮기고 아래 마진은 148dp
            val layoutParams = tooltipLayout.layoutParams as? ViewGroup.MarginLayoutParams
            if (layoutParams != null) {
                // Example at 3x density: parent right 1080, anchor right 1000 and 47dp = 141px
                // give 80 - 141 = -61, so the tooltip's end sits past the anchor's end.
                layoutParams.marginEnd = parentRect.right - anchorRect.right - DisplayUtils.dpToPixelsInt(47)
                layoutParams.bottomMargin = DisplayUtils.dpToPixelsInt(148)
            }

            // 화살표 위치 중앙, 툴팁을 옮긴 만큼 47dp 보정
            val arrowParams = tooltipArrow.layoutParams as? ViewGroup.MarginLayoutParams
            if (arrowParams != null) {
                // Adding back the same 47dp keeps the arrow over the anchor's center. With anchor
                // width 120 and arrow width 30 at 3x, this gives 45 + 141 = 186. The arrow width
                // is 0 until the arrow has been measured.
                arrowParams.marginEnd = (anchorRect.width() - tooltipArrow.width) / 2 + DisplayUtils.dpToPixelsInt(47)
            }

            // 파라미터 설정
            tooltipLayout.layoutParams = layoutParams
            tooltipArrow.layoutParams = arrowParams

            showTooltip(type)
        } else handler.post { showAiRemoveTooltip(anchorView) }
    }

    fun showGenerateTooltip(anchorView: View) {
        handler.removeCallbacksAndMessages(null)
        val type = TooltipType.GENERATE
        val shouldShow = shouldShowTooltip(type)

        if (!shouldShow) return

        val anchorRect = anchorView.getGlobalRect()
        if (anchorRect != null && !anchorRect.isEmpty) {
            val parentRect = getParentGlobalRect()

            // 툴팁 아래 간격 5dp
            val layoutParams = tooltipLayout.layoutParams as? ViewGroup.MarginLayoutParams
            if (layoutParams != null) {
                layoutParams.marginEnd = parentRect.right - anchorRect.right
                // Example at 3x density: parent bottom 2000, anchor top 1700 and 5dp = 15px give a
                // bottom margin of 315.
                layoutParams.bottomMargin = parentRect.bottom - anchorRect.top + DisplayUtils.dpToPixelsInt(5)
            }

            // 화살표 위치 중앙
            val arrowParams = tooltipArrow.layoutParams as? ViewGroup.MarginLayoutParams
            if (arrowParams != null) {
                arrowParams.marginEnd = (anchorRect.width() - tooltipArrow.width) / 2
            }

            // 파라미터 설정
            tooltipLayout.layoutParams = layoutParams
            tooltipArrow.layoutParams = arrowParams

            showTooltip(type)
        } else handler.post { showGenerateTooltip(anchorView) }
    }

    fun dismissAiRemoveTooltip() = cancelTooltip(TooltipType.AI_REMOVE)

    private enum class TooltipType(@StringRes val textId: Int) {
        AI_REMOVE(R.string.edit_remove_ai_tooltip),
        GENERATE(R.string.edit_remove_generate_tooltip)
    }
}
