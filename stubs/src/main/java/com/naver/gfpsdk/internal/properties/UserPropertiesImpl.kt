// Stand-in for the GFP SDK's user properties value (the SDK is not served): it holds what the builders
// set; a cookie without a value is left out.
package com.naver.gfpsdk.internal.properties

import com.naver.ads.util.UserAgentFactory
import com.naver.gfpsdk.GenderType
import com.naver.gfpsdk.properties.UserProperties

data class UserPropertiesImpl(
    override val id: String?,
    override val gender: GenderType?,
    override val yob: Int?,
    override val country: String?,
    override val language: String?,
    override val cookies: Map<String, String>,
    override val userAgentFactory: UserAgentFactory,
    override val customParameter: Map<String, String>,
    override val tagForChildDirectedTreatment: Boolean?,
    override val tagForUnderAgeOfConsent: Boolean?,
    override val abt: String?,
    override val contentId: String?,
    override val disableAdId: Boolean,
) : UserProperties {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun create(
            id: String? = null,
            gender: GenderType? = null,
            yob: Int? = null,
            country: String? = null,
            language: String? = null,
            cookies: Map<String, String?> = emptyMap(),
            userAgentFactory: UserAgentFactory = UserAgentFactory.DEFAULT,
            customParameter: Map<String, String> = emptyMap(),
            tagForChildDirectedTreatment: Boolean? = null,
            tagForUnderAgeOfConsent: Boolean? = null,
            abt: String? = null,
            contentId: String? = null,
            disableAdId: Boolean = false,
        ): UserProperties = UserPropertiesImpl(
            id, gender, yob, country, language,
            cookies.filterValues { it != null }.mapValues { it.value!! },
            userAgentFactory, customParameter.toMap(), tagForChildDirectedTreatment, tagForUnderAgeOfConsent,
            abt, contentId, disableAdId
        )
    }
}
