/*
 * Holds four Compose colors: a base color, the color drawn on it, and a matching container pair.
 * All four are set once in the constructor. equals, hashCode and toString are written by hand, so
 * two instances with the same four colors act as equal values.
 */
package unnamed

import androidx.compose.ui.graphics.Color

class ColorFamily {
    private val color: Color

    private val onColor: Color

    private val colorContainer: Color

    private val onColorContainer: Color

    constructor(color: Color, onColor: Color, colorContainer: Color, onColorContainer: Color) {
        this.color = color
        this.onColor = onColor
        this.colorContainer = colorContainer
        this.onColorContainer = onColorContainer
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Subclasses can pass this check, because it tests with is rather than comparing exact
        // classes.
        if (other !is ColorFamily) return false
        if (color != other.color) return false
        if (onColor != other.onColor) return false
        if (colorContainer != other.colorContainer) return false
        if (onColorContainer != other.onColorContainer) return false
        return true
    }

    /**
     * Mixes the same four fields that equals compares, in declaration order, with the usual 31
     * multiplier, so equal instances give equal hashes.
     */
    override fun hashCode(): Int {
        var result = color.hashCode()
        result = 31 * result + onColor.hashCode()
        result = 31 * result + colorContainer.hashCode()
        result = 31 * result + onColorContainer.hashCode()
        return result
    }

    override fun toString(): String {
        return "ColorFamily(color=${color}, onColor=${
            onColor
        }, colorContainer=${colorContainer}, onColorContainer=${
            onColorContainer
        })"
    }
}
