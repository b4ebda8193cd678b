/*
 * Maps a value and its position, given as index, to a result of type R.
 */
package unnamed;

public interface IndexedTransform<T, R> {
    R transform(int index, T value);
}
