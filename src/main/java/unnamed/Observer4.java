/*
 * Joins IndexLookup and RxJava's Disposable into one observer type without adding members.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

public interface Observer4<T> extends IndexLookup<T>, Disposable {}
