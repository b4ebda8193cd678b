package unnamed

import io.reactivex.Observable

/**
 * The readiness stream of a preview renderer: repeats of the same value are dropped, so the init
 * pipeline runs once per change of the surface state.
 */
fun Observable<Boolean>.forPreview(): Observable<Boolean> = distinctUntilChanged()
