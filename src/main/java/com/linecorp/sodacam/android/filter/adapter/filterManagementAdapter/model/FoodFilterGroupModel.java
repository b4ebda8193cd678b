/*
 * Holds one group: a display name, its entries in insertion order, and a group type that starts as
 * Filter and changes only through the setter. The name stays null until it is set. The entry
 * getter returns the live list, so changes made through it or through add are shared.
 */
package com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.model;

import java.util.ArrayList;

public class FoodFilterGroupModel{
    private String groupName;
    private ArrayList<FoodFilterManagementModel> foodFilterModelArrayList;
    private FoodFilterGroupType foodFilterGroupType;

    public FoodFilterGroupModel() {
        this.foodFilterModelArrayList = new ArrayList<>();
        this.foodFilterGroupType = FoodFilterGroupType.Filter;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setFoodFilterGroupType(FoodFilterGroupType foodFilterGroupType) {
        this.foodFilterGroupType = foodFilterGroupType;
    }

    public FoodFilterGroupType getFoodFilterGroupType() {
        return foodFilterGroupType;
    }

    public void add(FoodFilterManagementModel foodFilterModel) {
        foodFilterModelArrayList.add(foodFilterModel);
    }

    public String getGroupName() {
        return groupName;
    }

    public ArrayList<FoodFilterManagementModel> getFoodFilterModelArrayList() {
        return foodFilterModelArrayList;
    }
}
