package unnamed

import com.fendezo.viewcomponent.xml.slider.strengthbar.VCStrengthBar

/**
 * Gives the text the level label shows above a VCStrengthBar, e.g. from its current strength.
 */
fun interface LevelTextProvider {
    fun getText(strengthBar: VCStrengthBar): String
}
