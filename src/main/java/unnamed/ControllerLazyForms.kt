package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.fendezo.baobab.editor.image.layer.EditMenuFrom
import com.linecorp.sodacam.android.ep.EditControllerManager
import com.linecorp.sodacam.android.ep.photo.EPFeatureFragment
import kotlinx.coroutines.rx2.await

/*
 * The names the portrait and tools feature screens give to ControllerLazy's arguments, in its
 * argument order (owner, controller manager, menu-from, callback, factory). The form most screens
 * use is FragmentOwnerProvider / EditControllerProvider / FragmentFactoryProvider with a
 * ControllerCallback such as DefaultControllerFactory; the names below are the same roles.
 */

/** The fragment itself as the owner whose lifecycle binds the controller (AI hair). */
class ControllerHostProvider(private val fragment: Fragment) : () -> LifecycleOwner {
    override fun invoke(): LifecycleOwner = fragment
}

/** The feature fragment's controller manager, which drives binding when present (AI hair). */
class ControllerOwnerProvider(private val fragment: EPFeatureFragment) : () -> EditControllerManager? {
    override fun invoke(): EditControllerManager? = fragment.controllerManager
}

/** The feature fragment's controller manager, which drives binding when present (face angle). */
class FragmentLifecycleProvider(private val fragment: EPFeatureFragment) : () -> EditControllerManager? {
    override fun invoke(): EditControllerManager? = fragment.controllerManager
}

/** The fragment itself as the owner whose lifecycle binds the controller (makeup). */
class StoreProducer(private val fragment: Fragment) : () -> LifecycleOwner {
    override fun invoke(): LifecycleOwner = fragment
}

/** The feature fragment's controller manager, which drives binding when present (makeup). */
class FactoryProducer(private val fragment: EPFeatureFragment) : () -> EditControllerManager? {
    override fun invoke(): EditControllerManager? = fragment.controllerManager
}

/** The menu the feature was opened from (makeup). */
class ExtrasProducer(private val fragment: EPFeatureFragment) : () -> EditMenuFrom {
    override fun invoke(): EditMenuFrom = fragment.getEditMenuFrom()
}

/** The menu the feature was opened from (AI hair). */
class ControllerScopeProvider(private val fragment: EPFeatureFragment) : () -> EditMenuFrom {
    override fun invoke(): EditMenuFrom = fragment.getEditMenuFrom()
}

/** The menu the feature was opened from (AI flash, face angle). */
class FragmentScopeProvider(private val fragment: EPFeatureFragment) : () -> EditMenuFrom {
    override fun invoke(): EditMenuFrom = fragment.getEditMenuFrom()
}

/**
 * A controller that other features share (or that its layer manages): binding leaves it running
 * rather than stopping it as DefaultControllerFactory does; it waits for its model when the feature
 * opens and re-renders its content when the feature closes.
 */
class SharedControllerFactory<T : EditMenuBase> : ControllerCallback<T> {
    override suspend fun featureOn(controller: T) {
        controller.createModel().await()
    }

    override fun featureOff(controller: T) {
        controller.renderContent()
    }
}

typealias SharedControllerStrategy<T> = SharedControllerFactory<T>
typealias SharedControllerProvider<T> = SharedControllerFactory<T>
typealias LayerControllerResolver<T> = SharedControllerFactory<T>
typealias LayerControllerFactory<T> = SharedControllerFactory<T>
typealias ManagedControllerCallback<T> = SharedControllerFactory<T>
typealias DefaultControllerStrategy<T> = DefaultControllerFactory<T>
typealias BeautyControllerLifecycle<T> = SharedControllerFactory<T>
typealias DefaultControllerLifecycle<T> = DefaultControllerFactory<T>
typealias DefaultControllerProvider<T> = DefaultControllerFactory<T>
typealias DefaultControllerResolver<T> = DefaultControllerFactory<T>
typealias DefaultControllerCallback<T> = DefaultControllerFactory<T>

/** The controller type a layer manages (the firm screen's name for LayerController). */
typealias ManagedController = LayerController

/**
 * The short form of a feature's controller delegate: the controller comes from factory on first
 * use (the feature's controller store hands out the one instance it holds) and stays cached.
 */
fun <T> EPFeatureFragment.controllerLazy(factory: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, factory)
