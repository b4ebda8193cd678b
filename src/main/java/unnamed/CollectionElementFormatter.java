/*
 * A one-argument Kotlin lambda that renders a collection element as text, writing "(this
 * Collection)" when the element is the very same collection object.
 */
package unnamed;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

final class CollectionElementFormatter extends Lambda implements Function1 {
	final java.util.Collection collection;

	@Override
	public final Object invoke(Object element) {
		return element == this.collection?(Object)"(this Collection)":(Object)String.valueOf(element);
	}

	CollectionElementFormatter(java.util.Collection collection) {
		super(1);
		this.collection = collection;
	}
}
