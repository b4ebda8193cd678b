// Stand-in for the NAVER ads SDK's event breadcrumb (the SDK is not served): one step that the SDK records
// (its type, category, data and message).
package com.naver.ads.inspector

data class EventBreadcrumb(
    val type: String,
    val category: String,
    val data: Map<String, Any?>,
    val message: String = "",
)
