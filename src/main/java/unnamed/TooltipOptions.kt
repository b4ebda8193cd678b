package unnamed

/**
 * Told by EditTextTooltipPresenter when the user taps the confirm button of the error dialog it
 * showed for a message provider.
 */
interface TooltipOptions {
    fun onConfirm(messageProvider: MessageProvider)
}
