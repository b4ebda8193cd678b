package unnamed

/**
 * Host of the tooltips on one Compose screen; showTooltip shows a tooltip on it under a key.
 */
class TooltipHostState
