/*
 * Base for SDK metric records: a metric type, optional meta text and a value supplied by
 * subclasses.
 */
package unnamed

import com.vungle.ads.internal.protos.Sdk

abstract class MetricRecord(
    var metricType: Sdk.SDKMetric.SDKMetricType
) {
    var meta: String? = null

    abstract val value: Long
}
