/*
 * Thrift field ids for a struct with a single field, evt, numbered 1; the static block indexes
 * each constant by its field name in fieldNameMap.
 */
package unnamed;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.nelo.TFieldIdEnum;

public enum EventField implements TFieldIdEnum {
  EVT((short) 1, "evt");

  private final short thriftId;
  private final String fieldName;

  private static final Map<String, EventField> fieldNameMap = new HashMap<>();

  EventField(short thriftId, String fieldName) {
    this.thriftId = thriftId;
    this.fieldName = fieldName;
  }

  @Override
  public String getFieldName() {
    return this.fieldName;
  }

  @Override
  public short getThriftFieldId() {
    return this.thriftId;
  }

  static {
    // The map is filled here because an enum constructor cannot touch a non-constant static field,
    // and this block runs only after all constants exist.
    for (EventField field : EnumSet.allOf(EventField.class)) {
      fieldNameMap.put(field.fieldName, field);
    }
  }
}
