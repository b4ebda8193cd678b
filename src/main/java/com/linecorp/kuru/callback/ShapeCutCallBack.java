package com.linecorp.kuru.callback;

import android.graphics.Bitmap;

/**
 * Gives the engine the bitmap of a cut-out shape.
 */
public interface ShapeCutCallBack {
    Bitmap getCutoutShapeBitmap(int shapeId);
}
