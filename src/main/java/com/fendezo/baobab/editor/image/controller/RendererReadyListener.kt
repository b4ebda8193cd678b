package com.fendezo.baobab.editor.image.controller

/**
 * A controller that wants to hear when the image editor's renderer has become ready. ImageEditor
 * calls onRendererReady on every registered controller that implements it, before it publishes
 * the readiness.
 */
interface RendererReadyListener {
    fun onRendererReady()
}
