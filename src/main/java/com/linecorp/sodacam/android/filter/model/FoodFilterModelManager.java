/*
 * Keeps the process-wide list of filter models and turns a model into a renderable filter group.
 * make() must run first: until it does, the list is empty, lookups fall back to a no-filter model
 * that is then null, and getNoFilter finds nothing to cache. createFilterForType picks the LUT
 * stream by camera side, opening storage files for debug test models and asset files otherwise,
 * and builds FilterOasisLUTRaw through its (Context, InputStream) constructor.
 */
package com.linecorp.sodacam.android.filter.model;

import android.content.Context;

import com.linecorp.kuru.utils.AssetHelper;
import com.linecorp.sodacam.android.filter.engine.oasis.filter.FilterOasisGroup;
import com.linecorp.sodacam.android.filter.engine.oasis.filter.food.FilterOasisBlankFilter;
import com.linecorp.sodacam.android.filter.engine.oasis.filter.food.FilterOasisLUTRaw;
import com.linecorp.sodacam.android.filter.model.factory.FoodFilterModelFactory;
import com.linecorp.sodacam.android.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import unnamed.TaggedLogger;
import unnamed.LoggerFactory;

public enum FoodFilterModelManager {

    INSTANCE;
    private static final TaggedLogger LOG = LoggerFactory.logger;

    private FoodFilterModelFactory foodFilterModelFactory;
    private FoodFilterModel noFoodFilterModel;

    private ArrayList<FoodFilterModel> foodFilterModelArrayList = new ArrayList<>();

    private FoodFilterModelFactory getFoodFilterModelFactory() {
        if (foodFilterModelFactory == null) {
            foodFilterModelFactory = new FoodFilterModelFactory();
        }
        return foodFilterModelFactory;
    }

    /**
     * Returns the stored list itself, so callers that change it change what fromId and getNoFilter
     * search.
     */
    public final ArrayList<FoodFilterModel> getFilters() {
        return foodFilterModelArrayList;
    }

    public final void make() {
        // Replaces the list reference rather than refilling it, so a list obtained from getFilters
        // earlier keeps the old models.
        foodFilterModelArrayList = getFoodFilterModelFactory().make();
    }

    /**
     * Finds the first model whose id is the original-filter id 0 and caches it; a miss leaves the
     * cache null, so the search runs again on the next call.
     */
    public final FoodFilterModel getNoFilter() {
        if (noFoodFilterModel == null) {
            for (FoodFilterModel foodFilterModel : foodFilterModelArrayList) {
                if (foodFilterModel.id == FoodFilterModelType.FILTER_TYPE_OR_FILTER) {
                    noFoodFilterModel = foodFilterModel;
                    break;
                }
            }


        }
        return noFoodFilterModel;
    }

    /**
     * Linear search returning the first match; all debug test models share one id, so only the
     * first of them is found this way, and an unknown id yields the no-filter model.
     */
    public final FoodFilterModel fromId(int id) {
        for (FoodFilterModel foodFilterModel : foodFilterModelArrayList) {
            if (foodFilterModel.id == id) {
                return foodFilterModel;
            }
        }
        return getNoFilter();
    }

    public static FilterOasisGroup createFilterForType(Context context, FoodFilterModel foodFilterModel, boolean isFront) {
        FilterOasisGroup item = null;

        // Id 0 gets a blank filter without reading any LUT.
        if (foodFilterModel.id == FoodFilterModelType.FILTER_TYPE_OR_FILTER) {
            item = new FilterOasisBlankFilter();
        } else if (foodFilterModel.id == FoodFilterModelType.FILTER_TYPE_LUT_TEST) {
            //전면/후면 lut 2개가 필요하기에
            Class<?>[] paramsArgsTypes = {Context.class, InputStream.class};
            InputStream inputStream = null;
            try {
                // A model that carries the test id but is not a FoodFilterLutTestModel makes this
                // cast throw ClassCastException, which the catch below turns into a null result.
                FoodFilterLutTestModel foodFilterLutTestModel = (FoodFilterLutTestModel) foodFilterModel;
                if (foodFilterLutTestModel == null) {
                    return null;
                }

                String path = null;
                if (isFront) {
                    path = foodFilterLutTestModel.lutFrontFilePath;
                } else {
                    path = foodFilterLutTestModel.lutBackFilePath;
                }

                File file = new File(path);
                // For test models built by the factory the fallback paths are empty strings, so
                // when the storage file is missing the filter is built with a null stream.
                if (file.exists()) {
                    inputStream = new FileInputStream(path);

                    item = FilterOasisLUTRaw.class.getConstructor(paramsArgsTypes).newInstance(context, inputStream);
                } else {
                    //file이 없다면, 내장된 defalut lut로...
                    if (isFront) {
                        path = foodFilterLutTestModel.frontLut;
                    } else {
                        path = foodFilterLutTestModel.backLut;
                    }
                    // An "asset://" LUT is read from the app's assets; an empty one gives the plain filter.
                    if (path.startsWith(AssetHelper.ASSET_PREFIX)) {
                        inputStream = context.getAssets().open(AssetHelper.getAssetPath(path));
                    }

                    item = FilterOasisLUTRaw.class.getConstructor(paramsArgsTypes).newInstance(context, inputStream);
                }
            } catch (Exception e) {
                // Any failure, such as a missing constructor or an unreadable file, is logged and
                // yields null instead of a filter.
                LOG.error(e);
                return null;
            } finally {
                // Runs on every exit path, so the stream is closed whether construction succeeded
                // or failed.
                FileUtils.closeQuietly(inputStream);
            }

        } else {
            try {
                // The LUT is an "asset://" path, read as a stream as the test branch does; an empty one gives the plain filter.
                String lut = (isFront) ? foodFilterModel.frontLut : foodFilterModel.backLut;
                InputStream inputStream = lut.startsWith(AssetHelper.ASSET_PREFIX) ? context.getAssets().open(AssetHelper.getAssetPath(lut)) : null;
                item = FilterOasisLUTRaw.class.getConstructor(Context.class, InputStream.class).newInstance(context, inputStream);
                FileUtils.closeQuietly(inputStream);
            } catch (Exception e) {
                LOG.error(e);
                return null;
            }
        }

        return item;
    }

}
