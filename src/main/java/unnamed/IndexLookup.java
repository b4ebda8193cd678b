/*
 * Task queue that can also map one int index to another.
 */
package unnamed;

public interface IndexLookup<T> extends TaskQueue<T> {
   int mapIndex(int i);
}
