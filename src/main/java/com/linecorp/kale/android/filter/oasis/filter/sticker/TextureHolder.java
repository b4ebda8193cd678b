/*
 * Records a texture id and its pixel size, taken from a bitmap or given directly; a null bitmap
 * leaves the size unchanged.
 */
package com.linecorp.kale.android.filter.oasis.filter.sticker;

import android.graphics.Bitmap;

import com.linecorp.kale.android.filter.oasis.filter.utils.Size;

public class TextureHolder {
    public Size size = new Size();
    public int textureId = 0;

    public void build(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        this.size.set(bitmap.getWidth(), bitmap.getHeight());
    }

    public void build(int width, int height) {
        this.size.set(width, height);
    }
}
