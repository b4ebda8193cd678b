package unnamed

import com.fendezo.viewcomponent.xml.option.textlabel.VCTextLabel

/**
 * Gives the text a VCTextLabel draws (VCTextLabel.setOnTextListener; its default joins label and value).
 */
fun interface TextProvider {
    fun provide(label: VCTextLabel): String
}
