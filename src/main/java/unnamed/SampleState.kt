package unnamed

import unnamed.EPSampleData as SampleData

sealed interface SampleState {
    /** The page while no sample is shown: the feature is being edited (AI hair's name). */
    sealed interface Editing : SampleState

    /** The page showing a sample (a result to compare with the original; AI hair's name). */
    sealed interface Result : SampleState

    object NoSample : SampleState, Editing, AiFlashPage.Preview {
        override val sampleData: SampleData = SampleData.empty
    }

    data class Sample(override val sampleData: SampleData) : SampleState, Result, AiFlashPage.Compare

    val sampleData: SampleData
    /**
     * Only the NoSample singleton counts as none; its sampleData is SampleData.empty.
     */
    val isNone: Boolean get() = this == NoSample
    val isSample: Boolean get() = this is Sample
}

/**
 * The AI flash screen's names for its page states: Preview while no sample is shown (the original
 * button shows the original image), Compare while a sample is compared (the diff view). They are
 * SampleState's two kinds, so a page state is one of these as well.
 */
sealed interface AiFlashPage : SampleState {
    sealed interface Preview : AiFlashPage
    sealed interface Compare : AiFlashPage
}
