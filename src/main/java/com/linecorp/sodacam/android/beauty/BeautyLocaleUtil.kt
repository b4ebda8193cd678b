/*
 * Chooses the beauty locale. The China build flavor maps to China; otherwise the app context is
 * checked against a fixed list of regions.
 */
package com.linecorp.sodacam.android.beauty

import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.infra.flavor.Flavors
import com.fendezo.common.beauty.BeautyManager.Locale

import unnamed.LocaleChecker
import unnamed.ServiceType

object BeautyLocaleUtil {
    /**
     * Recomputed on every read because the getter caches nothing; the checks run in order, the
     * first match wins, and DEFAULT is used when none match.
     */
    @JvmStatic
    val beautyLocale: Locale
        get() {
            // The build flavor is checked before any device locale.
            if (Flavors.CHINA == ServiceType.flavor) {
                return Locale.CHINA
            }

            return if (LocaleChecker.isKorea(SodaApplication.getContext())) {
                Locale.KOREA
            } else if (LocaleChecker.isJapan(SodaApplication.getContext())) {
                Locale.JAPAN
            } else if (LocaleChecker.isVietnamese(SodaApplication.getContext())) {
                Locale.VIETNAM
            } else if (LocaleChecker.isIndonesia(SodaApplication.getContext())) {
                Locale.INDONESIA
            } else if (LocaleChecker.isThailand(SodaApplication.getContext())) {
                Locale.THAI
            } else if (LocaleChecker.isIndia(SodaApplication.getContext())) {
                Locale.INDIA
            } else if (LocaleChecker.isUnitedStates(SodaApplication.getContext())) {
                Locale.US
            } else {
                Locale.DEFAULT // default locale
            }
        }
}
