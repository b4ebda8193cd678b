/*
 * Holds one scrollable item's id, thumbnail URL and mutable status, defaulting to -1, an empty URL
 * and INITIAL; its getters are open so subclasses can supply their own key, label or thumbnail.
 */
package com.linecorp.sodacam.android.camera.eventcamera.scrollcontent

open class ScrollContent(
    private val id: Long = -1L,
    private val thumb: String = "",
    private var status: ScrollContentStatus = ScrollContentStatus.INITIAL
) {
    open fun getId() = id
    open fun getKey(): Any = getId().toString()
    open fun getLabel(): String = ""
    open fun getThumbUrl(): String = thumb
    open fun getStatus() = status

    open fun setStatus(status: ScrollContentStatus) {
        this.status = status
    }

    companion object {
        val EMPTY = ScrollContent()
    }
}
