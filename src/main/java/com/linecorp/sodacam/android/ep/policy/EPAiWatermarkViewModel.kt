/*
 * Derives watermark data from the undo history of AiWatermark entries. That history is kept only
 * when AppFlavor.aiWatermarkEnabled is true at construction; otherwise both properties report null
 * or false.
 */
package com.linecorp.sodacam.android.ep.policy

import androidx.compose.runtime.internal.StabilityInferred

import com.linecorp.sodacam.android.ep.undoredo.EPUndoRedoViewModel
import com.fendezo.workbag.policy.aiwatermark.model.AiWatermark

import java.util.Stack

import unnamed.AnalyticsLogger
import unnamed.AppFlavor
import unnamed.WatermarkEncoder

@StabilityInferred(parameters = 0)
class EPAiWatermarkViewModel : EPUndoRedoViewModel<AiWatermark>() {

    // Only tracked when the AI watermark feature is enabled
    private val history: Stack<AiWatermark>? = if (AppFlavor.aiWatermarkEnabled) undoStack else null

    val latestWatermarkKey: String?
        get() {
            val cache = history ?: return null
            // Searches from the newest entry and skips empty ones, so a trailing empty watermark
            // falls back to the latest non-empty entry; returns null if there is none.
            val watermark = cache.lastOrNull { it.isEmpty().not() } ?: return null
            return createWatermarkToken(watermark)
        }

    val hasUnsavedChanges: Boolean
        get() {
            val cache = history ?: return false
            // True as soon as any non-empty entry exists, wherever it sits in the history.
            return cache.any { it.isEmpty().not() }
        }

    /**
     * Records the AI preset of the snapshot just pushed (none: an empty step), one history step per
     * snapshot, so undo and redo of snapshots move the watermark history with them.
     */
    fun setPresetId(presetId: String?) {
        pushStack(AiWatermark(presetId.orEmpty()))
    }

    private fun createWatermarkToken(data: AiWatermark): String {
        return WatermarkEncoder.encode("CONTENT_PRODUCER_ID", AnalyticsLogger.getClientId(), data)
    }
}
