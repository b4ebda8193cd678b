/*
 * The image editor's canvas: once the renderer is ready it asks for a frame, so the loaded image
 * is drawn on the surface without waiting for the first edit.
 */
package com.fendezo.baobab.editor.image.controller

import unnamed.ImageEditRenderer as EffectRenderer

class ImageCanvasController(renderer: EffectRenderer) : BaseImageController(renderer), RendererReadyListener {

    override fun onRendererReady() {
        requestRender()
    }

    /** Holds no subscription or resource of its own. */
    override fun release() {}
}
