package unnamed

import io.reactivex.subjects.BehaviorSubject

/**
 * A subject that holds its latest value and gives it to each new subscriber: RxJava's
 * BehaviorSubject (createDefault, value, onNext and the Observable operators).
 */
typealias ValueSubject<T> = BehaviorSubject<T>
