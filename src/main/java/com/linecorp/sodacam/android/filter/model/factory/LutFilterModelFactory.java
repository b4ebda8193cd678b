/*
 * Entry point for building filter models. make returns the region's list from the China or Global
 * factory, and makeOrFilter builds one FILTER_TYPE_OR_FILTER model with power 0 and group id 0
 * that is kept out of that list.
 */
package com.linecorp.sodacam.android.filter.model.factory;

import com.linecorp.sodacam.android.filter.model.LutFilterModel;
import com.linecorp.sodacam.android.filter.model.LutFilterResType;

import java.util.ArrayList;

import unnamed.RegionHolder;

public class LutFilterModelFactory {

    /**
     * Picks the list by RegionHolder.region. Any value other than CHINA or GLOBAL leaves the result empty.
     */
    public static ArrayList<LutFilterModel> make() {
        ArrayList<LutFilterModel> ret = new ArrayList<>();

        // Each call creates a fresh factory, so the returned models are new objects every time.
        switch (RegionHolder.region) {
            case CHINA:
                ret.addAll(new LutFilterModelChinaFactory().make());
                break;
            case GLOBAL:
                ret.addAll(new LutFilterModelGlobalFactory().make());
                break;
        }

        return ret;
    }

    public static LutFilterModel makeOrFilter() {
        return new LutFilterModel().setLutFilterResType(LutFilterResType.FILTER_TYPE_OR_FILTER).setDefaultFilterPower(0.0F).setFilterGroupId(0L);
    }
}
