package unnamed

/**
 * The still-capture state of Camera2HardwareCamera. Sealed, so a when over these seven objects
 * needs no else branch.
 */
sealed class Choice {
    object Preview : Choice()

    object WaitingFocus : Choice()

    object WaitingLock : Choice()

    object WaitingPrecapture : Choice()

    object WaitingNonPrecapture : Choice()

    object PictureTaken : Choice()

    object CaptureFailed : Choice()
}
