// Stand-in for the NAVER ads SDK's user-agent factory (the SDK is not served): what an ad request would
// send as its user agent. The default is the system's HTTP agent.
package com.naver.ads.util

fun interface UserAgentFactory {
    fun create(): String

    companion object {
        @JvmField
        val DEFAULT: UserAgentFactory = UserAgentFactory { System.getProperty("http.agent") ?: "" }
    }
}
