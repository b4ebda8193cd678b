package unnamed

sealed interface SampleState2 {
    val sampleData: SampleData

    fun isSample(): Boolean =
        this is Sample

    /**
     * NoneState is a singleton, so equality with it identifies the empty state.
     */
    fun isNone(): Boolean =
        this == NoneState

    object NoneState : SampleState2 {
        private val EMPTY_DATA = SampleData.empty

        /**
         * Always the shared SampleData.empty.
         */
        override val sampleData: SampleData
            get() = EMPTY_DATA
    }

    data class Sample(
        override val sampleData: SampleData
    ) : SampleState2
}
