package com.fendezo.viewcomponent.common.extension

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

fun <T> Flow<T>.bufferedThrottle(interval: Long): Flow<T> = channelFlow {
    // 마지막으로 이벤트를 전달받은 시간
    var lastEmissionTime = 0L
    // 마지막으로 전달받은 이벤트 요소
    var lastValue: T? = null
    var pending: Job? = null

    fun emitValue(value: T?) {
        value?.let { trySend(it) }
        lastEmissionTime = System.currentTimeMillis()
        lastValue = null
    }

    collect {
        lastValue = it
        // Cancelling the earlier wait means only the newest value goes out when the window ends,
        // so values in between are dropped.
        pending?.cancel()

        val currentTime = System.currentTimeMillis()
        if ((currentTime - lastEmissionTime) >= interval) {
            // 마지막으로 이벤트를 전달받은 시간과 차이가 interval 이상인 경우 즉시 이벤트 전달
            emitValue(it)
        } else {
            // 마지막으로 이벤트를 전달받은 시간과 차이가 interval 미만인 경우 보류
            pending = launch {
                // With interval 300, a send at 1000 and a value at 1100, this waits 200 ms.
                val waitingTime = interval - (currentTime - lastEmissionTime)
                delay(waitingTime)
                emitValue(lastValue)
            }
        }
    }
}

/**
 * 주어진 시간 안에 발생한 이벤트 중 첫 이벤트만 전달한다.
 */
fun <T> Flow<T>.throttleFirst(duration: Long): Flow<T> {
    return flow {
        var lastEmissionTime = 0L

        collect {
            val currentTime = System.currentTimeMillis()

            if (currentTime - lastEmissionTime >= duration) {
                // 마지막 요청을 전송한 실행시간과 이번 요청의 실행 시간의 차이가 전송 가능 범위 밖이면 전송
                lastEmissionTime = currentTime
                // Dropped values never move the window.
                emit(it)
            }
        }
    }
}
