package com.linecorp.kale.android.camera.shooting.sticker;

import com.linecorp.kale.android.filter.oasis.filter.utils.Vector3;

import unnamed.tbb;

@tbb
public class DirectionLight {
    @tbb
    public Vector3 direction = new Vector3(-1f, -1f, -1f);
    @tbb
    public Vector3 color = new Vector3(Vector3.ONE);
    @tbb
    public boolean enableShadow = true;
    @tbb
    public float attenuation = 1.0f;
}
