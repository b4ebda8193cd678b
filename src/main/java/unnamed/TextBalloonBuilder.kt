/*
 * Builds and configures a text balloon on top of the base balloon builder. Settings are stored on
 * the builder, and applyTo copies them onto the balloon after the base settings; only text and
 * maxLines have setters here.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import com.fendezo.viewcomponent.common.model.resource.UIColor
import com.fendezo.viewcomponent.common.model.resource.UIFontWeight
import com.fendezo.viewcomponent.common.model.resource.UiText
import com.fendezo.viewcomponent.xml.banner.balloon.VCBalloon
import com.fendezo.viewcomponent.xml.banner.balloon.VCTextBalloon

class TextBalloonBuilder : BalloonBuilder() {

    /**
     * Each setting stays null until set, and applyTo skips any null setting.
     */
    private var text: UiText? = null
    private var textColor: UIColor? = null
    private var textStyle: Int? = null
    private var textSize: Float? = null
    private var textFontWeight: UIFontWeight? = null
    private var autoSizeEnabled: Boolean? = null
    private var autoSizeMin: Float? = null
    private var autoSizeMax: Float? = null
    private var maxLines: Int? = null
    private var ellipsize: TextUtils.TruncateAt? = null
    private var underline: Boolean? = null
    private var balloonTextAlignment: Int? = null

    fun setText(text: UiText?) {
        this.text = text
    }

    /**
     * Balloons that are not a VCTextBalloon receive only the base settings.
     */
    override fun applyTo(balloon: VCBalloon) {
        super.applyTo(balloon)

        (balloon as? VCTextBalloon)?.let { textBalloon ->
            text?.let { text ->
                textBalloon.setText(text)
            }
            textColor?.let { color ->
                textBalloon.setTextColor(color)
            }
            textFontWeight?.let { fontWeight ->
                textBalloon.setTextFontWeight(fontWeight)
            }
            textStyle?.let { style ->
                textBalloon.setTextStyle(style)
            }
            autoSizeEnabled?.let { enabled ->
                textBalloon.setAutoSizeEnabled(enabled)
            }
            maxLines?.let { lines ->
                textBalloon.setMaxLines(lines)
            }
            ellipsize?.let { ellipsize ->
                textBalloon.setEllipsize(ellipsize)
            }
            underline?.let { underlined ->
                textBalloon.setUnderline(underlined)
            }
            balloonTextAlignment?.let { alignment ->
                textBalloon.setBalloonTextAlignment(alignment)
            }

            // Unlike the other settings, this is called even when both autoSize bounds are null;
            // textSize is applied after it.
            textBalloon.setAutoSizeSettings(autoSizeMin, autoSizeMax)

            textSize?.let { size ->
                textBalloon.setTextSize(size)
            }
        }

    }

    /**
     * When anchorId is set, it is passed as defStyleRes with defStyleAttr 0; otherwise the
     * one-argument constructor is used.
     */
    override fun createBalloon(context: Context): VCBalloon {
        return anchorId?.let {
            VCTextBalloon(context, defStyleAttr = 0, defStyleRes = it)
        } ?: VCTextBalloon(context)
    }

    /**
     * Returns this builder so calls can be chained; setText returns nothing.
     */
    fun setMaxLines(maxLines: Int): TextBalloonBuilder {
        return also {
            it.maxLines = maxLines
        }
    }

}
