package unnamed

/**
 * The rounding helper that VideoEditLayout names NumberUtil: MathUtils under another name.
 */
typealias NumberUtil = MathUtils
