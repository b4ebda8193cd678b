/*
 * Marker interface: a kotlinx coroutines Flow of T with no added members.
 */
package unnamed;

import kotlinx.coroutines.flow.Flow;

public interface EventFlow<T> extends Flow<T> {
}
