// Stand-in for IAB OMID's Partner (the OMID SDK is not served): the integration partner's name and version.
package com.iab.omid.library.navercorp.adsession

class Partner private constructor(val name: String, val version: String) {
    companion object {
        @JvmStatic
        fun createPartner(name: String, version: String): Partner {
            require(name.isNotEmpty()) { "Name is null or empty" }
            require(version.isNotEmpty()) { "Version is null or empty" }
            return Partner(name, version)
        }
    }
}
