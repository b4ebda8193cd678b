package unnamed

/**
 * Says whether the menu item at a position snaps to the centre with the focused width (the skin
 * retouch menu's layout manager asks it before a smooth scroll). The layout manager calls it as an
 * IntPredicate (accept), the fragment implements canCenterSnap: one type for both roles.
 */
interface CenterSnapChecker {
    fun canCenterSnap(position: Int): Boolean

    fun accept(position: Int): Boolean = canCenterSnap(position)
}
