/*
 * Holds an optional Long for one SDKMetricType: getValue reads null as 0, getValueOrNull keeps
 * null apart from zero, and markTime stores epoch milliseconds.
 */
package unnamed

import com.vungle.ads.internal.protos.Sdk.SDKMetric

class LongSdkMetric(metricType: SDKMetric.SDKMetricType) : MetricRecord(metricType) {
    private var value: Long? = null

    override fun getValue(): Long {
        return if (value != null) {
            (value as Long?)!!.toLong()
        } else {
            0L
        }
    }

    fun getValueOrNull(): Long? {
        return value
    }

    /**
     * Starting from null, the amount is stored as is: null then 5 gives 5, and adding 3 gives 8.
     */
    fun addValue(value: Long) {
        this.value = if (this.value != null) {
            this.value!! + value
        } else {
            value
        }
    }

    fun markTime() {
        this.value = System.currentTimeMillis()
    }

    fun setValue(value: Long?) {
        this.value = value
    }
}
