/*
 * Metric base class carrying two optional long values, both null until set.
 */
package unnamed

import com.vungle.ads.internal.protos.Sdk

abstract class LongValueMetric constructor(metricType: Sdk.SDKMetric.SDKMetricType) : SdkMetric(metricType) {
    var valueFirst: Long? = null
    var valueSecond: Long? = null
}
