package unnamed

import android.widget.ImageView
import com.linecorp.sodacam.android.edit.enhance.widget.EnhanceDiffView
import com.linecorp.sodacam.android.ep.photo.EPPageFragment

/** The before/after comparison handler of a page on its two views (see diffUiHandler). */
fun EPPageFragment.diffUiHandlerLazy(
    afterView: () -> ImageView,
    beforeView: () -> EnhanceDiffView
) = diffUiHandler(getAfterView = afterView, getBeforeView = beforeView)
