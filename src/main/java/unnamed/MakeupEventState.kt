package unnamed

/**
 * What the photo editor's makeup view model asks of its bottom view: [UpdateUI] refreshes the
 * panel for the current face (its selections and power).
 */
sealed interface MakeupEventState {
    data object UpdateUI : MakeupEventState
}
