/*
 * Breaks the query part of a scheme into key/value maps and answers questions about it.
 * parseSchemeParams is the base splitter: it lowercases the whole string, splits on '&' and then
 * '=', and folds '='-less pieces that follow a makeup key back into that key's value.
 * parseSchemeParamsWithSteps takes a string in that makeup shape, with an optional leading makeup=
 * or makeupopen=, and splits it into per-item value, step and brand. containsSchemeType and
 * isBeautySchemeTarget both run parseSchemeParams and look up GoSchemeType ids, and an exception
 * in either yields false. parseFunctionCall reads a single name(arg,number) token on its own.
 */
package com.linecorp.sodacam.android.scheme

import android.util.Log

object SchemeParamParser {

    /**
     * make up scheme 전용.
     */
    fun parseSchemeParamsWithSteps(params: String): HashMap<String, Triple<String, String, String?>> {
        // Each entry maps an item key to Triple(value, step, brand); e.g. "lip(red,3)&brand=x"
        // gives lip -> ("red", "3", "x").
        val paramsMap = HashMap<String, Triple<String, String, String?>>()
        val lowerCaseParam = params.lowercase()

        // Key of the most recent name(value,step) piece; a later key=value piece writes its value
        // into that entry's third slot.
        var lastToken = ""
        // Only one prefix comes off: makeup= is tried first, and makeupopen= does not start with
        // it, so either form is stripped. Empty pieces from repeated '&' are dropped.
        lowerCaseParam
            .removePrefix(GoSchemeType.MAKEUP.id + "=")
            .removePrefix(GoSchemeType.MAKEUP_OPEN.id + "=")
            .split("&").filter { it.isNotEmpty() }
            .forEach { param ->
                try {
                    val values = param.split("=")
                    if (values.size == 1) { // step 단계이다.
                        if (values[0].contains('(')) {
                            // For "eye(brown,2)": key "eye", value "brown", step "2", with
                            // surrounding spaces trimmed.
                            val key = values[0].substringBefore('(').trim()
                            val value = values[0].substringAfter('(').substringBefore(',').trim()
                            val stepVal = values[0].substringAfter(',').substringBefore(')').trim()
                            paramsMap[key] = Triple(
                                value,
                                stepVal,
                                ""
                            )
                            lastToken = key
                        } else { // Makeup 브랜드가 없는 경우이다.
                            // A bare name gets empty value, step and brand and does not become
                            // lastToken, so a later key=value piece still goes to the previous
                            // step entry.
                            paramsMap[values[0]] = Triple("", "", "")
                        }
                    } else {
                        // 브랜드가 무시되었을수도 있다
                        if (paramsMap.containsKey(lastToken)) {
                            // The key on the left of '=' is ignored and only the text up to any
                            // second '=' is kept; with no earlier step entry the piece is dropped.
                            paramsMap[lastToken] = paramsMap[lastToken]!!.copy(third = values[1].trim())
                        }
                    }
                } catch (ex: Exception) {
                    // A failing piece is skipped and parsing goes on with the next one.
                    ex.printStackTrace()
                }
            }

        return paramsMap
    }

    /**
     * Schem Params 분해하기
     */
    fun parseSchemeParams(params: String): Map<String, String> {
        val paramsMap = HashMap<String, String>()
        val lowerCaseParam = params.lowercase()

        // Holds whether the last piece that parsed was makeup; a failing piece does not reset it,
        // so several '='-less pieces in a row all attach to makeup.
        var makeUpCheck = false
        lowerCaseParam.split("&")
            .filter { it.isNotEmpty() }
            .forEach { param ->
                try {
                    val keyValues = param.split("=")
                    // A piece without '=' throws on index 1 and goes to the catch; for "a=b=c"
                    // only "b" is kept. A repeated key keeps its last value.
                    paramsMap[keyValues[0]] = keyValues[1].trim()
                    makeUpCheck = keyValues[0] == GoSchemeType.MAKEUP.id
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (makeUpCheck) { // make up인 경우는 여러 개의 & 를 받을 수 있다.
                        // E.g. "makeup=lip(red,3)&eye(brown,2)" gives makeup ->
                        // "lip(red,3)&eye(brown,2)". A later piece that does contain '=' becomes
                        // its own key and ends the makeup run.
                        paramsMap[GoSchemeType.MAKEUP.id] =
                            "${paramsMap[GoSchemeType.MAKEUP.id]}&$param"
                    } else {
                        Log.e("GoSchemeHelper", "SchemeActivity - invalid params: $params")
                    }
                }
            }
        return paramsMap
    }

    /**
     * 특정 GoSchemeType이 포함되어 있는지 확인
     */
    fun containsSchemeType(schemeType: GoSchemeType, params: String?): Boolean {
        // Null or empty input is false without parsing. Ids are compared with lowercased keys, and
        // every GoSchemeType id is lowercase.
        if (params.isNullOrEmpty()) return false

        return try {
            val paramsMap = parseSchemeParams(params)
            paramsMap.containsKey(schemeType.id)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 뷰티 관련 스킴인지 확인
     */
    fun isBeautySchemeTarget(params: String?): Boolean {
        if (params.isNullOrEmpty()) return false

        return try {
            val paramsMap = parseSchemeParams(params)

            // 1. 명시적인 뷰티 키가 있는 경우
            if (paramsMap.containsKey(GoSchemeType.BEAUTY_KEY_NAME.id)) return true
            if (paramsMap.containsKey(GoSchemeType.MAKEUP.id)) return true
            if (paramsMap.containsKey(GoSchemeType.MAKEUP_OPEN.id)) return true

            // 2. 탭이 지정된 경우 Beauty, MakeUp, Advanced 탭만 허용
            if (paramsMap.containsKey(GoSchemeType.TAB.id)) {
                // The tab value is matched ignoring case; an unknown or missing value gives null
                // here and falls through to false.
                val tabName = TabName.fromId(paramsMap[GoSchemeType.TAB.id] ?: "")
                if (tabName != null) {
                    return tabName == TabName.BEAUTY ||
                           tabName == TabName.MAKEUP ||
                           tabName == TabName.ADVANCED
                }
            }

            // 3. 기타 케이스: 뷰티 관련으로 간주되지 않음
            false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }


    /**
     * 함수 호출 형태 파싱 (예: function(param1, param2))
     * @param params 함수 호출 형태의 문자열
     * @return Triple<함수이름, param1, param2> (param1, param2는 null일 수 있음)
     */
    fun parseFunctionCall(params: String): Triple<String, String?, Int?> {
        // Without both parentheses the whole string is the name, e.g. "fade" -> ("fade", null,
        // null).
        if (!params.contains("(") || !params.contains(")")) {
            return Triple(params, null, null)
        }
        
        try {
            var functionName = params.split("(")[0]
            var param1: String? = null
            var param2: Int? = null

            val rangeItems = params.split("(")
            if (rangeItems.size > 1) {
                // E.g. "fade(soft,5)" -> ("fade", "soft", 5). Parts are not trimmed, so " 5"
                // becomes a null number and " soft" keeps its space; with a single argument both
                // stay null.
                val rangeVal = rangeItems[1].replace(")", "")
                val stepVals = rangeVal.split(",")
                if (stepVals.size >= 2) {
                    param1 = stepVals[0]
                    param2 = stepVals[1].toIntOrNull()
                }
            }
            return Triple(functionName, param1, param2)
        } catch (e: Exception) {
            e.printStackTrace()
            return Triple(params, null, null)
        }
    }


}
