package unnamed

import android.content.Context
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import androidx.annotation.DrawableRes

/**
 * Draws the privacy icon [resourceId] in place of the characters it spans, on the text's baseline.
 */
class PrivacyIconSpan(context: Context, @DrawableRes resourceId: Int) :
    ImageSpan(context, resourceId, DynamicDrawableSpan.ALIGN_BASELINE)
