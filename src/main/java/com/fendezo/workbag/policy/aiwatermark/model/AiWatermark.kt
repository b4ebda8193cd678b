package com.fendezo.workbag.policy.aiwatermark.model

/**
 * One step of the photo editor's AI watermark history: the AI preset (content) the step applied.
 * An empty id means the step used no AI content.
 */
data class AiWatermark(val presetId: String = "") {
    fun isEmpty(): Boolean = presetId.isEmpty()
}
