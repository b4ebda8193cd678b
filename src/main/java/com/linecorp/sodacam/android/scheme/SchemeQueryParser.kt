package com.linecorp.sodacam.android.scheme

/**
 * Splits a scheme's query ("a=1&b=2") into its parameters, lowercased, as SchemeParamParser.parseSchemeParams does
 * (a makeup value may hold further '&' parts).
 */
object SchemeQueryParser {

    @JvmStatic
    fun parseQuery(query: String): Map<String, String> = SchemeParamParser.parseSchemeParams(query)

    @JvmStatic
    fun parse(query: String): Map<String, String> = parseQuery(query)
}
