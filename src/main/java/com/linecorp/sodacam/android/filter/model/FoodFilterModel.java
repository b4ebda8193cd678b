/*
 * Holds one camera filter's settings: a LUT path per camera side, sharpen amount, strength, group,
 * and resource ids for thumbnail, name and icon. Name and icon are resolved through the
 * application context on each call, and models are duplicated with clone.
 */
package com.linecorp.sodacam.android.filter.model;

import com.linecorp.sodacam.android.SodaApplication;

import java.io.Serializable;

import unnamed.TaggedLogger;
import unnamed.LoggerFactory;

public class FoodFilterModel implements Serializable, Cloneable {
    private static final TaggedLogger LOG = LoggerFactory.logger;

    public int id;

    public String frontLut;
    public String backLut;

    public int filterThumbId;

    public float unsharpenValue;
    public int displayNameId;

    public int iconNameId;
    public float filterPower;
    public float filterPowerEdit;

    public int filterGroupId;

    public String libLutPath;

    /**
     * Looks up displayNameId in the app's string resources on every call; subclasses that store no
     * resource id override this.
     */
    public String getDisplayName() {
        return SodaApplication.getContext().getString(displayNameId);
    }

    public String getIconName() {
        return SodaApplication.getContext().getString(iconNameId);
    }

    public FoodFilterModel(int id,
                           String frontLut,
                           String backLut,
                           float unsharpenValue,
                           int filterThumbId,
                           int displayNameId,
                           int iconNameId,
                           float filterPower,
                           float filterPowerEdit,
                           int filterGroupId, String libLutPath) {
        this.id = id;
        this.frontLut = frontLut;
        this.backLut = backLut;
        this.filterThumbId = filterThumbId;
        this.unsharpenValue = unsharpenValue;
        this.displayNameId = displayNameId;
        this.iconNameId = iconNameId;
        this.filterPower = filterPower;
        // the filterPowerEdit argument is ignored; editing always starts at full power
        this.filterPowerEdit = 1;
        this.filterGroupId = filterGroupId;

        this.libLutPath = libLutPath;
    }

    /**
     * Returns filterPower whichever side is asked for; the flag does not change the result.
     */
    public float getPower(boolean front) {
        return this.filterPower;
    }

    public String getLutPath(boolean front) {
        if (front) {
            return frontLut;
        }
        return backLut;
    }

    @Override
    public FoodFilterModel clone() {

        try {
            FoodFilterModel clone = (FoodFilterModel) super.clone();
            return clone;

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();

            return null;
        }

    }

}
