// Stand-in for the NAVER ads SDK's event hub (the SDK is not served): where the SDK's breadcrumbs go.
package com.naver.ads.inspector

interface EventHub {
    fun addBreadcrumb(breadcrumb: EventBreadcrumb)
}
