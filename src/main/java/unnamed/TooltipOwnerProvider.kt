package unnamed

/**
 * Gives a feature's tooltip handler (FeatureController) the view its tooltips point at. The edit
 * screens pass none yet; the handler then uses its own tooltip view.
 */
interface TooltipOwnerProvider
