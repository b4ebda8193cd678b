// Stand-in for the NAVER ads SDK's AdvertisingProperties (the SDK is not served): the device's advertising id
// and whether ad tracking is limited.
package com.naver.ads.properties

data class AdvertisingProperties(
    val advertisingId: String?,
    val isLimitAdTracking: Boolean,
)
