package unnamed

import unnamed.EPSampleData as SampleData

sealed interface SampleState {
    object NoSample : SampleState {
        override val sampleData: SampleData = SampleData.empty
    }

    data class Sample(override val sampleData: SampleData) : SampleState

    val sampleData: SampleData
    /**
     * Only the NoSample singleton counts as none; its sampleData is SampleData.empty.
     */
    val isNone: Boolean get() = this == NoSample
    val isSample: Boolean get() = this is Sample
}
