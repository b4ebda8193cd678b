// Stand-in for the NAVER ads SDK's HttpHeaders (the SDK is not served): the header names and values of a request.
package com.naver.ads.network.raw

class HttpHeaders {
    private val values = LinkedHashMap<String, String>()

    fun put(name: String, value: String): HttpHeaders = apply { values[name] = value }

    operator fun get(name: String): String? = values[name]

    fun toMap(): Map<String, String> = LinkedHashMap(values)

    companion object {
        /** Headers holding the one given header. */
        @JvmStatic
        fun of(name: String, value: String): HttpHeaders = HttpHeaders().put(name, value)
    }
}
