/*
 * Builds a UserProperties from an existing one's values plus chained overrides, then hands all
 * eleven fields to UserPropertiesImpl.create. The cookie and custom-parameter maps are copied so
 * they can be extended here. Each consent tag also has a String overload that parses the value
 * without regard to case. Setting either tag writes it to the NasConsentFlags cache at once,
 * before build is called.
 */
package com.naver.gfpsdk

import com.naver.ads.persistence.NasConsentFlags
import com.naver.ads.util.UserAgentFactory
import com.naver.gfpsdk.internal.properties.UserPropertiesImpl
import com.naver.gfpsdk.properties.UserProperties

class UserPropertiesBuilder(properties: UserProperties) {
    private var id: String? = properties.id
    private var gender: GenderType? = properties.gender
    private var yob: Int? = properties.yob
    private var country: String? = properties.country
    private var language: String? = properties.language
    private val cookies: MutableMap<String, String?> = properties.cookies.toMutableMap()
    private var userAgentFactory: UserAgentFactory = properties.userAgentFactory
    private val customParameter: MutableMap<String, String> = properties.customParameter.toMutableMap()

    private var tagForChildDirectedTreatment: Boolean? = properties.tagForChildDirectedTreatment
    private var tagForUnderAgeOfConsent: Boolean? = properties.tagForUnderAgeOfConsent

    private var abt: String? = properties.abt

    fun childDirectedTreatment(tagForChildDirectedTreatment: Boolean?): UserPropertiesBuilder {
        setTagForChildDirectedTreatment(tagForChildDirectedTreatment)
        return this
    }

    /**
     * Only "true" or "false", in any case, map to a value. For example "TRUE" gives true, while
     * "yes", "1" or null give null, which clears the tag.
     */
    fun childDirectedTreatment(tagForChildDirectedTreatment: String?): UserPropertiesBuilder {
        setTagForChildDirectedTreatment(
            when (tagForChildDirectedTreatment?.lowercase()) {
                "true" -> true
                "false" -> false
                else -> null
            },
        )
        return this
    }

    fun underAgeOfConsent(tagForUnderAgeOfConsent: Boolean?): UserPropertiesBuilder {
        setTagForUnderAgeOfConsent(tagForUnderAgeOfConsent)
        return this
    }

    fun underAgeOfConsent(tagForUnderAgeOfConsent: String?): UserPropertiesBuilder {
        setTagForUnderAgeOfConsent(
            when (tagForUnderAgeOfConsent?.lowercase()) {
                "true" -> true
                "false" -> false
                else -> null
            },
        )
        return this
    }

    private fun setTagForChildDirectedTreatment(value: Boolean?) {
        tagForChildDirectedTreatment = value
        // The cache changes when the tag is set, even if build is never called.
        NasConsentFlags.setCachedTagForChildDirectedTreatment(value)
    }

    private fun setTagForUnderAgeOfConsent(value: Boolean?) {
        tagForUnderAgeOfConsent = value
        NasConsentFlags.setCachedTagForUnderAgeOfConsent(value)
    }

    fun abt(abt: String): UserPropertiesBuilder {
        this.abt = abt
        return this
    }

    fun addCookie(key: String, value: String?): UserPropertiesBuilder {
        // A null value is stored as an entry, not treated as a removal; an existing key is
        // overwritten.
        this.cookies[key] = value
        return this
    }

    fun addCustomParam(key: String, value: String): UserPropertiesBuilder {
        // Blank keys and values are dropped without notice. For example ("k", " ") leaves the map
        // as it was, and an existing "k" keeps its old value.
        if (key.isBlank() || value.isBlank()) {
            return this
        }
        this.customParameter[key] = value

        return this
    }

    fun build(): UserProperties {
        return UserPropertiesImpl.create(
            id, gender, yob, country, language, cookies,
            userAgentFactory, customParameter, tagForChildDirectedTreatment,
            tagForUnderAgeOfConsent, abt,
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
     * Merges into the copied parameters instead of replacing them, and each entry is filtered
     * through addCustomParam.
     */
    fun setCustomParam(customParam: Map<String, String>): UserPropertiesBuilder {
        customParam.forEach {
            addCustomParam(it.key, it.value)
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
