package unnamed

import io.reactivex.subjects.BehaviorSubject

/**
 * A subject created with a default value that it holds and replays: RxJava's BehaviorSubject
 * (createDefault, getValue, onNext).
 */
typealias DefaultValueSubject<T> = BehaviorSubject<T>
