/*
 * Builds the ordered filter list the manager stores. The original filter always comes first, then
 * eight built-in LUT filters whose order depends on whether LocaleChecker reports Japan, and, when
 * DebugSettings reports debug, test filters read from a lut folder on storage. Each built-in
 * filter uses the same LUT for both cameras, the sharpen amount UNSHARPEN_088 and a strength from
 * FilterPowerDefaults. Its group id reuses the name string resource id, so the two filters of a
 * family share a group.
 */
package com.linecorp.sodacam.android.filter.model.factory;

import com.linecorp.sodacam.android.filter.model.FoodFilterLutTestModel;
import com.linecorp.sodacam.android.filter.model.FoodFilterModel;
import com.linecorp.sodacam.android.filter.model.FoodFilterModelType;
import com.linecorp.sodacam.android.utils.StoragePathUtils;
import com.linecorp.sodacam.android.utils.FilterPowerDefaults;
import com.linecorp.sodacam.android.SodaApplication;
import com.fendezo.soda.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.DebugSettings;
import unnamed.LocaleChecker;

public class FoodFilterModelFactory {

    /**
     * Sharpen amounts passed as unsharpenValue; the original filter uses none.
     */
    public static final float UNSHARPEN_000 = 0.0f;
    public static final float UNSHARPEN_088 = 0.7f;

    /**
     * Returns a new list on each call, with the original filter at index 0.
     */
    public ArrayList<FoodFilterModel> make() {

        final ArrayList<FoodFilterModel> foodFilterModelArrayList = new ArrayList<>();
        final FoodFilterModel orFilter = makeOrFilter();

        foodFilterModelArrayList.add(orFilter);

        // The same eight models are built either way; only the order of the vivid and fancy pairs
        // differs.
        if (LocaleChecker.isJapan(SodaApplication.getContext(), false)) {
            foodFilterModelArrayList.addAll(makeJpFilters());
        } else {
            foodFilterModelArrayList.addAll(makeKoFilters());
        }

        // Test filters are appended after the built-in ones, so they end the list.
        if (DebugSettings.isDebug()) {
            //test lut창에서 테스트용 lut로 가능하게 테스트코드

            foodFilterModelArrayList.addAll(makeLutTestFilters());
        }
        return foodFilterModelArrayList;
    }

    /**
     * Strength 0.3 and group 0; the editing-strength argument is ignored by the constructor.
     */
    private FoodFilterModel makeOrFilter() {
        return new FoodFilterModel(FoodFilterModelType.FILTER_TYPE_OR_FILTER, "asset://lut/or.dat", "asset://lut/or.dat", UNSHARPEN_000,
                R.drawable.filter_thumbnail_or, R.string.camera_filter_original, R.string.filter_icon_OR, 0.3f, 0.3f, 0, "");
    }

    /**
     * Read once per builder call below, so all eight built-in filters in a list start with one
     * strength value.
     */
    private float getDefaultValue() {
        return FilterPowerDefaults.getDefaultPower();
    }

