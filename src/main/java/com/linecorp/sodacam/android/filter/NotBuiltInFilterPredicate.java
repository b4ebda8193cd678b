/*
 * Singleton predicate that is true for every filter whose type is not BUILT_IN;
 * makeAutoDownloadItems applies it before AutoDownloadableFilterPredicate. The Object overload
 * only casts its argument to FilterData and calls the typed check.
 */
package com.linecorp.sodacam.android.filter;

import com.linecorp.sodacam.android.filter.model.ContentType;
import com.linecorp.sodacam.android.filter.model.FilterData;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class NotBuiltInFilterPredicate extends Lambda implements Function1 {
    public static final NotBuiltInFilterPredicate INSTANCE = new NotBuiltInFilterPredicate();

    @Override
    public Object invoke(Object filterData) {
        return this.invoke((FilterData) filterData);
    }

    public final boolean invoke(@NotNull FilterData it) {
        return it.getType() != ContentType.BUILT_IN;
    }

    NotBuiltInFilterPredicate() {
        super(1);
    }
}
