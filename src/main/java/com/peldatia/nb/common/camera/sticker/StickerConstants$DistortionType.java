/*
 * Names the distortion kinds a sticker can use: none, zoom, direction, ellipse and uniform
 * variants.
 */
package com.peldatia.nb.common.camera.sticker;

public enum StickerConstants$DistortionType {
    none,
    zoom_in,
    zoom_out,
    direction,
    ellipseZoomin,
    ellipseZoomout,
    ellipseDirection,
    uniformZoomInWithoutAdjustment,
    uniformZoomInWithAdjustment,
    uniformZoomOut
}
