/*
 * Adds a producer index to the queue hierarchy and records the field's memory offset once, when
 * the class loads, so that subclasses can reach the field by offset.
 */
package unnamed;

abstract class ProducerIndexQueue<E> extends LookaheadQueue<E> {
  protected static final long PRODUCER_INDEX_OFFSET;
  protected long producerIndex;
  
  static  {
    // The lookup uses the field name as a string, so renaming producerIndex without changing this
    // string would break it.
    PRODUCER_INDEX_OFFSET = FieldOffsets.offsetOf(ProducerIndexQueue.class, "producerIndex");
  }
  
  public ProducerIndexQueue(int capacity)
  {
    super(capacity);
  }
}