    /**
     * Order: crystal, milk, vivid, fancy, two variants each, with identical front and back asset
     * paths.
     */
    private ArrayList<FoodFilterModel> makeKoFilters() {
        final ArrayList<FoodFilterModel> filters = new ArrayList<>();
        float defaultValue = getDefaultValue();
        filters.add(new FoodFilterModel(FoodFilterModelType.FILTER_C1, "asset://lut/c1.dat", "asset://lut/c1.dat", UNSHARPEN_088,
                R.drawable.filter_thumbnail_c_1, R.string.camera_filter_crystal, R.string.filter_icon_C1, defaultValue, defaultValue, R.string.camera_filter_crystal, ""));
        filters.add(new FoodFilterModel(FoodFilterModelType.FILTER_C2, "asset://lut/c2.dat", "asset://lut/c2.dat", UNSHARPEN_088,
                R.drawable.filter_thumbnail_c_2, R.string.camera_filter_crystal, R.string.filter_icon_C2, defaultValue, defaultValue, R.string.camera_filter_crystal, ""));

        filters.add(new FoodFilterModel(FoodFilterModelType.FILTER_M1, "asset://lut/m1.dat", "asset://lut/m1.dat", UNSHARPEN_088,
                R.drawable.filter_thumbnail_m_1, R.string.camera_filter_milk, R.string.filter_icon_M1, defaultValue, defaultValue, R.string.camera_filter_milk, ""));
        filters.add(new FoodFilterModel(FoodFilterModelType.FILTER_M2, "asset://lut/m2.dat", "asset://lut/m2.dat", UNSHARPEN_088,
                R.drawable.filter_thumbnail_m_2, R.string.camera_filter_milk, R.string.filter_icon_M2, defaultValue, defaultValue, R.string.camera_filter_milk, ""));

        filters.add(new FoodFilterModel(FoodFilterModelType.FILTER_V1, "asset://lut/v1.dat", "asset://lut/v1.dat", UNSHARPEN_088,
                R.drawable.filter_thumbnail_v_1, R.string.camera_filter_vivid, R.string.filter_icon_V1, defaultValue, defaultValue, R.string.camera_filter_vivid, ""));
        filters.add(new FoodFilterModel(FoodFilterModelType.FILTER_V2, "asset://lut/v2.dat", "asset://lut/v2.dat", UNSHARPEN_088,
                R.drawable.filter_thumbnail_v_2, R.string.camera_filter_vivid, R.string.filter_icon_V2, defaultValue, defaultValue, R.string.camera_filter_vivid, ""));

        filters.add(new FoodFilterModel(FoodFilterModelType.FILTER_F1, "asset://lut/f1.dat", "asset://lut/f1.dat", UNSHARPEN_088,
                R.drawable.filter_thumbnail_f_1, R.string.camera_filter_fancy, R.string.filter_icon_F1, defaultValue, defaultValue, R.string.camera_filter_fancy, ""));
        filters.add(new FoodFilterModel(FoodFilterModelType.FILTER_F2, "asset://lut/f2.dat", "asset://lut/f2.dat", UNSHARPEN_088,
                R.drawable.filter_thumbnail_f_2, R.string.camera_filter_fancy, R.string.filter_icon_F2, defaultValue, defaultValue, R.string.camera_filter_fancy, ""));
        return filters;
    }

    /**
     * Same models as makeKoFilters, with the fancy pair placed before the vivid pair.
     */
    private ArrayList<FoodFilterModel> makeJpFilters() {
        final ArrayList<FoodFilterModel> filters = new ArrayList<>();
        float defaultValue = getDefaultValue();

        filters.add(new FoodFilterModel(FoodFilterModelType.FILTER_C1, "asset://lut/c1.dat", "asset://lut/c1.dat", UNSHARPEN_088,
                R.drawable.filter_thumbnail_c_1, R.string.camera_filter_crystal, R.string.filter_icon_C1, defaultValue, defaultValue, R.string.camera_filter_crystal, ""));
        filters.add(new FoodFilterModel(FoodFilterModelType.FILTER_C2, "asset://lut/c2.dat", "asset://lut/c2.dat", UNSHARPEN_088,
                R.drawable.filter_thumbnail_c_2, R.string.camera_filter_crystal, R.string.filter_icon_C2, defaultValue, defaultValue, R.string.camera_filter_crystal, ""));

        filters.add(new FoodFilterModel(FoodFilterModelType.FILTER_M1, "asset://lut/m1.dat", "asset://lut/m1.dat", UNSHARPEN_088,
                R.drawable.filter_thumbnail_m_1, R.string.camera_filter_milk, R.string.filter_icon_M1, defaultValue, defaultValue, R.string.camera_filter_milk, ""));
        filters.add(new FoodFilterModel(FoodFilterModelType.FILTER_M2, "asset://lut/m2.dat", "asset://lut/m2.dat", UNSHARPEN_088,
                R.drawable.filter_thumbnail_m_2, R.string.camera_filter_milk, R.string.filter_icon_M2, defaultValue, defaultValue, R.string.camera_filter_milk, ""));

        filters.add(new FoodFilterModel(FoodFilterModelType.FILTER_F1, "asset://lut/f1.dat", "asset://lut/f1.dat", UNSHARPEN_088,
                R.drawable.filter_thumbnail_f_1, R.string.camera_filter_fancy, R.string.filter_icon_F1, defaultValue, defaultValue, R.string.camera_filter_fancy, ""));
        filters.add(new FoodFilterModel(FoodFilterModelType.FILTER_F2, "asset://lut/f2.dat", "asset://lut/f2.dat", UNSHARPEN_088,
                R.drawable.filter_thumbnail_f_2, R.string.camera_filter_fancy, R.string.filter_icon_F2, defaultValue, defaultValue, R.string.camera_filter_fancy, ""));

        filters.add(new FoodFilterModel(FoodFilterModelType.FILTER_V1, "asset://lut/v1.dat", "asset://lut/v1.dat", UNSHARPEN_088,
                R.drawable.filter_thumbnail_v_1, R.string.camera_filter_vivid, R.string.filter_icon_V1, defaultValue, defaultValue, R.string.camera_filter_vivid, ""));
        filters.add(new FoodFilterModel(FoodFilterModelType.FILTER_V2, "asset://lut/v2.dat", "asset://lut/v2.dat", UNSHARPEN_088,
                R.drawable.filter_thumbnail_v_2, R.string.camera_filter_vivid, R.string.filter_icon_V2, defaultValue, defaultValue, R.string.camera_filter_vivid, ""));
        return filters;
    }

