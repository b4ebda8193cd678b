package unnamed;

import io.reactivex.Observer;

/**
 * Both an observable and an observer of T. It adds nothing of its own.
 */
public abstract class BaseSubject<T> extends AbstractSubject<T> implements Observer<T> {

}
