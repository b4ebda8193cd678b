/*
 * Holds the arguments of an ackedAppend call as a Thrift struct with one optional struct field,
 * evt, carried under field id 1. The static block puts a scheme factory into the schemes map and
 * registers the field metadata with FieldMetaData. read and write look up the protocol's scheme
 * class in that map and hand the work to StandardSchemeImpl. That scheme decodes fields until the
 * stop marker and encodes evt only when it is set. Both directions call validate, which checks evt
 * when present.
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
import org.apache.thrift.nelo.meta_data.FieldMetaData;
import org.apache.thrift.nelo.meta_data.StructMetaData;
import org.apache.thrift.nelo.protocol.TField;
import org.apache.thrift.nelo.protocol.TProtocol;
import org.apache.thrift.nelo.protocol.TProtocolUtil;
import org.apache.thrift.nelo.protocol.TStruct;
import org.apache.thrift.nelo.scheme.IScheme;
import org.apache.thrift.nelo.scheme.SchemeFactory;
import org.apache.thrift.nelo.scheme.StandardScheme;

public class AckedAppendArgs implements TBase, Serializable, Cloneable
{
    /**
     * Struct name passed to writeStructBegin when this struct is written.
     */
    private static final TStruct STRUCT_DESC = new TStruct("ackedAppend_args");
    /**
     * Type 12 and id 1 must agree with the checks in StandardSchemeImpl.read, or a written evt
     * would be skipped when read back.
     */
    private static final TField FIELD_EVT_DESC = new TField("evt", (byte) 12, (short) 1);
    /**
     * Keyed by the protocol's scheme class; only StandardScheme is put in, so a protocol reporting
     * any other scheme class finds no factory here.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
    public static final Map<Field2, FieldMetaData> metaDataMap;
    public NeloEvent2 evt;

    static {
        AckedAppendArgs.schemes.put(StandardScheme.class, new SchemeFactoryImpl());
        final Map<Field2, FieldMetaData> map = new EnumMap<Field2, FieldMetaData>(Field2.class);
        map.put(Field2.EVT, new FieldMetaData("evt", (byte) 3, new StructMetaData((byte) 12, NeloEvent2.class)));
        // Read-only view, so callers cannot change the field metadata after class initialisation.
        metaDataMap = Collections.unmodifiableMap(map);
        FieldMetaData.addStructMetaDataMap(AckedAppendArgs.class, metaDataMap);
    }

    public AckedAppendArgs() {
    }

    /**
     * Deep copy: evt is rebuilt through NeloEvent2's copy constructor, and an unset evt stays null
     * in the copy.
     */
    public AckedAppendArgs(final AckedAppendArgs other) {
        if (other.hasEvt()) {
            this.evt = new NeloEvent2(other.evt);
        }
    }

    public boolean hasEvt() {
        return this.evt != null;
    }

    @Override
    public void clear() {
        this.evt = null;
    }

    @Override
    public int compareTo(final Object o) {
        final AckedAppendArgs ackedAppendArgs = (AckedAppendArgs)o;
        int n;
        // Objects of different classes are ordered by class name, so the field comparison only
        // runs between the same class.
        if (!this.getClass().equals(ackedAppendArgs.getClass())) {
            n = this.getClass().getName().compareTo(ackedAppendArgs.getClass().getName());
        }
        else {
            // Boolean ordering puts an unset evt before a set one; when both are set, TBaseHelper
            // compares the two events, and two unset values compare as 0.
            n = Boolean.valueOf(this.hasEvt()).compareTo(ackedAppendArgs.hasEvt());
            if (n == 0) {
                if (this.hasEvt()) {
                    final int compareTo = TBaseHelper.compareTo(this.evt, ackedAppendArgs.evt);
                    n = compareTo;
                    if (compareTo != 0) {
                        return n;
                    }
                }
                return 0;
            }
        }
        return n;
    }

    @Override
    public TBase deepCopy() {
        return new AckedAppendArgs(this);
    }

    @Override
    public boolean equals(final Object o) {
        if (o == null)
            return false;

        if (o instanceof AckedAppendArgs) {
            final AckedAppendArgs ackedAppendArgs = (AckedAppendArgs)o;
            // Equal when both lack evt, or both have one and the events report isEqualTo.
            return this.hasEvt() == ackedAppendArgs.hasEvt() && (!this.hasEvt() || this.evt.isEqualTo(ackedAppendArgs.evt));
        }
        else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Every instance hashes to 0, which still gives equal objects equal hashes.
        return 0;
    }

    @Override
    public TFieldIdEnum fieldForId(final int n) {
        // Any id other than 1 yields null.
        return Field2.fromThriftId(n);
    }

    @Override
    public Object getFieldValue(final TFieldIdEnum field2) {
        // The cast throws ClassCastException for a field id enum of another type.
        switch ((Field2) field2) {
            case EVT: {
                return this.evt;
            }
            default: {
                throw new IllegalStateException();
            }
        }
    }

    @Override
    public boolean isSet(final TFieldIdEnum field2) {
        // A null field is rejected before the switch.
        if (field2 == null) {
            throw new IllegalArgumentException();
        }
        switch ((Field2) field2) {
            case EVT: {
                return this.hasEvt();
            }
            default: {
                throw new IllegalStateException();
            }
        }
    }

    @Override
    public void read(final TProtocol tProtocol) throws TException {
        (AckedAppendArgs.schemes.get(tProtocol.getScheme())).getScheme().read(tProtocol, this);
    }

    @Override
    public void setFieldValue(final TFieldIdEnum field2, final Object o) {
        switch ((Field2) field2) {
            case EVT: {
                // A null value clears evt; any other value must be a NeloEvent2 or the cast
                // throws.
                if (o == null) {
                    this.evt = null;
                    break;
                }
                this.setEvt((NeloEvent2)o);
                break;
            }
        }
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("ackedAppend_args(");
        sb.append("evt:");
        if (this.evt == null) {
            sb.append("null");
        }
        else {
            sb.append(this.evt);
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * An absent evt passes; a present one runs its own validate.
     */
    public void validate() throws TException {
        if (this.evt != null) {
            this.evt.validate();
        }
    }

    @Override
    public void write(final TProtocol tProtocol) throws TException {
        (AckedAppendArgs.schemes.get(tProtocol.getScheme())).getScheme().write(tProtocol, this);
    }

    public AckedAppendArgs setEvt(final NeloEvent2 evt) {
        this.evt = evt;
        return this;
    }

    public enum Field2 implements TFieldIdEnum
    {
        EVT((short) 1, "evt");

        private static final Map<String, Field2> BY_NAME;
        private final String fieldName;
        private final short thriftId;

        static {
            BY_NAME = new HashMap<String, Field2>();
            for (final Field2 field2 : EnumSet.allOf(Field2.class)) {
                Field2.BY_NAME.put(field2.getFieldName(), field2);
            }
        }

        Field2(final short thriftId, final String fieldName) {
            this.thriftId = thriftId;
            this.fieldName = fieldName;
        }

        /**
         * Only id 1 maps to a field; every other id returns null.
         */
        public static Field2 fromThriftId(final int n) {
            switch (n) {
                default: {
                    return null;
                }
                case 1: {
                    return Field2.EVT;
                }
            }
        }

        @Override
        public String getFieldName() {
            return this.fieldName;
        }

        @Override
        public short getThriftFieldId() {
            return this.thriftId;
        }
    }

    private static class StandardSchemeImpl extends StandardScheme {
        @Override
        public void read(final TProtocol tProtocol, final TBase tBase) throws TException {
            final AckedAppendArgs ackedAppendArgs = (AckedAppendArgs) tBase;
            tProtocol.readStructBegin();
            while (true) {
                final TField fieldBegin = tProtocol.readFieldBegin();
                // Type 0 is the stop marker written by writeFieldStop, so reading ends there.
                if (fieldBegin.type == 0) {
                    break;
                }
                switch (fieldBegin.id) {
                    case 1: {
                        // Field 1 with an unexpected type is skipped instead of failing the read.
                        if (fieldBegin.type == 12) {
                            // A fresh event replaces any earlier one, so if id 1 appears twice the
                            // last value is kept.
                            ackedAppendArgs.evt = new NeloEvent2();
                            ackedAppendArgs.evt.read(tProtocol);
                            break;
                        }
                        TProtocolUtil.skip(tProtocol, fieldBegin.type);
                        break;
                    }
                    default: {
                        TProtocolUtil.skip(tProtocol, fieldBegin.type);
                        break;
                    }
                }
                tProtocol.readFieldEnd();
            }
            tProtocol.readStructEnd();
            // Validation runs only after the whole struct is consumed, so the protocol is left
            // positioned after the struct end.
            ackedAppendArgs.validate();
        }

        @Override
        public void write(final TProtocol tProtocol, final TBase tBase) throws TException {
            final AckedAppendArgs ackedAppendArgs = (AckedAppendArgs) tBase;
            // Validation happens before any bytes are written, so a failure leaves no partial
            // struct on the protocol.
            ackedAppendArgs.validate();
            tProtocol.writeStructBegin(AckedAppendArgs.STRUCT_DESC);
            // An unset evt is left out entirely; the reader then finds only the stop marker and
            // leaves evt null.
            if (ackedAppendArgs.evt != null) {
                tProtocol.writeFieldBegin(AckedAppendArgs.FIELD_EVT_DESC);
                ackedAppendArgs.evt.write(tProtocol);
                tProtocol.writeFieldEnd();
            }
            tProtocol.writeFieldStop();
            tProtocol.writeStructEnd();
        }
    }

    private static class SchemeFactoryImpl implements SchemeFactory {
        @Override
        public IScheme getScheme() {
            // Each call returns a new scheme object.
            return new StandardSchemeImpl();
        }
    }
}
