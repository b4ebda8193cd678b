package unnamed

import android.text.Html

/** The string's HTML markup (bold, underline, links ...) rendered as styled text. */
fun String.toStyledText(): CharSequence = Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
