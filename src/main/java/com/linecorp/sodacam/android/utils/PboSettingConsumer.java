/*
 * Receives a ToggleState, throws if it is null, and stores it through
 * PboSettingManager.setPendingPboSetting along with the PboSettingManager singleton. One shared
 * stateless instance serves all callers.
 */
package com.linecorp.sodacam.android.utils;

import unnamed.ThrowingConsumer;
import unnamed.ToggleState;
import kotlin.jvm.internal.Intrinsics;

final class PboSettingConsumer<T> implements ThrowingConsumer {
    public static final PboSettingConsumer INSTANCE = new PboSettingConsumer<>();

    @Override
    public void accept(Object t) {
        ToggleState pboSettingMode = (ToggleState) t;
        PboSettingManager pboSettingManager = PboSettingManager.INSTANCE;
        Intrinsics.checkNotNullExpressionValue(pboSettingMode, "pboSettingMode");
        PboSettingManager.setPendingPboSetting(pboSettingManager, pboSettingMode);
    }
}
