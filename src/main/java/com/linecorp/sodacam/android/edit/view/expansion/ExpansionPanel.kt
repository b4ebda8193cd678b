package com.linecorp.sodacam.android.edit.view.expansion

/**
 * The background-extension panel as the photo editor drives it: made active when the editor
 * resumes, cleared when the mode closes, and its running generation cancelled on back.
 */
interface ExpansionPanel {
    fun setActive(active: Boolean)

    fun clear()

    fun cancel()
}
