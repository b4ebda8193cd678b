/*
 * Shows an undo or redo message with a category name in a given TextView and hides it one second
 * after the most recent show. Every show first cancels whatever the main-thread handler still has
 * pending, so rapid repeated calls keep the tooltip up until one second after the last one.
 * Category names come either from a snapshot's mode or from a string resource looked up by key.
 */
package com.linecorp.sodacam.android.edit.tooltip

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.linecorp.sodacam.android.edit.SnapshotInfo
import com.fendezo.common.beauty.domain.BeautyResources as ResourceHelper
import com.fendezo.soda.android.R
import unnamed.ResourceUtils

/**
 * Undo/Redo 실행 시 카테고리 이름을 표시하는 툴팁 컨트롤러.
 * 타이머 기반 auto-hide를 통해 1초 후 자동 숨김.
 *
 * showSnapshotTooltip / showTooltipForKey로 호출하여 카테고리 이름을 자동 조회합니다.
 */
class UndoRedoTooltipController(
    private val tooltipTextView: TextView
) {
    /**
     * Bound to the main looper, so the hide always runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val hideRunnable = { tooltipTextView.visibility = View.GONE }

    /**
     * SnapshotInfo에서 카테고리 이름을 자동 조회하여 툴팁 표시
     */
    fun showSnapshotTooltip(isUndo: Boolean, snapshotInfo: SnapshotInfo) {
        val name = ResourceUtils.getStringById(snapshotInfo.mode.txtId)
        showTooltip(isUndo, name)
    }

    /**
     * key(카테고리 키)에서 카테고리 이름을 자동 조회하여 툴팁 표시
     */
    fun showTooltipForKey(isUndo: Boolean, keyName: String, resourceHelper: ResourceHelper) {
        // For example, keyName "smooth" tries "edit_skin_smooth" and then "beauty_menu_smooth"; 0
        // means not found. If both are missing, nothing is shown and any tooltip already up keeps
        // its own hide schedule.
        val editSkinResId = resourceHelper.getStringId("edit_skin_$keyName")
        if (editSkinResId != 0) {
            val name = ResourceUtils.getStringById(editSkinResId)
            showTooltip(isUndo, name)
            return
        }
        val beautyResId = resourceHelper.getStringId("beauty_menu_$keyName")
        if (beautyResId != 0) {
            val name = ResourceUtils.getStringById(beautyResId)
            showTooltip(isUndo, name)
        }
    }

    fun showTooltip(isUndo: Boolean, string: String) {
        // Only hide callbacks are ever posted to this handler, so clearing all of them just resets
        // the one-second countdown.
        handler.removeCallbacksAndMessages(null)
        tooltipTextView.text = buildMessage(isUndo, string)
        tooltipTextView.visibility = View.VISIBLE
        scheduleHide()
    }

    private fun buildMessage(isUndo: Boolean, categoryName: String): String {
        val actionName = ResourceUtils.getStringById(if (isUndo) R.string.edit_undo else R.string.edit_redo)
        // The message is the action name, a space-colon-space separator, then the category name.
        return "$actionName : $categoryName"
    }

    private fun scheduleHide() {
        handler.postDelayed({ hideRunnable.invoke() }, 1000)
    }
}
