package unnamed

/** RxJava's Observable under the name the AI hair screen gives it (its statics, such as merge, included). */
typealias RxObservable<T> = io.reactivex.Observable<T>
