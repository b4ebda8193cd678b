/*
 * Describes a debug filter whose LUT files live on device storage, storing their paths and a plain
 * display and icon name.
 */
package com.linecorp.sodacam.android.filter.model;

public class FoodFilterLutTestModel extends FoodFilterModel {

    public String lutBackFilePath;
    public String lutFrontFilePath;
    public String dispalyName;
    public String iconName;

    public FoodFilterLutTestModel(int id, float unsharpenValue, int filterThumbId, String dispalyName, String iconName, String lutBackFilePath,
                                  String lutFrontFilePath, int filterGroupId) {
        // Built-in LUT paths are empty and all resource ids are 0, so the parent's resource-based
        // getters would have nothing to resolve; the two overrides below return the stored names
        // instead.
        super(id, "", "", unsharpenValue, 0, 0, 0, 1.0f, 1.0f, filterGroupId, "");
        this.lutBackFilePath = lutBackFilePath;
        this.lutFrontFilePath = lutFrontFilePath;
        this.dispalyName = dispalyName;
        this.iconName = iconName;
    }

    @Override
    public String getDisplayName() {
        return dispalyName;
    }

    @Override
    public String getIconName() {
        return iconName;
    }
}
