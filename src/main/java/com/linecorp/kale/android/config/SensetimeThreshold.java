/*
 * Holds four mutable float thresholds with preset defaults, one per named facial movement.
 */
package com.linecorp.kale.android.config;

public class SensetimeThreshold {

    public float eyeblink = 0.5f;
    public float mouthah = 0.4f;
    public float headpitch = 0.3f;
    public float browjump = 0.4f;
}
