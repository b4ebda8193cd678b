/*
 * Models whether sample data is present: NoneState always supplies SampleData.empty, Sample wraps
 * given data, and isSample and isNone tell the two apart.
 */
package unnamed

import unnamed.EPSampleData as SampleData

sealed interface SampleState2 {
    val sampleData: SampleData

    val isSample: Boolean
        get() = this is Sample

    val isNone: Boolean
        get() = this == NoneState

    object NoneState : SampleState2 {
        private val EMPTY_DATA = SampleData.empty

        override val sampleData: SampleData
            get() = EMPTY_DATA
    }

    data class Sample(
        override val sampleData: SampleData
    ) : SampleState2
}
