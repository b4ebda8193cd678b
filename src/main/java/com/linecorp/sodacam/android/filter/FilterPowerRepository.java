/*
 * Resolves and records a power value for each filter, in one of two modes fixed at construction.
 * On the edit screen, powers live only in two in-memory maps keyed by filter id, one per isFront
 * value, each filled on first read from the filter's default power. Elsewhere, reads and saves go
 * through the FilterPowerStore singleton. Every read also writes its result back onto the filter
 * model through setPower.
 */
package com.linecorp.sodacam.android.filter;

import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import unnamed.FilterPowerStore;

public final class FilterPowerRepository {
    private final boolean isEditScreen;
    @NotNull
    private final Map<Integer, Float> editFilterPowerByFilterIdFront;
    @NotNull
    private final Map<Integer, Float> editFilterPowerByFilterIdBack;

    public FilterPowerRepository(boolean isEditScreen) {
        this.isEditScreen = isEditScreen;
        this.editFilterPowerByFilterIdFront = new HashMap();
        this.editFilterPowerByFilterIdBack = new HashMap();
    }

    private final Map<Integer, Float> getEditPowerMap(boolean isFront) {
        return isFront ? this.editFilterPowerByFilterIdFront : this.editFilterPowerByFilterIdBack;
    }

    /**
     * After clearing, the next edit-screen read fills the entry again from the filter's default
     * power.
     */
    public final void clearPowerMap() {
        this.editFilterPowerByFilterIdBack.clear();
        this.editFilterPowerByFilterIdFront.clear();
    }

    /**
     * In edit mode isDslr is ignored; on a map miss the default is cached, so later reads return
     * the stored value instead of the default.
     */
    public final float getPower(@NotNull SodaFilterListModel filter, boolean isFront,boolean isDslr) {
        float resultPower;
        if (this.isEditScreen) {
            Map<Integer, Float> powerMap = this.getEditPowerMap(isFront);
            if (powerMap.containsKey(filter.getId())) {
                Object storedPower = powerMap.get(filter.getId());
                resultPower = ((Number)storedPower).floatValue();
            } else {
                resultPower = filter.lutFilterModel.getDefaultFilterPower(isFront);
                setPower(filter,isFront,resultPower);
            }
        } else {
            // The store is queried on every call; setPower here only updates the filter, because
            // the maps are used only in edit mode.
            resultPower = FilterPowerStore.getInstance().getFilterPower(filter.lutFilterModel,isFront,isDslr);
            setPower(filter,isFront,resultPower);

        }
        return resultPower;
    }

    /**
     * Does nothing on the edit screen; otherwise persists whatever power was last set on the
     * filter.
     */
    public final void savePower(@NotNull SodaFilterListModel filter, boolean isFront,boolean isDslr) {
        if (!this.isEditScreen) {
            FilterPowerStore.getInstance().saveFilterPower(filter.lutFilterModel, filter.getPower(), isFront,isDslr);
        }
    }

    public final void setPower(@NotNull SodaFilterListModel filter, boolean isFront, float power) {
        filter.setPower(power);
        if (this.isEditScreen) {
            getEditPowerMap(isFront).put(filter.getId(), filter.getPower());
        }
    }
}
