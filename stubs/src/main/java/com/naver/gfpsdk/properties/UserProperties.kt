// Stand-in for the GFP SDK's UserProperties (the SDK is not served): the user information that
// GfpSdk hands out and UserPropertiesBuilder copies (id, year of birth, country, language, cookies,
// custom parameters, child-directed and under-age-of-consent tags). It only holds values.
package com.naver.gfpsdk.properties

interface UserProperties {
    val id: String?
    val yob: Int?
    val country: String?
    val language: String?
    val cookies: Map<String, String>
    val customParameter: Map<String, String>
    val tagForChildDirectedTreatment: Boolean?
    val tagForUnderAgeOfConsent: Boolean?
    val abt: String?
    val contentId: String?
    val disableAdId: Boolean
}
