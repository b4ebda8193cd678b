package unnamed

/**
 * A layer animation starting ("animation.start") or ending ("animation.end"), as the layer
 * editor reports it.
 */
class AnimationEvent(private val event: String) {
    fun name(): String = event

    override fun toString(): String = event
}
