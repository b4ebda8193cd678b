package com.naver.gfpsdk.properties

import com.naver.ads.util.UserAgentFactory
import com.naver.gfpsdk.GenderType

/**
 * The user information that GfpSdk hands out: id, year of birth, country, language, cookies, custom
 * parameters, the child-directed and under-age-of-consent tags, the A/B test key and content id.
 * [buildUpon] gives a builder seeded with these values.
 */
interface UserProperties {
    val id: String?
    val gender: GenderType?
    val yob: Int?
    val country: String?
    val language: String?
    val cookies: Map<String, String>
    val userAgentFactory: UserAgentFactory
    val customParameter: Map<String, String>
    val tagForChildDirectedTreatment: Boolean?
    val tagForUnderAgeOfConsent: Boolean?
    val abt: String?
    val contentId: String?
    val disableAdId: Boolean

    fun buildUpon(): UserPropertiesBuilder = UserPropertiesBuilder(this)
}
