/*
 * Names the layer eraser tools, each with a key string, an optional mask brush type from the
 * render chain wrapper, and a touch flag.
 */
package com.fendezo.baobab.editor.image.brush

import com.linecorp.kuru.KuruRenderChainWrapper

enum class LayerEraserType(val keyName: String = "", val kuruType: KuruRenderChainWrapper.CustomMaskBrushType? = null, val isTouchable: Boolean = false) {
    None("", null),
    AI("ai", KuruRenderChainWrapper.CustomMaskBrushType.AUTO),
    Outline("outline", KuruRenderChainWrapper.CustomMaskBrushType.CUTOUT, true),
    Eraser("eraser", KuruRenderChainWrapper.CustomMaskBrushType.ERASER, true),
    Pen("restore", KuruRenderChainWrapper.CustomMaskBrushType.BRUSH, true),
    /**
     * BlurEdge has a key but no brush type, like None.
     */
    BlurEdge("bluredges", null),
    /**
     * Only Outline, Eraser and Pen are touchable; Switch and Reset state false explicitly.
     */
    Switch("switch", KuruRenderChainWrapper.CustomMaskBrushType.INVERT, false),
    Reset("reset", KuruRenderChainWrapper.CustomMaskBrushType.RESET, false)
}
