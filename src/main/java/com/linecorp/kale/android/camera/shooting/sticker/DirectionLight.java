/*
 * Holds settings for a directional light. @Keep stops code shrinking from removing or renaming the
 * class and its fields.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

import com.linecorp.kale.android.filter.oasis.filter.utils.Vector3;

import androidx.annotation.Keep;

@Keep
public class DirectionLight {
    @Keep
    public Vector3 direction = new Vector3(-1f, -1f, -1f);
    @Keep
    public Vector3 color = new Vector3(Vector3.ONE);
    @Keep
    public boolean enableShadow = true;
    @Keep
    public float attenuation = 1.0f;
}
