/*
 * Stand-in for the interface that the data binding compiler generates for each app. It gathers the binding
 * adapters that are instance methods; this app declares no binding adapters, so the interface is empty.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
