/*
 * Holds one LUT filter's settings: its identity, where its lookup table lives, and front/back
 * default strengths plus makeup, lip and cheek values. A local filter resolves its id and LUT path
 * through its LutFilterResType. Any other filter uses front and back paths that were set on it
 * explicitly. Attaching a StickerModel turns the filter into a LUT script, whose default strengths
 * come from the sticker's downloaded metadata through the init methods, so the sticker model must
 * be set before those run. Most setters return this so calls can be chained.
 */
package com.linecorp.sodacam.android.filter.model;

import android.support.annotation.NonNull;

import com.linecorp.kale.android.camera.shooting.sticker.StickerItem;
import com.linecorp.sodacam.android.kuru.script.ScriptType;
import com.linecorp.sodacam.android.kuru.sticker.StickerModel;

import java.io.Serializable;

import unnamed.CameraPrefs;

public class LutFilterModel implements Serializable, Cloneable {

    /**
     * Only read when no LutFilterResType is set; see getId.
     */
    private int id;

    @NonNull
    private final StickerItem.ResourceLocation resourceLocation;

    private LutFilterResType lutFilterResType;

    private StickerModel localStickerModel;
    private float defaultFilterPowerFront;
    private float defaultFilterPowerBack;
    private float filterPower;
    /**
     * -1 marks the makeup strength as not yet initialised; initDefaultMakeUpPower replaces both
     * this and defaultMakeupPower.
     */
    private float makeUpPower = -1.0F;
    private float defaultMakeupPower = -1.0F;
    private float lipLutPower;
    private float cheekPower;
    private int filterGroupId;
    private boolean isStartOfGroup = false;

    private String frontLutPath;
    private String backLutPath;
    private String lipLutPath = "";
    private String cheekLutPath = "";
    public boolean frontInGallery;

    /**
     * Defaults to a local resource, so getLutPath will take the LUT path from lutFilterResType.
     */
    public LutFilterModel() {
        resourceLocation = StickerItem.ResourceLocation.LOCAL;
    }

    public LutFilterModel(int id, @NonNull StickerItem.ResourceLocation resourceLocation) {
        this.id = id;
        this.resourceLocation = resourceLocation;
    }

    /**
     * A set res type overrides the constructor id, so a model built with id 5 and given
     * FILTER_1002 reports 1002.
     */
    public int getId() {
        if (lutFilterResType != null) {
            return lutFilterResType.getId();
        } else {
            return id;
        }
    }


    public LutFilterModel setLutFilterResType(LutFilterResType lutFilterResType) {
        this.lutFilterResType = lutFilterResType;
        return this;
    }

    public LutFilterResType getLutFilterResType() {
        return lutFilterResType;
    }

    public LutFilterModel setLocalStickerModel(StickerModel localStickerModel) {
        this.localStickerModel = localStickerModel;
        return this;
    }

    public StickerModel getLocalStickerModel() {
        return localStickerModel;
    }

    /**
     * Powers are compared as exact floats, so 0.7F and 0.70000005F count as different. A null
     * other throws NullPointerException.
     */
    public boolean isSameContent(LutFilterModel other) {
        return getId() == other.getId() && getFilterPower() == other.getFilterPower();
    }

    public boolean isScript() {
        return getScriptType() == ScriptType.LUT_SCRIPT;
    }

    /**
     * Any non-null sticker model counts as a LUT script; the sticker's content is not inspected
     * here.
     */
    public ScriptType getScriptType() {
        if (localStickerModel == null) {
            return ScriptType.NONE;
        }
        return ScriptType.LUT_SCRIPT;
    }

    public LutFilterModel initDefaultScriptFilterPower() {
        // Intensities are scaled by 10, rounded and stored in 0.001 steps.
        defaultFilterPowerFront = (float) Math.round(getLocalStickerModel().getDownloadedSticker().specialFilterMetaData.filterIntensity.front * 10) * 0.001F;
        // Example: a back intensity of 75 gives Math.round(750) = 750, and 750 times 0.001 is
        // 0.75. The sticker model, its downloaded sticker and its metadata must all be non-null.
        defaultFilterPowerBack = (float) Math.round(getLocalStickerModel().getDownloadedSticker().specialFilterMetaData.filterIntensity.back * 10) * 0.001F;
        frontInGallery  = getLocalStickerModel().getDownloadedSticker().specialFilterMetaData.filterIntensity.frontInGallery;
        return this;
    }

