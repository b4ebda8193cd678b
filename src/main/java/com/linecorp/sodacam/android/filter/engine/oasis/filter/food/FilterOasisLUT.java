package com.linecorp.sodacam.android.filter.engine.oasis.filter.food;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.linecorp.sodacam.android.filter.engine.oasis.filter.FilterOasisGroup;

import java.util.ArrayList;

import unnamed.GpuFilter;
import unnamed.LutFilter;

public class FilterOasisLUT extends FilterOasisGroup {
    public FilterOasisLUT(Context context, int resId) {
        // The child list is built by a static method because it has to exist before the super
        // constructor runs.
        super(init(context, resId));
    }

    /**
     * A resId of 0 gives a plain GpuFilter instead of a LutFilter, so the group always has exactly
     * one child.
     */
    static ArrayList<GpuFilter> init(Context context, int resId) {
        ArrayList<GpuFilter> filters = new ArrayList<GpuFilter>();
        if (resId == 0) {
            filters.add(new GpuFilter());
            return filters;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        filters.add(new LutFilter(bitmap));
        return filters;
    }

    public FilterOasisLUT(Context context, Bitmap bitmap) {
        super(init(context, bitmap));
    }

    /**
     * A null bitmap likewise falls back to a plain GpuFilter.
     */
    static ArrayList<GpuFilter> init(Context context, Bitmap bitmap) {
        ArrayList<GpuFilter> filters = new ArrayList<GpuFilter>();
        if (bitmap == null) {
            filters.add(new GpuFilter());
            return filters;
        }

        filters.add(new LutFilter(bitmap));
        return filters;
    }

}
