/*
 * Pairs one BeautyType with a mutable power value, so each beauty setting can carry its own
 * strength. Title, icons and prefs key all come from the wrapped type. Equality and hashing look
 * only at the type, so list lookups find an item by type whatever its power.
 */
package com.linecorp.sodacam.android.beauty;

import unnamed.AppUtils;

public class BeautyItem {

    private BeautyType beautyType;
    /**
     * Only the one-argument constructor keeps this initial value. The other two constructors
     * overwrite it.
     */
    private float power = AppUtils.getCountryFactor();

    public BeautyItem(BeautyType beautyType, float power) {
        this.beautyType = beautyType;
        this.power = power;
    }


    public BeautyItem(BeautyType beautyType) {
        this.beautyType = beautyType;
    }


    /**
     * Copy constructor. Both fields are copied, but the BeautyType is shared because enum
     * constants are singletons.
     */
    public BeautyItem(BeautyItem beautyItem) {
        this.beautyType = beautyItem.beautyType;
        this.power = beautyItem.power;
    }

    public String getBeautyTitle(){
        return beautyType.getBeautyTitle();
    }

    public BeautyType getBeautyType(){
        return beautyType;
    }

    public int getIconDefaultResId() {
        return beautyType.getIconDefaultResId();
    }

    public int getIconSelectedResId() {
        return beautyType.getIconSelectedResId();
    }

    /**
     * Finds the index of this item's type in BeautyType declaration order by scanning values().
     * For example, CHIN gives 2. A null type matches nothing and falls through to 0, the same
     * result as All.
     */
    public int getPosition() {
        int position = 0;
        for (BeautyType item : BeautyType.values()) {
            if (item == beautyType) {
                return position;
            }
            position++;
        }
        return 0;
    }

    public float getPower() {
        return power;
    }

    public void setPower(float power) {
        this.power = power;
    }

    public String getPrefsKey() {
        return beautyType.getPrefsKey();
    }

    public int getWhiteIconDefaultResId() {
        return beautyType.getWhiteThemeIconWhiteDefaultResId();
    }

    /**
     * Power is deliberately ignored here. Two items with the same type but different strengths are
     * equal, which the adapter relies on when it calls contains and remove.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o){
            return true;
        }
        if (o == null || BeautyItem.class != o.getClass()) {
            return false;
        }

        BeautyItem that = (BeautyItem) o;

        return beautyType == that.beautyType;
    }

    @Override
    public int hashCode() {
        return beautyType != null ? beautyType.hashCode() : 0;
    }
}
