/*
 * Thrift result struct for an ackedAppend call, with one optional field: a ResultCode sent as an
 * i32 with field id 0. read and write look up a SchemeFactory by the protocol's scheme class and
 * hand off to a new StandardScheme each time. That scheme does the field-by-field encoding. A null
 * success means the field is unset, and equals, compareTo, toString and the writer all treat it
 * that way.
 */
package unnamed;

import java.io.Serializable;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.nelo.TBase;
import org.apache.thrift.nelo.TBaseHelper;
import org.apache.thrift.nelo.TException;
import org.apache.thrift.nelo.TFieldIdEnum;
import org.apache.thrift.nelo.meta_data.EnumMetaData;
import org.apache.thrift.nelo.meta_data.FieldMetaData;
import org.apache.thrift.nelo.protocol.TField;
import org.apache.thrift.nelo.protocol.TProtocol;
import org.apache.thrift.nelo.protocol.TProtocolUtil;
import org.apache.thrift.nelo.protocol.TStruct;
import org.apache.thrift.nelo.scheme.IScheme;
import org.apache.thrift.nelo.scheme.SchemeFactory;
import org.apache.thrift.nelo.scheme.StandardScheme;

public class AckedAppendResult implements TBase, Serializable, Cloneable {
   private static final TStruct STRUCT_DESC = new TStruct("ackedAppend_result");
   /**
    * Type byte 8 is Thrift's I32, so the enum travels as its integer value.
    */
   private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)8, (short)0);
   /**
    * Only StandardScheme is registered, so a protocol reporting any other scheme finds no factory
    * here.
    */
   private static final Map<Class<? extends IScheme>, SchemeFactory> schemes;
   public ResultCode success;
   /**
    * Requirement 3 is Thrift's default requirement, and 16 is its ENUM type code.
    */
   public static final Map<AckedAppendResult.AckedAppendResultField, FieldMetaData> metaDataMap;

   static {
      schemes = new HashMap();
      schemes.put(StandardScheme.class, new AckedAppendResult.AckedAppendResultSchemeFactory());
      Map tmpMap = new EnumMap(AckedAppendResult.AckedAppendResultField.class);
      tmpMap.put(AckedAppendResult.AckedAppendResultField.SUCCESS, new FieldMetaData("success", (byte)3, new EnumMetaData((byte)16, ResultCode.class)));
      metaDataMap = Collections.unmodifiableMap(tmpMap);
      // Registers the field metadata in FieldMetaData's global map so generic Thrift code can find
      // it by class.
      FieldMetaData.addStructMetaDataMap(AckedAppendResult.class, metaDataMap);
   }

   public AckedAppendResult() {
   }

   /**
    * Copies the enum reference; an unset source leaves the copy unset.
    */
   public AckedAppendResult(AckedAppendResult other) {
      if(other.hasSuccess()) {
         this.success = other.success;
      }

   }

   @Override
   public TBase deepCopy() {
      return new AckedAppendResult(this);
   }

   @Override
   public void clear() {
      this.success = null;
   }

   public boolean hasSuccess() {
      return this.success != null;
   }

   @Override
   public void setFieldValue(TFieldIdEnum field, Object value) {
      switch((AckedAppendResult.AckedAppendResultField) field) {
      case SUCCESS:
         if(value == null) {
            this.success = null;
         } else {
            this.success = (ResultCode)value;
         }
      default:
      }
   }

   @Override
   public Object getFieldValue(TFieldIdEnum field) {
      // Returns null while the field is unset.
      switch((AckedAppendResult.AckedAppendResultField) field) {
      case SUCCESS:
         return this.success;
      default:
         throw new IllegalStateException();
      }
   }

   @Override
   public boolean isSet(TFieldIdEnum fieldId) {
      // A null fieldId passes the cast and is rejected just below with IllegalArgumentException.
      AckedAppendResult.AckedAppendResultField field = (AckedAppendResult.AckedAppendResultField) fieldId;
      if(field == null) {
         throw new IllegalArgumentException();
      } else {
         switch(field) {
         case SUCCESS:
            return this.hasSuccess();
         default:
            throw new IllegalStateException();
         }
      }
   }

   @Override
   public boolean equals(Object that) {
      if(that == null) {
         return false;
      } else if(that instanceof AckedAppendResult) {
         AckedAppendResult other = (AckedAppendResult)that;
         boolean this_present_success = this.hasSuccess();
         boolean that_present_success = other.hasSuccess();
         if(!this_present_success && !that_present_success) {
            return true;
         } else if(this_present_success && that_present_success) {
            return this.success.equals(other.success);
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      // The constant 0 agrees with equals, since equal objects share it, but every instance lands
      // in the same hash bucket.
      return 0;
   }

   @Override
   public int compareTo(Object o) {
      AckedAppendResult other = (AckedAppendResult) o;
      if(!this.getClass().equals(other.getClass())) {
         return this.getClass().getName().compareTo(other.getClass().getName());
      } else {
         int lastComparison = 0;
         lastComparison = Boolean.valueOf(this.hasSuccess()).compareTo(Boolean.valueOf(other.hasSuccess()));
         if(lastComparison != 0) {
            return lastComparison;
         } else {
            if(this.hasSuccess()) {
               lastComparison = TBaseHelper.compareTo(this.success, other.success);
               if(lastComparison != 0) {
                  return lastComparison;
               }
            }

            return 0;
         }
      }
   }

   @Override
   public TFieldIdEnum fieldForId(int fieldId) {
      return AckedAppendResult.AckedAppendResultField.findByThriftId(fieldId);
   }

   @Override
   public void read(TProtocol iprot) throws TException {
      ((SchemeFactory)schemes.get(iprot.getScheme())).getScheme().read(iprot, this);
   }

   @Override
   public void write(TProtocol oprot) throws TException {
      ((SchemeFactory)schemes.get(oprot.getScheme())).getScheme().write(oprot, this);
   }

   @Override
   public String toString() {
      // Prints, for example, "ackedAppend_result(success:null)" when unset.
      StringBuffer sb = new StringBuffer("ackedAppend_result(");
      sb.append("success:");
      if(this.success == null) {
         sb.append("null");
      } else {
         sb.append(this.success);
      }

      sb.append(")");
      return sb.toString();
   }

   /**
    * Checks nothing; it runs after every read and before every write.
    */
   public void validate() throws TException {
   }

   private static class AckedAppendResultSchemeFactory implements SchemeFactory {
      private AckedAppendResultSchemeFactory() {
      }

      @Override
      public IScheme getScheme() {
         // A new scheme object is created on every lookup.
         return new AckedAppendResult.AckedAppendResultStandardScheme();
      }
   }

   private static class AckedAppendResultStandardScheme extends StandardScheme {
      private AckedAppendResultStandardScheme() {
      }

      @Override
      public void read(TProtocol iprot, TBase base) throws TException {
         AckedAppendResult struct = (AckedAppendResult) base;
         iprot.readStructBegin();

         while(true) {
            TField schemeField = iprot.readFieldBegin();
            if(schemeField.type == 0) {
               iprot.readStructEnd();
               struct.validate();
               return;
            }

            switch(schemeField.id) {
            case 0:
               if(schemeField.type == 8) {
                  struct.success = ResultCode.fromValue(iprot.readI32());
               } else {
                  TProtocolUtil.skip(iprot, schemeField.type);
               }
               break;
            default:
               TProtocolUtil.skip(iprot, schemeField.type);
            }

            iprot.readFieldEnd();
         }
      }

      @Override
      public void write(TProtocol oprot, TBase base) throws TException {
         AckedAppendResult struct = (AckedAppendResult) base;
         struct.validate();
         oprot.writeStructBegin(AckedAppendResult.STRUCT_DESC);
         if(struct.success != null) {
            oprot.writeFieldBegin(AckedAppendResult.SUCCESS_FIELD_DESC);
            oprot.writeI32(struct.success.getValue());
            oprot.writeFieldEnd();
         }

         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   public static enum AckedAppendResultField implements TFieldIdEnum {
      SUCCESS((short)0, "success");

      /**
       * Filled once in the static block below, mapping each field name to its constant.
       */
      private static final Map<String, AckedAppendResult.AckedAppendResultField> byName = new HashMap();
      private final short thriftId;
      private final String fieldName;

      static {
         for (AckedAppendResult.AckedAppendResultField field : EnumSet.allOf(AckedAppendResult.AckedAppendResultField.class)) {
            byName.put(field.getFieldName(), field);
         }

      }

      private AckedAppendResultField(short thriftId, String fieldName) {
         this.thriftId = thriftId;
         this.fieldName = fieldName;
      }

      /**
       * Returns null for any id other than 0; the reader's default branch skips such ids.
       */
      public static AckedAppendResult.AckedAppendResultField findByThriftId(int fieldId) {
         switch(fieldId) {
         case 0:
            return SUCCESS;
         default:
            return null;
         }
      }

      @Override
      public short getThriftFieldId() {
         return this.thriftId;
      }

      @Override
      public String getFieldName() {
         return this.fieldName;
      }
   }
}
