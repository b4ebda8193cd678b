package unnamed

import com.linecorp.sodacam.android.style.model.StyleItem

/** The style a favorite toggle is about (the style list's item). */
typealias StyleFavoriteItem = StyleItem
