package unnamed

/**
 * Gives a feature's tooltip handler (FeatureController) the texts it shows. The edit screens pass
 * none yet; the handler then shows the texts it is given directly.
 */
interface TooltipTextProvider
