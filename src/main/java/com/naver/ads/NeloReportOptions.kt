/*
 * Holds Nelo reporting settings; token, version and base packages have no defaults.
 */
package com.naver.ads

data class NeloReportOptions(
    val neloTextToken: String,
    val projectVersion: String,
    val basePackages: Set<String>,
    val extras: Map<String, String> = emptyMap(),
    val neloUrl: String = "https://log-collector.example/_store"
)
