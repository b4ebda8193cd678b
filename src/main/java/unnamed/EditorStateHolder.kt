package unnamed

import io.reactivex.subjects.BehaviorSubject as we0

abstract class EditorStateHolder {
    @JvmField
    var delegate: we0<*> = we0.create<Any>()
    companion object {
        @JvmField
        var instance = Pool()

    }
}
