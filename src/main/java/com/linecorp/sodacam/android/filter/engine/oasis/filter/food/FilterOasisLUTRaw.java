package com.linecorp.sodacam.android.filter.engine.oasis.filter.food;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.linecorp.sodacam.android.filter.engine.oasis.filter.FilterOasisGroup;

import java.io.InputStream;
import java.util.ArrayList;

import unnamed.FileCopier;
import com.linecorp.b612.android.filter.gpuimage.GPUImageFilter;
import unnamed.LutFilter;

public class FilterOasisLUTRaw extends FilterOasisGroup {

    /**
     * Field initializers run after the super constructor, so mFilters already holds the list built
     * by init. mLut stays null when that single child is the plain fallback filter.
     */
    LutFilter mLut = mFilters.get(0) instanceof LutFilter ? (LutFilter) mFilters.get(0) : null;

    public FilterOasisLUTRaw(Context context, int resId) {
        super(init(context, resId));
    }

    static ArrayList<GPUImageFilter> init(Context context, int resId) {
        ArrayList<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
        if (resId == 0) {
            filters.add(new GPUImageFilter());
            return filters;
        }

        // Reads the raw resource as bytes and then decodes them, rather than decoding a drawable
        // resource as FilterOasisLUT does.
        byte[] data = FileCopier.readBytes(context.getResources().openRawResource(resId));
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        filters.add(new LutFilter(bitmap));
        return filters;
    }

    public FilterOasisLUTRaw(Context context, InputStream in) {
        super(init(context, in));
    }

    static ArrayList<GPUImageFilter> init(Context context, InputStream in) {
        ArrayList<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
        // A null stream falls back to a plain GPUImageFilter, and a non-null stream is not closed here.
        if (in == null) {
            filters.add(new GPUImageFilter());
            return filters;
        }

        Bitmap bitmap = BitmapFactory.decodeStream(in);
        filters.add(new LutFilter(bitmap));
        return filters;
    }

    public void setIntensity(float intensity) {
        if (mLut != null) {
            mLut.setIntensity(intensity);
        }
    }

}
