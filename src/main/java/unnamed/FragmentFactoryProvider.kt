package unnamed

import com.fendezo.baobab.editor.image.layer.EditMenuFrom
import com.linecorp.sodacam.android.ep.photo.EPFeatureFragment

/**
 * Gives ControllerLazy the menu the feature was opened from, as the fragment reports it.
 */
class FragmentFactoryProvider(private val fragment: EPFeatureFragment) : () -> EditMenuFrom {
    override fun invoke(): EditMenuFrom = fragment.getEditMenuFrom()
}
