/*
 * Background command behind FilterDataRepository.makeFilterList. It rebuilds the default list,
 * then the favorites, then prunes market ids; this order is needed because the later steps read
 * the default list. On success, onResult publishes getCurrentFilterList to the LiveData, and a
 * false result leaves it unset.
 */
package com.linecorp.sodacam.android.filter;

import androidx.lifecycle.MutableLiveData;

import com.linecorp.sodacam.android.utils.concurrent.AsyncCommand;

import org.jetbrains.annotations.Nullable;

public final class FilterListCommand implements AsyncCommand {
    final MutableLiveData resultLiveData;

    FilterListCommand(MutableLiveData resultLiveData) {
        this.resultLiveData = resultLiveData;
    }

    @Override
    public boolean executeExceptionSafely() {
        FilterDataRepository.INSTANCE.updateDefaultFilterList();
        FilterDataRepository.INSTANCE.updateFavoriteFilterList();
        FilterDataRepository.INSTANCE.removeMarketIdsIfNeeded();
        return true;
    }

    @Override
    public void onResult(boolean result, @Nullable Exception exception) {
        if (result) {
            this.resultLiveData.setValue(FilterDataRepository.INSTANCE.getCurrentFilterList());
        }
    }
}
