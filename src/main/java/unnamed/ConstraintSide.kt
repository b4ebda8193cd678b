package unnamed

/**
 * A side of a view that a constraint can be set on (HorizontalDir, VerticalDir).
 */
interface ConstraintSide
