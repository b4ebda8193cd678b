package com.fendezo.common.beauty.domain.model.info;

/**
 * What the beauty info objects share: the key name, nclick id and intensity ratios that
 * BeautyInfoMapper fills from the JSON, and the distortion name each kind builds from its key.
 */
public abstract class BaseBeautyInfo {
    private String keyName = "";
    private long nclickId;
    private float intensityRatio = 1f;
    private float minIntensityRatio = -1f;

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public long getNclickId() {
        return nclickId;
    }

    public void setNclickId(long nclickId) {
        this.nclickId = nclickId;
    }

    public float getIntensityRatio() {
        return intensityRatio;
    }

    public void setIntensityRatio(float intensityRatio) {
        this.intensityRatio = intensityRatio;
    }

    public float getMinIntensityRatio() {
        return minIntensityRatio;
    }

    public void setMinIntensityRatio(float minIntensityRatio) {
        this.minIntensityRatio = minIntensityRatio;
    }

    public abstract String getDistortionName();
}
