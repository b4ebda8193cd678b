package unnamed

/**
 * A direction order for placing a balloon (VCHorizontalDir, VCVerticalDir).
 */
interface Direction
