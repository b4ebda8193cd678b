package unnamed;

/**
 * Like a consumer, but accept may throw checked exceptions that callers must handle.
 */
public interface ThrowingConsumer<T> {

  /**
   * Consume an object that may throw an exception
   * @param t Object to act on
   * @throws Exception The exception thrown from acting on the object.
   */
  public void accept(T t) throws Exception;
}
