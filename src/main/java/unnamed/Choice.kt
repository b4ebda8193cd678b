package unnamed

/**
 * Sealed, so a when over these seven objects needs no else branch.
 */
sealed class Choice {
    object First : Choice()

    object Second : Choice()

    object Third : Choice()

    object Fourth : Choice()

    object Fifth : Choice()

    object Sixth : Choice()

    object Seventh : Choice()
}
