/*
 * Holds a metric's type and optional meta; subclasses supply the value.
 */
package unnamed

import com.vungle.ads.internal.protos.Sdk

abstract class SdkMetric(var metricType: Sdk.SDKMetric.SDKMetricType) {
    var meta: String? = null
    abstract fun getValue(): Long
}
