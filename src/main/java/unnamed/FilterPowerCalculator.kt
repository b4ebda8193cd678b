package unnamed

/**
 * The filter power source that the edit layouts name FilterPowerCalculator: FilterPowerCache under
 * another name (constructed with the cache flag; calculatePower is its getFilterPower).
 */
typealias FilterPowerCalculator = FilterPowerCache
