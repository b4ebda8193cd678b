/*
 * Single shared registry of filter models. make() fills it from LutFilterModelFactory with the
 * selectable list and a separate original filter; until then the list is empty and the original is
 * null. Lookups by id fall back to a default chosen by flavor, and for one flavor also by locale.
 * createFilterForType turns a model into a render group: a blank filter for FILTER_TYPE_OR_FILTER,
 * otherwise a raw LUT filter read from an asset stream.
 */
package com.linecorp.sodacam.android.filter.model;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.linecorp.sodacam.android.filter.engine.oasis.filter.FilterOasisGroup;
import com.linecorp.sodacam.android.filter.engine.oasis.filter.food.FilterOasisBlankFilter;
import com.linecorp.sodacam.android.filter.engine.oasis.filter.food.FilterOasisLUTRaw;
import com.linecorp.sodacam.android.filter.model.factory.LutFilterModelFactory;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;

import unnamed.LocaleChecker;
import com.linecorp.sodacam.android.SodaApplication;
import unnamed.LoggerFactory;
import unnamed.RegionHolder;
import unnamed.TaggedLogger;

public enum  LutFilterModelManager {


    INSTANCE;

    private static final TaggedLogger LOG = LoggerFactory.FILTER_LOGGER;

    private LutFilterModel originalFilter;

    private ArrayList<LutFilterModel> lutFilterModelArrayList = new ArrayList<>();

    /**
     * The model must carry a res type, because a null one makes the switch throw
     * NullPointerException.
     */
    public static FilterOasisGroup createFilterForType(Context appContext, LutFilterModel oasisFilterTypeModel, boolean front) {
        switch (oasisFilterTypeModel.getLutFilterResType()) {
            case FILTER_TYPE_OR_FILTER:
                return new FilterOasisBlankFilter();

            default:
                // Any failure while opening the asset, looking up the (Context, InputStream)
                // constructor or running it is logged, and the method then returns null.
                try {
                    AssetFileDescriptor fileDescriptor = appContext.getAssets().openFd("");
                    FileInputStream inputStream = new FileInputStream(fileDescriptor.getFileDescriptor());
                    Constructor<FilterOasisLUTRaw> filterOasisLUTRawConstructor = FilterOasisLUTRaw.class.getConstructor(Context.class, InputStream.class);

                    return filterOasisLUTRawConstructor.newInstance(appContext, inputStream);
                } catch (Exception e) {
                    LOG.error(e);
                }
                break;
        }
        return null;
    }


    /**
     * Linear scan where the first match wins. Falls back to getDefaultFilter, which resolves
     * through this same method, so the list from make() must hold the default id.
     */
    public LutFilterModel fromId(int id) {
        for (LutFilterModel model : lutFilterModelArrayList) {
            if (model.getId() == id) {
                return model;
            }
        }
        return getDefaultFilter();
    }


    public LutFilterModel getDefaultFilter() {
        // The default filter depends on the ordinal of the current flavor.
        switch (RegionHolder.flavor.ordinal()) {
            case 0:
                return LutFilterModelManager.INSTANCE.fromId(LutFilterResType.FILTER_1035.getId());
            case 1:
                // Only this flavor consults the locale: Japan gets FILTER_1004 and every other
                // locale gets FILTER_1002.
                if (LocaleChecker.isJapan(SodaApplication.getContext())) {
                    return LutFilterModelManager.INSTANCE.fromId(LutFilterResType.FILTER_1004.getId());
                }
                return LutFilterModelManager.INSTANCE.fromId(LutFilterResType.FILTER_1002.getId());
            default:
                return LutFilterModelManager.INSTANCE.fromId(LutFilterResType.FILTER_1002.getId());
        }
    }

    /**
     * Returns the live list, not a copy. make() swaps in a new list, so references taken earlier
     * still point to the old one.
     */
    public ArrayList<LutFilterModel> getFilters() {
        return lutFilterModelArrayList;
    }

    public LutFilterModel getOriginalFilter() {
        return originalFilter;
    }

    public void make() {
        lutFilterModelArrayList = LutFilterModelFactory.make();
        originalFilter = LutFilterModelFactory.makeOrFilter();
    }

}
