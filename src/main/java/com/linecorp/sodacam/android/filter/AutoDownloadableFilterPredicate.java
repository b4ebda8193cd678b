/*
 * Decides whether a filter should be downloaded automatically, based on its stored status from
 * FilterDataRepository. It is a singleton Function1 that makeAutoDownloadItems applies after
 * NotBuiltInFilterPredicate; the Object overload only casts its argument and calls the typed
 * invoke.
 */
package com.linecorp.sodacam.android.filter;

import com.linecorp.sodacam.android.filter.model.DownloadType;
import com.linecorp.sodacam.android.filter.model.FilterData;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

import unnamed.FilterStatusInfo;
import com.linecorp.sodacam.android.database.entity.ReadyStatus;

final class AutoDownloadableFilterPredicate extends Lambda implements Function1 {
    public static final AutoDownloadableFilterPredicate INSTANCE = new AutoDownloadableFilterPredicate();

    @Override
    public Object invoke(Object filterData) {
        return this.invoke((FilterData) filterData);
    }

    public final boolean invoke(@NotNull FilterData it) {
        FilterStatusInfo status = FilterDataRepository.INSTANCE.getFilterStatusInfo(it);
        DownloadType downloadType = it.getDownloadType();
        DownloadType autoType = DownloadType.AUTO;

        boolean result = false;

        if (downloadType == autoType) {
            ReadyStatus readyStatus;

            // A missing status, or a status without a ready status, counts as None, so an AUTO
            // filter that has never been stored qualifies.
            if (status == null || (readyStatus = status.getReadyStatus()) == null) {
                readyStatus = ReadyStatus.None.INSTANCE;
            }

            if (readyStatus.isNoneOrFailedOrOutdated()) {
                return true;
            }
        }


        // Reached for every download type: any filter also qualifies when its stored status is
        // Failed or Outdated, while a null status never does here.
        if ((status == null || status.getReadyStatus() == null) ? false : status.getReadyStatus().isFailedOrOutdated()) {
            result = true;
        }

        return result;


    }


    AutoDownloadableFilterPredicate() {
        super(1);
    }
}
