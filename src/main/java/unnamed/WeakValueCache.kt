/*
 * In-memory image cache that holds CanvasDrawable values only weakly. For each key it keeps a list
 * of entries ordered newest timestamp first. get returns the first entry whose image is still
 * reachable. put inserts by timestamp, replacing an entry that already holds the same image. Each
 * get on a known key and each put counts as one operation, and after enough operations
 * purgeCleared drops collected entries and emptied keys.
 */
package unnamed

import java.lang.ref.WeakReference

class WeakValueCache : Cache {
    class Entry(val reference: WeakReference<CanvasDrawable>, val extras: Map<*, *>, val timestamp: Long)

    companion object {
        private const val CLEANUP_INTERVAL = 10
    }

    private var operationCount = 0
    private val entries = mutableMapOf<ImageCache.Key, MutableList<Entry>>()

    private fun onOperation() {
        // The counter is compared before it is incremented, so starting from zero the purge runs
        // on the 11th counted operation.
        if (operationCount++ >= CLEANUP_INTERVAL)
            purgeCleared()
    }

    override fun get(key: ImageCache.Key): ImageCache.Value? {
        // A miss returns here, before onOperation, so it does not count towards the purge
        // interval.
        val values = entries[key] ?: return null
        val value = values.firstNotNullOfOrNull { entry ->
            entry.reference.get()?.let { ImageCache.Value(it, entry.extras) }
        }

        onOperation()

        return value
    }

    override fun put(key: ImageCache.Key, image: CanvasDrawable, extras: Map<*, *>, timestamp: Long) {
        entries.getOrPut(key) { mutableListOf() }.let { values ->
            val entry = Entry(WeakReference(image), extras, timestamp)

            if (values.isNotEmpty()) {
                for (i in values.indices) {
                    val value = values[i]

                    // Example: timestamps [30, 10] and a put at 20 insert at index 1, giving [30,
                    // 20, 10]. Re-putting the same image at a timestamp at or above its slot
                    // replaces it in place.
                    if (timestamp >= value.timestamp) {
                        if (value.reference.get() === image)
                            values[i] = entry
                        else
                            values.add(i, entry)

                        return@let
                    }
                }
                // The new entry is older than every stored one, so it goes at the end.
                values.add(entry)
            } else
                values.add(entry)
        }

        onOperation()
    }

    fun purgeCleared() {
        operationCount = 0

        entries.values.iterator().let { iterator ->
            while (iterator.hasNext()) {
                val values = iterator.next()

                // With zero or one entry, the key is removed when the list is empty or its lone
                // image has been collected.
                if (values.size <= 1) {
                    if (values.firstOrNull()?.reference?.get() == null)
                        iterator.remove()
                    continue
                }

                val size = values.size
                var removed = 0
                for (index in 0 until size) {
                    // shift the index back by the number of entries already removed
                    val current = index - removed
                    // Example: with three entries and index 0 cleared, removeAt(0) runs, then
                    // indices 1 and 2 map to current positions 0 and 1.
                    if (values[current].reference.get() == null) {
                        values.removeAt(current)
                        removed++
                    }
                }

                if (values.isEmpty())
                    iterator.remove()
            }
        }
    }

    override fun clear() {
        operationCount = 0
        entries.clear()
    }

    override fun remove(key: ImageCache.Key) = entries.remove(key) != null
}
