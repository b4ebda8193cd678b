package unnamed

/**
 * Marker for the data a tooltip shows; TooltipHostState.showTooltip and the tooltip state take any
 * subtype.
 */
interface TooltipData
