package unnamed;

public abstract class ValueHolder extends EventStream {
  /**
   * Fixed at construction and read directly by subclasses; it may be null.
   */
  final Object value;

  protected ValueHolder(Object obj) {
    this.value = obj;
  }
}
