/*
 * Plain data for a point light: position defaults to (0, 0, 30), color to a Vector3 built from
 * Vector3.ONE, shadows on, attenuation 1.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

import com.linecorp.kale.android.filter.oasis.filter.utils.Vector3;

import unnamed.NoObfuscate;

@NoObfuscate
public class PointLight {
    @NoObfuscate
    public Vector3 position = new Vector3(0, 0, 30);

    @NoObfuscate
    public Vector3 color = new Vector3(Vector3.ONE);

    @NoObfuscate
    public boolean enableShadow = true;

    @NoObfuscate
    public float attenuation = 1.0f;
}
