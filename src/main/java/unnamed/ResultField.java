/*
 * Thrift field-id enum with a single field, success, whose id is 0. The static block indexes every
 * constant by field name in byName, and the getters return the id and name given at construction.
 */
package unnamed;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.nelo.TFieldIdEnum;

public enum ResultField implements TFieldIdEnum {
  SUCCESS((short)0, "success");

  private static final Map<String, ResultField> byName = new HashMap<String, ResultField>();

  static {
    for (ResultField field : EnumSet.allOf(ResultField.class)) {
      byName.put(field.getFieldName(), field);
    }
  }

  private final short _thriftId;
  private final String _fieldName;

  ResultField(short thriftId, String fieldName) {
    _thriftId = thriftId;
    _fieldName = fieldName;
  }

  @Override
  public short getThriftFieldId() {
    return _thriftId;
  }

  @Override
  public String getFieldName() {
    return _fieldName;
  }
}
