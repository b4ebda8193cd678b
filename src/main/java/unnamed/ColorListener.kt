package unnamed

/**
 * The listener that SnowColorPaletteView.setColorListener takes for the colour a user picks. The
 * palette keeps no such listener yet, so nothing is declared on it.
 */
interface ColorListener
