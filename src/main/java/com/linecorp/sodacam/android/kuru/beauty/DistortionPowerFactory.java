/*
 * Picks the distortion manager for the device: the China one when the stored region is China,
 * otherwise the Japan one for a Japan locale, otherwise the Korea one.
 */
package com.linecorp.sodacam.android.kuru.beauty;

import org.jetbrains.annotations.NotNull;

import com.linecorp.sodacam.android.SodaApplication;
import unnamed.LocaleChecker;
import unnamed.Region;
import unnamed.RegionHolder;

public final class DistortionPowerFactory {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        @NotNull
        public final DistortionPowerManager getDistortionPower() {
            if (Region.CHINA == RegionHolder.region) {
                // A new manager is returned on each call, so its render config must still be set
                // on it.
                return new DistortionPowerChinaManager();
            } else if (LocaleChecker.isJapan(SodaApplication.getContext(), false)) {
                return new DistortionPowerJapanManager();
            } else {
                return new DistortionPowerKoreaManager();
            }
        }
    }
}
