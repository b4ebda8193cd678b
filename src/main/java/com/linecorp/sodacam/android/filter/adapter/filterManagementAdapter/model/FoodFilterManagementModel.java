/*
 * Pairs an entry kind with the filter it refers to; both fields are public and the group builder
 * sets them directly. The no-argument form defaults to Filter and the catalogue's original filter,
 * which is the filter a favorites dividing line keeps.
 */
package com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.model;

import com.linecorp.sodacam.android.filter.model.LutFilterModel;
import com.linecorp.sodacam.android.filter.model.LutFilterModelManager;

public class FoodFilterManagementModel {
    public FoodFilterManagementModelType foodFilterManagementModelType;
    public LutFilterModel filterType;

    public FoodFilterManagementModel() {
        this.foodFilterManagementModelType = FoodFilterManagementModelType.Filter;
        this.filterType = LutFilterModelManager.INSTANCE.getOriginalFilter();
    }

    public FoodFilterManagementModel(FoodFilterManagementModelType foodFilterManagementModelType, LutFilterModel filterType) {
        this.foodFilterManagementModelType = foodFilterManagementModelType;
        this.filterType = filterType;
    }

    public enum FoodFilterManagementModelType {
        Filter,
        Favorite,
        DividingLine
    }
}