    /**
     * Uses the same scaling as the filter power, so a front makeup strength of 50 becomes 0.5.
     * makeUpPower is assigned before CameraPrefs.loadMakeUpPower receives this model.
     * defaultMakeupPower is assigned after that call, from the same rounded strength.
     */
    public LutFilterModel initDefaultMakeUpPower() {
        float strength = getLocalStickerModel().getDownloadedSticker().specialFilterMetaData.makeupStrength.front * 10;
        this.makeUpPower = (float) Math.round(strength) * 0.001F;
        CameraPrefs.getInstance().loadMakeUpPower(this);

        this.defaultMakeupPower = (float) Math.round(strength) * 0.001F;
        return this;
    }

    public float getDefaultFilterPower(boolean front) {
        return front ? defaultFilterPowerFront : defaultFilterPowerBack;
    }

    /**
     * For a script model the argument is ignored and both defaults are recomputed from the sticker
     * metadata; otherwise front and back get the same value.
     */
    public LutFilterModel setDefaultFilterPower(float defaultFilterPower) {
        if (getScriptType() == ScriptType.LUT_SCRIPT) {
            initDefaultScriptFilterPower();
        } else {
            this.defaultFilterPowerFront = defaultFilterPower;
            this.defaultFilterPowerBack = defaultFilterPower;
        }
        return this;
    }

    public float getMakeUpPower() {
        return this.makeUpPower;
    }

    public float getDefaultMakeupPower() {
        return this.defaultMakeupPower;
    }

    public void setMakeUpPower(float makeUpPower) {
        this.makeUpPower = makeUpPower;
    }

    public float getFilterPower() {
        return filterPower;
    }

    public void setFilterPower(float filterPower) {
        this.filterPower = filterPower;
    }

    public float getLipLutPower() {
        return lipLutPower;
    }

    public LutFilterModel setLipLutPower(float lipLutPower) {
        this.lipLutPower = lipLutPower;
        return this;
    }

    public float getCheekPower() {
        return cheekPower;
    }

    public LutFilterModel setCheekPower(float cheekPower) {
        this.cheekPower = cheekPower;
        return this;
    }

    public int getFilterGroupId() {
        return filterGroupId;
    }

    public LutFilterModel setFilterGroupId(int filterGroupId) {
        this.filterGroupId = filterGroupId;
        return this;
    }

    public boolean isStartOfGroup() {
        return isStartOfGroup;
    }

    public LutFilterModel setStartOfGroup(boolean startOfGroup) {
        isStartOfGroup = startOfGroup;
        return this;
    }

    public LutFilterModel setFrontLutPath(String frontLutPath) {
        this.frontLutPath = frontLutPath;
        return this;
    }

    public LutFilterModel setBackLutPath(String backLutPath) {
        this.backLutPath = backLutPath;
        return this;
    }

    /**
     * A local filter needs lutFilterResType, or this throws NullPointerException. Any other
     * location returns the path set for the requested side, or null if none was set.
     */
    public String getLutPath(boolean front) {

        if (resourceLocation.isLocal()) {
            return lutFilterResType.getLutPath();
        }
        return front ? frontLutPath : backLutPath;
    }

    public String getLipLutPath() {
        return lipLutPath;
    }

    public LutFilterModel setLipLutPath(String lipLutPath) {
        this.lipLutPath = lipLutPath;
        return this;
    }

    public String getCheekLutPath() {
        return cheekLutPath;
    }

    public LutFilterModel setCheekLutPath(String cheekLutPath) {
        this.cheekLutPath = cheekLutPath;
        return this;
    }

    @Override
    public LutFilterModel clone() {
        try {
            return (LutFilterModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return null;
    }
}
