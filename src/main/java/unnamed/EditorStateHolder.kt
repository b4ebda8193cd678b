package unnamed

abstract class EditorStateHolder {
    @JvmField
    var delegate: we0<*> = we0.h<Any>()
    companion object {
        @JvmField
        var instance = Pool()

    }
}
