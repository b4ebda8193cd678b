/*
 * Reports whether the device passes none of seven DeviceLevelHelper checks, working out the
 * combined answer once and reusing it on every later call.
 */
package com.linecorp.sodacam.android.camera.utils;

import unnamed.DeviceLevelHelper;

public class DeviceRestrictions {

    // Cached result of the device checks
    private static Boolean restricted;

    public static boolean isNotRestricted() {
        // A null field means the answer is not yet known; the || chain stops at the first check
        // that returns true.
        if (restricted == null) {
            restricted = (DeviceLevelHelper.isFirstRestrictedDevice()) || (DeviceLevelHelper.isSecondRestrictedDevice()) || (
                    DeviceLevelHelper.isThirdRestrictedDevice()) || (DeviceLevelHelper.isFourthRestrictedDevice()) || (
                    DeviceLevelHelper.isFifthRestrictedDevice()) || (DeviceLevelHelper.isSixthRestrictedDevice()) || (
                    DeviceLevelHelper.isSeventhRestrictedDevice());
        }
        return !restricted;
    }
}
