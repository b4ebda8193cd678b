/*
 * Plain settings holder for one spot light: position, direction, color, an optional target, shadow
 * switches, attenuation, range and inner and outer angles, each with a default.
 */
package com.linecorp.kale.android.camera.shooting.sticker;

import com.linecorp.kale.android.filter.oasis.filter.utils.Vector3;

import unnamed.Exposed;

@Exposed
public class SpotLight {
    @Exposed
    public Vector3 position = new Vector3(0, 0, 30);
    @Exposed
    public Vector3 direction = new Vector3(-1.0f, -1.0f, -1.0f);
    /**
     * Built with new from Vector3.ONE, so each light gets its own color instance.
     */
    @Exposed
    public Vector3 color = new Vector3(Vector3.ONE);
    @Exposed
    public boolean useTargetPosition = false;
    @Exposed
    public Vector3 targetposition = new Vector3(0, 0, 0);
    @Exposed
    public float targetDistance = 1.0f;
    @Exposed
    public boolean enableShadow = true;
    @Exposed
    public boolean enableOutRangeSpotShadow = true;
    @Exposed
    public float attenuation = 1.0f;
    @Exposed
    public float range = 1.0f;
    @Exposed
    public float innerAngle = 1.0f;
    @Exposed
    public float outerAngle = 2.0f;
}
