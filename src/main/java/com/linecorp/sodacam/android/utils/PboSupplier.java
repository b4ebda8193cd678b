/*
 * Zero-argument Kotlin lambda (arity 0 is passed to Lambda) that reads the pbo type from the
 * DeviceInfoPrefs singleton on every invoke and throws if getInstance returns null.
 */
package com.linecorp.sodacam.android.utils;

import unnamed.DeviceInfoPrefs;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PboSupplier extends Lambda implements Function0 {
    public static final PboSupplier INSTANCE = new PboSupplier();

    PboSupplier() {
        super(0);
    }


    @Override
    public Object invoke() {
        DeviceInfoPrefs instance = DeviceInfoPrefs.getInstance();
        Intrinsics.checkNotNullExpressionValue(instance, "DeviceInfoPreference.instance()");
        return instance.getPboType();
    }
}
