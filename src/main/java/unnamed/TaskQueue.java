/*
 * Generic queue contract where offer reports success and poll may throw.
 */
package unnamed;

public interface TaskQueue<T> {
	
	public boolean offer(T object);
	public T poll() throws Exception;
	public boolean isEmpty();
	public void clear();

}
