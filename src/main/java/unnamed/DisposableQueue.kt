package unnamed

/** The running download tasks' subscriptions. */
typealias DisposableQueue = io.reactivex.disposables.CompositeDisposable
