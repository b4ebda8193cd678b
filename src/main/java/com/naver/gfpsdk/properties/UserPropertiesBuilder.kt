package com.naver.gfpsdk.properties

import com.naver.ads.persistence.NasConsentFlags
import com.naver.ads.util.UserAgentFactory
import com.naver.gfpsdk.GenderType
import com.naver.gfpsdk.internal.properties.UserPropertiesImpl

/**
 * [UserPropertiesBuilder] is a builder-pattern class that makes it easy to create a [UserProperties] object having a large number of properties.
 */
class UserPropertiesBuilder(
    properties: UserProperties
) {
    private var id: String? = properties.id
    private var gender: GenderType? = properties.gender
    private var yob: Int? = properties.yob
    private var country: String? = properties.country
    private var language: String? = properties.language
    /**
     * The maps are copied so later adds on this builder never write into the source properties.
     */
    private val cookies: MutableMap<String, String> = properties.cookies.toMutableMap()
    private var userAgentFactory: UserAgentFactory = properties.userAgentFactory
    private val customParameter: MutableMap<String, String> = properties.customParameter.toMutableMap()

    private var tagForChildDirectedTreatment: Boolean? = properties.tagForChildDirectedTreatment
    private var tagForUnderAgeOfConsent: Boolean? = properties.tagForUnderAgeOfConsent
    private var abt: String? = properties.abt
    private var contentId: String? = properties.contentId

    /**
     * The initializer assigns the backing field directly, so the setter does not run when copying
     * from properties. The cached flag changes only through setDisableAdId.
     */
    private var disableAdId: Boolean = properties.disableAdId
        set(value) {
            field = value
            NasConsentFlags.setCachedLimitedIdTracking(value)
        }

    /**
     * Allows you to specify whether services need to meet the requirements for child-directed treatment.
     */
    fun childDirectedTreatment(tagForChildDirectedTreatment: Boolean?): UserPropertiesBuilder {
        this.tagForChildDirectedTreatment = tagForChildDirectedTreatment
        // The consent flag is cached right away, even if build is never called. Passing null
        // clears the cached tag as well as the field.
        NasConsentFlags.setCachedTagForChildDirectedTreatment(
            tagForChildDirectedTreatment
        )
        return this
    }

    /**
     * Allows you to specify whether the user is under the age of consent.
     */
    fun underAgeOfConsent(tagForUnderAgeOfConsent: Boolean?): UserPropertiesBuilder {
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent
        NasConsentFlags.setCachedTagForUnderAgeOfConsent(
            tagForUnderAgeOfConsent
        )
        return this
    }

    /**
     * Allows you to specify whether services need to meet the requirements for child-directed treatment.
     *
     * @param tagForChildDirectedTreatment The string "true" or "false" (case-insensitive); any other value clears the tag
     */
    fun childDirectedTreatment(tagForChildDirectedTreatment: String?): UserPropertiesBuilder {
        // Matching ignores case: "TRUE" gives true, "False" gives false. A null, empty or other
        // string such as "yes" gives null, which clears the tag and its cached value.
        this.tagForChildDirectedTreatment = when (tagForChildDirectedTreatment?.lowercase()) {
            "true" -> {
                true
            }
            "false" -> {
                false
            }
            else -> {
                null
            }
        }
        NasConsentFlags.setCachedTagForChildDirectedTreatment(
            this.tagForChildDirectedTreatment
        )
        return this
    }

    /**
     * Allows you to specify whether the user is under the age of consent.
     *
     * @param tagForUnderAgeOfConsent The string "true" or "false" (case-insensitive); any other value clears the tag
     */
    fun underAgeOfConsent(tagForUnderAgeOfConsent: String?): UserPropertiesBuilder {
        this.tagForUnderAgeOfConsent = when (tagForUnderAgeOfConsent?.lowercase()) {
            "true" -> {
                true
            }
            "false" -> {
                false
            }
            else -> {
                null
            }
        }
        NasConsentFlags.setCachedTagForUnderAgeOfConsent(
            this.tagForUnderAgeOfConsent
        )
        return this
    }

    /**
     * Set whether to limit ad tracking.
     */
    fun setDisableAdId(disableAdId: Boolean): UserPropertiesBuilder {
        this.disableAdId = disableAdId
        return this
    }

    fun abt(abt: String): UserPropertiesBuilder {
        this.abt = abt
        return this
    }

    /**
     * Existing cookies with the same keys are overwritten. Unlike custom parameters, blank keys or
     * values are not filtered here.
     */
    fun addAllCookies(cookies: Map<String, String>): UserPropertiesBuilder {
        this.cookies.putAll(cookies)
        return this
    }

    fun addCookie(key: String, value: String?): UserPropertiesBuilder {
        // A null value is stored as is
        @Suppress("UNCHECKED_CAST")
        (cookies as MutableMap<String, String?>)[key] = value
        return this
    }

    /**
     * Blank keys or values are ignored.
     *
     * @param key Key of the custom parameter
     * @param value Value of the custom parameter
     */
    fun addCustomParam(key: String, value: String): UserPropertiesBuilder {
        // A blank key or value leaves the map untouched, so any earlier value for that key stays.
        // For example, ("k", " ") does not remove "k".
        if (key.isNotBlank() && value.isNotBlank()) {
            customParameter[key] = value
        }
        return this
    }

    fun build(): UserProperties {
        return UserPropertiesImpl.create(
            id, gender, yob, country, language, cookies, userAgentFactory,
            customParameter, tagForChildDirectedTreatment, tagForUnderAgeOfConsent,
            abt, contentId, disableAdId
        )
    }

    fun country(country: String): UserPropertiesBuilder {
        this.country = country
        return this
    }

    fun gender(gender: GenderType): UserPropertiesBuilder {
        this.gender = gender
        return this
    }

    fun id(id: String): UserPropertiesBuilder {
        this.id = id
        return this
    }

    fun language(language: String): UserPropertiesBuilder {
        this.language = language
        return this
    }

    /**
     * Sets the content id; a blank value is ignored.
     */
    fun setContentId(contentId: String): UserPropertiesBuilder {
        // A blank id keeps whatever content id was already set, including one copied from the
        // source properties.
        if (contentId.isNotBlank()) {
            this.contentId = contentId
        }
        return this
    }

    /**
     * Add to the Map of custom targeting parameters.
     * @param customParam A map object containing the key-value pairs of the parameters.
     */
    fun setCustomParam(customParam: Map<String, String>): UserPropertiesBuilder {
        // Each entry goes through addCustomParam, so blank pairs are skipped. Entries are merged
        // into the existing parameters, which are not cleared first.
        customParam.entries.forEach {
            this.addCustomParam(it.key, it.value)
        }
        return this
    }

    fun userAgentFactory(userAgentFactory: UserAgentFactory): UserPropertiesBuilder {
        this.userAgentFactory = userAgentFactory
        return this
    }

    fun yob(yob: Int): UserPropertiesBuilder {
        this.yob = yob
        return this
    }
}
