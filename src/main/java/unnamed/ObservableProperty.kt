package unnamed

import kotlin.reflect.KProperty as rq6
import kotlin.properties.ReadWriteProperty as no8

/**
 * [getValue] provides simple accessor, [setValue] relays to [beforeChange] and
 * [afterChange] observers.
 *
 * [beforeChange] is called before update and allows to veto the change by returning
 * false. The stored value does not change if veto.
 *
 * [afterChange] is called after update and provides an observer to the state transition.
 */
abstract class ObservableProperty<T>(initialValue: T) : no8<Any?, T> {
    private var value = initialValue
    override fun getValue(thisRef: Any?, property: rq6<*>): T = value
    override fun setValue(thisRef: Any?, property: rq6<*>, value: T) {
        // Captured before assignment so afterChange receives the previous value.
        val oldValue = this.value
        // A veto leaves the stored value unchanged and skips afterChange.
        if (!beforeChange(property, oldValue, value)) {
            return
        }

        this.value = value
        afterChange(property, oldValue, value)
    }

    open override fun toString(): String = "ObservableProperty(value=$value)"
    /**
     * By default every change is accepted.
     */
    protected open fun beforeChange(property: rq6<*>, oldValue: T, newValue: T): Boolean = true
    protected open fun afterChange(property: rq6<*>, oldValue: T, newValue: T) {}
}
