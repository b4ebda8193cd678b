/*
 * Base for presenters that keep a view and a CompositeDisposable; subclasses pass subscriptions in
 * through addDisposable, and clearDisposables disposes them all.
 */
package unnamed

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BasePresenter<V : MvpView>(protected val view: V) {

    private val disposables = CompositeDisposable()

    protected fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    open fun clearDisposables() {
        disposables.dispose()
    }
}
