package unnamed

import io.reactivex.subjects.BehaviorSubject

/**
 * A subject that holds its latest state and gives it to each new subscriber: RxJava's
 * BehaviorSubject (create, createDefault, value, onNext and the Observable operators).
 */
typealias StateSubject<T> = BehaviorSubject<T>
