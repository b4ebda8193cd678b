/*
 * Builds a group with exactly one child that applies a lookup-table image. The image comes either
 * from decoding a drawable resource id or from a bitmap the caller already holds. The static init
 * helpers build the super constructor's argument, so they run before any instance state exists.
 */
package com.linecorp.sodacam.android.filter.engine.oasis.filter.food;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.linecorp.sodacam.android.filter.engine.oasis.filter.FilterOasisGroup;

import java.util.ArrayList;

import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter;
import unnamed.BitmapLookupFilter;

public class FilterOasisLUT extends FilterOasisGroup {
    public FilterOasisLUT(Context context, int resId) {
        super(init(context, resId));
    }

    /**
     * A resId of 0 gives a plain GPUImageFilter instead of a LutFilter, so the group always has exactly
     * one child.
     */
    static ArrayList<GPUImageFilter> init(Context context, int resId) {
        ArrayList<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
        if (resId == 0) {
            filters.add(new GPUImageFilter());
            return filters;
        }
        // The decoded bitmap is handed straight to BitmapLookupFilter with no further check.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        filters.add(new BitmapLookupFilter(bitmap));
        return filters;
    }

    public FilterOasisLUT(Context context, Bitmap bitmap) {
        super(init(context, bitmap));
    }

    /**
     * A null bitmap likewise falls back to a plain GPUImageFilter.
     */
    static ArrayList<GPUImageFilter> init(Context context, Bitmap bitmap) {
        ArrayList<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
        if (bitmap == null) {
            filters.add(new GPUImageFilter());
            return filters;
        }

        // The caller's bitmap itself goes to the filter, not a copy made here.
        filters.add(new BitmapLookupFilter(bitmap));
        return filters;
    }

}
