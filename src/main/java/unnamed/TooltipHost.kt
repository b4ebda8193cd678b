package unnamed

/** The skin tone screen's name for TooltipHelper's anchored form (a style init, then showTooltip). */
typealias TooltipHost = TooltipHelper.Anchored
