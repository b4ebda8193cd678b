// Stand-in for the NAVER ads SDK's NasConsentFlags (the SDK is not served): keeps the consent tags that the
// project's property builders cache; it holds no IAB consent strings, so those read null.
package com.naver.ads.persistence

object NasConsentFlags {

    private var cachedTagForChildDirectedTreatment: Boolean? = null
    private var cachedTagForUnderAgeOfConsent: Boolean? = null
    private var cachedLimitedIdTracking: Boolean? = null

    @JvmStatic
    fun setCachedTagForChildDirectedTreatment(value: Boolean?) {
        cachedTagForChildDirectedTreatment = value
    }

    @JvmStatic
    fun getCachedTagForChildDirectedTreatment(): Boolean? = cachedTagForChildDirectedTreatment

    @JvmStatic
    fun setCachedTagForUnderAgeOfConsent(value: Boolean?) {
        cachedTagForUnderAgeOfConsent = value
    }

    @JvmStatic
    fun getCachedTagForUnderAgeOfConsent(): Boolean? = cachedTagForUnderAgeOfConsent

    @JvmStatic
    fun setCachedLimitedIdTracking(value: Boolean?) {
        cachedLimitedIdTracking = value
    }

    @JvmStatic
    fun isChildDirected(): Boolean = cachedTagForChildDirectedTreatment == true

    @JvmStatic
    fun getUsPrivacyString(): String? = null

    @JvmStatic
    fun getTcfTcString(): String? = null
}
