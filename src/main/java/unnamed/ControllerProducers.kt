package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.fendezo.baobab.editor.image.layer.EditMenuFrom
import com.linecorp.sodacam.android.ep.EditControllerManager
import com.linecorp.sodacam.android.ep.photo.EPFeatureFragment

/*
 * The producers that the reshape and proportions screens hand to ControllerLazy, in its argument
 * order: the lifecycle owner that binds the controller, the feature's controller manager, and the
 * menu the feature was opened from. Each pair of names is one role (the screens were written
 * with different names for the same producer).
 */

/** The fragment itself as the owner whose lifecycle binds the controller (proportions). */
class ControllerOwnerProducer(private val fragment: Fragment) : () -> LifecycleOwner {
    override fun invoke(): LifecycleOwner = fragment
}

/** The fragment itself as the owner whose lifecycle binds the controller (reshape). */
class ControllerStoreOwnerProducer(private val fragment: Fragment) : () -> LifecycleOwner {
    override fun invoke(): LifecycleOwner = fragment
}

/** The feature fragment's controller manager, which drives binding when present (proportions). */
class ControllerLifecycleProducer(private val fragment: EPFeatureFragment) : () -> EditControllerManager? {
    override fun invoke(): EditControllerManager? = fragment.controllerManager
}

/** The feature fragment's controller manager, which drives binding when present (reshape). */
class ControllerLifecycleOwnerProducer(private val fragment: EPFeatureFragment) : () -> EditControllerManager? {
    override fun invoke(): EditControllerManager? = fragment.controllerManager
}

/** The menu the feature was opened from, as the fragment reports it (proportions). */
class ControllerScopeProducer(private val fragment: EPFeatureFragment) : () -> EditMenuFrom {
    override fun invoke(): EditMenuFrom = fragment.getEditMenuFrom()
}

/** The menu the feature was opened from, as the fragment reports it (reshape). */
class ControllerContextProducer(private val fragment: EPFeatureFragment) : () -> EditMenuFrom {
    override fun invoke(): EditMenuFrom = fragment.getEditMenuFrom()
}

/**
 * Binds the reshape screen's beauty controller like an ordinary edit controller
 * (DefaultControllerFactory): stopped, then awaited until its model is ready, when the feature
 * opens; started again and re-rendered when it closes.
 */
class BeautyControllerCreator : ControllerCallback<FaceBeautyController> by DefaultControllerFactory()