    /**
     * Turns files in the storage lut folder into test models keyed by the part of the name before
     * the first underscore. The map finds a model already made for a base name, while the list
     * keeps first-seen order; both hold the same objects, so a later path update shows in the
     * returned list. A missing folder gives an empty list.
     */
    private ArrayList<FoodFilterModel> makeLutTestFilters() {
        final ArrayList<FoodFilterModel> list = new ArrayList<>();

        //base name filter map;
        HashMap<String, FoodFilterLutTestModel> map = new HashMap<>();
        String testFolderName = "lut";
        try {
            String lutDirPath = StoragePathUtils.getStorageDir() + File.separator + testFolderName;
            File dir = new File(lutDirPath);
            if (dir.exists()) {
                // listFiles gives no guaranteed order, so which file creates a model and which one
                // updates it can vary.
                File[] files = dir.listFiles();

                for (int i = 0; i < files.length; i++) {
                    String filename = files[i].getName();
                    String filePath = files[i].getAbsolutePath();

                    // The name is cut at its first dot and split at its first underscore:
                    // "warm_back.dat" gives base "warm" and type "back", and "warm_x_back.dat"
                    // gives base "warm" and type "x_back". A name without a dot or an underscore
                    // makes substring throw, and the catch below then ends the scan, keeping the
                    // models made so far.
                    filename = filename.substring(0, filename.indexOf("."));
                    String baseFileName = filename.substring(0, filename.indexOf("_"));
                    String type = filename.substring(filename.indexOf("_") + 1);


                    //if base file name already existed
                    if (map.containsKey(baseFileName)) {
                        FoodFilterLutTestModel foodFilterLutTestModel = map.get(baseFileName);

                        //이미 모델 생성해놓고, 하나의 정보만 부족할시에 업데이트시키는 법
                        if ("back".equalsIgnoreCase(type)) {
                            foodFilterLutTestModel.lutBackFilePath = filePath;
                        } else {
                            foodFilterLutTestModel.lutFrontFilePath = filePath;
                        }
                    } //else create base file name
                    else {


                        // The first file for a base name fills both paths, so a lone
                        // "warm_front.dat" serves both cameras until a "warm_back.dat" replaces
                        // the back path. Every test model gets id 9999, a fixed thumbnail, the
                        // fancy group, and the base name as both display and icon name.
                        FoodFilterLutTestModel foodFilterLutTestModel = new FoodFilterLutTestModel(FoodFilterModelType.FILTER_TYPE_LUT_TEST
                                , UNSHARPEN_088, R.drawable.fx_list_romantic_01, baseFileName, baseFileName, filePath, filePath, R.string.camera_filter_fancy);

                        map.put(baseFileName, foodFilterLutTestModel);
                        list.add(foodFilterLutTestModel);

                    }
                }
            }
        } catch (Exception e) {

        }
        return list;
    }


}
