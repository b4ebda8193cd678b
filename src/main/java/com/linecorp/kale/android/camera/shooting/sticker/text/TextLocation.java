/*
 * Holds one placement of sticker text as a position, scale and rotation, with NULL as a shared
 * empty instance.
 */
package com.linecorp.kale.android.camera.shooting.sticker.text;

import android.graphics.PointF;

import unnamed.BaseItem;
import unnamed.Exposed;

@Exposed
public class TextLocation extends BaseItem {

    public static final TextLocation NULL = new TextLocation();
    @Exposed public PointF position = new PointF(.0f, .0f);
    @Exposed public float scale = 1.0f;
    @Exposed public float rotation = 0.f;

    public TextLocation() {
    }

    /**
     * A null position becomes a new origin point; a non-null one is stored as given.
     */
    public TextLocation(PointF position, float scale, float rotation) {
        if (position != null) {
            this.position = position;
        } else {
            this.position = new PointF(.0f, .0f);
        }
        this.scale = scale;
        this.rotation = rotation;
    }
}
