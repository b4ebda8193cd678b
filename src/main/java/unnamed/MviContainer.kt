package unnamed

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Holds a screen's state, changed through reduce, and the side effects posted for it to collect.
 */
class MviContainer<STATE : Any, SIDE_EFFECT : Any>(initialState: STATE) {

    private val state = MutableStateFlow(initialState)

    val sideEffectChannel = Channel<SIDE_EFFECT>(Channel.BUFFERED)

    fun reduce(reducer: (STATE) -> STATE) {
        state.value = reducer(state.value)
    }

    fun postSideEffect(sideEffect: SIDE_EFFECT) {
        sideEffectChannel.trySend(sideEffect)
    }
}
