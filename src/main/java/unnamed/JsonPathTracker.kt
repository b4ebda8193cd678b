/*
 * Tracks the position reached while reading JSON as a stack of descriptors and map keys, and
 * renders it as a path string that starts with $. pushDescriptor opens a level and setIndex
 * records an element index on the top level. pushKey puts a map key on its own level above, and
 * pop removes a key level together with the level below it. With nothing pushed, the path is just
 * $.
 */
package unnamed

/**
 * JSON 처리 중에 현재 요소의 경로(JsonPath)를 추적하고 관리하는 클래스입니다.
 */
internal class JsonPathTracker {
    // indices 값: -1 = 인덱스 없음, -2 = 해당 위치에 맵 키가 저장됨
    private var values: Array<Any?> = arrayOfNulls(8)
    private var indices = IntArray(8) { -1 }
    private var top = -1

    private fun growStacks() {
        // Called when top equals the array size, so the capacity doubles, for example from 8 to
        // 16.
        val newCapacity = top * 2
        values = values.copyOf(newCapacity)
        indices = indices.copyOf(newCapacity)
    }

    fun pushKey(key: Any?) {
        // A second key at the same level overwrites the previous key instead of stacking on it.
        if (indices[top] != -2) ++top
        if (top == values.size) growStacks()
        values[top] = key
        indices[top] = -2
    }

    fun setIndex(index: Int) {
        indices[top] = index
    }

    fun markNull() {
        if (indices[top] == -2) {
            // The key is replaced by Sentinel, which getPath skips, so this level adds nothing to
            // the path.
            values[top] = Sentinel
        }
    }

    fun pushDescriptor(sd: kotlinx.serialization.descriptors.a) {
        ++top
        if (top == values.size) growStacks()
        values[top] = sd
    }

    fun pop() {
        if (indices[top] == -2) {
            indices[top] = -1
            top--
        }
        if (top != -1) top--
    }

    fun getPath(): String = buildString {
        append("$")
        for (i in 0..top) {
            when (val value = values[i]) {
                is kotlinx.serialization.descriptors.a -> {
                    // For descriptors of the kind compared here, a recorded index prints as [n].
                    // For other descriptors, only a non-negative index prints, as '.' followed by
                    // f(index).
                    if (value.kind == kotlinx.serialization.descriptors.b.b.a) {
                        if (indices[i] != -1) {
                            append('[').append(indices[i]).append(']')
                        }
                    } else {
                        val index = indices[i]
                        if (index >= 0) {
                            append('.').append(value.f(index))
                        }
                    }
                }

                Sentinel -> {
                    // Ignore
                }

                else -> {
                    // A map key prints quoted in brackets, so the key id gives ['id'].
                    append('[')
                    append("'")
                    append(value)
                    append("'")
                    append(']')
                }
            }
        }
    }

    override fun toString(): String = getPath()

    private object Sentinel
}
