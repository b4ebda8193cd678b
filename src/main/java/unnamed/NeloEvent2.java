/*
 * Holds one log event as a Thrift-style struct with eight numbered fields and converts it to and
 * from a TProtocol stream. Strings, the body buffer and the field map count as set when non-null,
 * while the primitive sendTime keeps its set flag in bit 0 of issetBitfield. read and write look
 * up the scheme factory registered for the protocol's scheme class, and the nested standard scheme
 * walks the stream field by field, matching ids from NeloEventField against the TField descriptors
 * and metadata built in the static block. Equality, ordering, copying and writing all visit fields
 * in id order 1 to 8.
 */
package unnamed;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.nelo.EncodingUtils;
import org.apache.thrift.nelo.TBase;
import org.apache.thrift.nelo.TBaseHelper;
import org.apache.thrift.nelo.TException;
import org.apache.thrift.nelo.TFieldIdEnum;
import org.apache.thrift.nelo.meta_data.FieldMetaData;
import org.apache.thrift.nelo.meta_data.FieldValueMetaData;
import org.apache.thrift.nelo.meta_data.MapMetaData;
import org.apache.thrift.nelo.protocol.TField;
import org.apache.thrift.nelo.protocol.TMap;
import org.apache.thrift.nelo.protocol.TProtocol;
import org.apache.thrift.nelo.protocol.TProtocolUtil;
import org.apache.thrift.nelo.protocol.TStruct;
import org.apache.thrift.nelo.scheme.IScheme;
import org.apache.thrift.nelo.scheme.SchemeFactory;
import org.apache.thrift.nelo.scheme.StandardScheme;

public class NeloEvent2 implements TBase, Serializable, Cloneable {
    /**
     * Maps a scheme class to its factory; the static block registers only StandardScheme, so read
     * and write depend on the protocol reporting that class.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> schemes;
    /**
     * Each descriptor pairs a field name with its wire type code and id; write emits them in id
     * order, not in the order they are declared here.
     */
    private static final TField LOG_SOURCE_FIELD_DESC;
    private static final TField FIELDS_FIELD_DESC;
    private static final TField PROJECT_NAME_FIELD_DESC;
    private static final TField BODY_FIELD_DESC;
    private static final TField PROJECT_VERSION_FIELD_DESC;
    private static final TField LOG_TYPE_FIELD_DESC;
    private static final TField HOST_FIELD_DESC;
    private static final TField SEND_TIME_FIELD_DESC;
    /**
     * Struct name passed to writeStructBegin; it is ThriftNeloEvent rather than the class name.
     */
    private static final TStruct STRUCT_DESC;
    /**
     * Read-only map from each field constant to its metadata, also registered with FieldMetaData
     * under this class.
     */
    public static final Map<NeloEventField, FieldMetaData> META_DATA_MAP;
    /**
     * Bit 0 records whether sendTime was set, since a primitive long has no null; every other
     * field uses null as its unset state.
     */
    private byte issetBitfield;
    public String projectName;
    public String projectVersion;
    public String logType;
    public String logSource;
    /**
     * Binary payload, possibly a view into a larger array, which is why getFieldValue right-sizes
     * it before exposing the array.
     */
    public ByteBuffer body;
    public long sendTime;
    public String host;
    /**
     * Key to binary value pairs, written as a Thrift map of string keys to binary values.
     */
    public Map<String, ByteBuffer> fields;
    
    public NeloEvent2() {
        // A fresh event has sendTime unset and every reference field null, so it reports every
        // field unset.
        this.issetBitfield = 0;
        // optional fields
        (new NeloEventField[1])[0] = NeloEventField.LOG_SOURCE;
    }
    
    /**
     * Null means unset for body; an empty buffer still counts as set.
     */
    public boolean isBodySet() {
        return this.body != null;
    }
    
    public boolean isFieldsSet() {
        return this.fields != null;
    }
    
    public boolean isHostSet() {
        return this.host != null;
    }
    
    public boolean isLogSourceSet() {
        return this.logSource != null;
    }
    
    public boolean isLogTypeSet() {
        return this.logType != null;
    }
    
    public boolean isProjectNameSet() {
        return this.projectName != null;
    }
    
    public boolean isProjectVersionSet() {
        return this.projectVersion != null;
    }
    
    /**
     * Reads bit 0 of issetBitfield; only setSendTime, setSendTimeIsSet, setFieldValue, clear, the
     * copy constructor and the scheme's read change that bit.
     */
    public boolean isSendTimeSet() {
        return EncodingUtils.testBit((int) this.issetBitfield, 0);
    }
    
    /**
     * Changes only the flag, not sendTime itself, so clearing it leaves the old value stored.
     */
    public void setSendTimeIsSet(final boolean b) {
        this.issetBitfield = EncodingUtils.setBit(this.issetBitfield, 0, b);
    }
    
    /**
     * Stores the value and marks it set, returning this so calls can be chained.
     */
    public NeloEvent2 setSendTime(final long sendTime) {
        this.sendTime = sendTime;
        this.setSendTimeIsSet(true);
        return this;
    }
    
    /**
     * Compares field by field in id order: a field unset on both sides matches, set on only one
     * side fails, and set on both needs equal values. sendTime is compared by value alone,
     * whatever its set bit.
     */
    public boolean isEqualTo(final NeloEvent2 neloEvent2) {
        if (neloEvent2 == null) {
            return false;
        }
        final boolean projectNameSet = this.isProjectNameSet();
        final boolean projectNameSet2 = neloEvent2.isProjectNameSet();
        if (projectNameSet || projectNameSet2) {
            if (!projectNameSet || !projectNameSet2) {
                return false;
            }
            if (!this.projectName.equals(neloEvent2.projectName)) {
                return false;
            }
        }
        final boolean projectVersionSet = this.isProjectVersionSet();
        final boolean projectVersionSet2 = neloEvent2.isProjectVersionSet();
        if (projectVersionSet || projectVersionSet2) {
            if (!projectVersionSet || !projectVersionSet2) {
                return false;
            }
            if (!this.projectVersion.equals(neloEvent2.projectVersion)) {
                return false;
            }
        }
        final boolean logTypeSet = this.isLogTypeSet();
        final boolean logTypeSet2 = neloEvent2.isLogTypeSet();
        if (logTypeSet || logTypeSet2) {
            if (!logTypeSet || !logTypeSet2) {
                return false;
            }
            if (!this.logType.equals(neloEvent2.logType)) {
                return false;
            }
        }
        final boolean logSourceSet = this.isLogSourceSet();
        final boolean logSourceSet2 = neloEvent2.isLogSourceSet();
        if (logSourceSet || logSourceSet2) {
            if (!logSourceSet || !logSourceSet2) {
                return false;
            }
            if (!this.logSource.equals(neloEvent2.logSource)) {
                return false;
            }
        }
        final boolean bodySet = this.isBodySet();
        final boolean bodySet2 = neloEvent2.isBodySet();
        if (bodySet || bodySet2) {
            if (!bodySet || !bodySet2) {
                return false;
            }
            // ByteBuffer equality compares remaining bytes only, so buffers with different
            // positions but the same remaining content match.
            if (!this.body.equals(neloEvent2.body)) {
                return false;
            }
        }
        if (this.sendTime != neloEvent2.sendTime) {
            return false;
        }
        final boolean hostSet = this.isHostSet();
        final boolean hostSet2 = neloEvent2.isHostSet();
        if (hostSet || hostSet2) {
            if (!hostSet || !hostSet2) {
                return false;
            }
            if (!this.host.equals(neloEvent2.host)) {
                return false;
            }
        }
        final boolean fieldsSet = this.isFieldsSet();
        final boolean fieldsSet2 = neloEvent2.isFieldsSet();
        if (fieldsSet || fieldsSet2) {
            if (!fieldsSet || !fieldsSet2) {
                return false;
            }
            // Map equality uses each value's ByteBuffer equals, so values also compare by
            // remaining content.
            if (!this.fields.equals(neloEvent2.fields)) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public void clear() {
        // Unsets every field; sendTime's flag is cleared and its value reset to 0, so a cleared
        // event equals a newly constructed one.
        this.projectName = null;
        this.projectVersion = null;
        this.logType = null;
        this.logSource = null;
        this.body = null;
        this.setSendTimeIsSet(false);
        this.sendTime = 0L;
        this.host = null;
        this.fields = null;
    }
    
    @Override
    public int compareTo(final Object o) {
        // A non-NeloEvent2 argument fails at this cast with ClassCastException. Different classes
        // order by class name; otherwise each field in id order compares set flags in Boolean
        // order, so an unset field sorts first, and values are compared only when both are set.
        // Example: an event without projectName against one with it gives false.compareTo(true),
        // which is negative.
        final NeloEvent2 neloEvent2 = (NeloEvent2)o;
        if (!this.getClass().equals(neloEvent2.getClass())) {
            return this.getClass().getName().compareTo(neloEvent2.getClass().getName());
        }
        final int compareTo = Boolean.valueOf(this.isProjectNameSet()).compareTo(neloEvent2.isProjectNameSet());
        if (compareTo != 0) {
            return compareTo;
        }
        if (this.isProjectNameSet()) {
            final int compareTo2 = TBaseHelper.compareTo(this.projectName, neloEvent2.projectName);
            if (compareTo2 != 0) {
                return compareTo2;
            }
        }
        final int compareTo3 = Boolean.valueOf(this.isProjectVersionSet()).compareTo(neloEvent2.isProjectVersionSet());
        if (compareTo3 != 0) {
            return compareTo3;
        }
        if (this.isProjectVersionSet()) {
            final int compareTo4 = TBaseHelper.compareTo(this.projectVersion, neloEvent2.projectVersion);
            if (compareTo4 != 0) {
                return compareTo4;
            }
        }
        final int compareTo5 = Boolean.valueOf(this.isLogTypeSet()).compareTo(neloEvent2.isLogTypeSet());
        if (compareTo5 != 0) {
            return compareTo5;
        }
        if (this.isLogTypeSet()) {
            final int compareTo6 = TBaseHelper.compareTo(this.logType, neloEvent2.logType);
            if (compareTo6 != 0) {
                return compareTo6;
            }
        }
        final int compareTo7 = Boolean.valueOf(this.isLogSourceSet()).compareTo(neloEvent2.isLogSourceSet());
        if (compareTo7 != 0) {
            return compareTo7;
        }
        if (this.isLogSourceSet()) {
            final int compareTo8 = TBaseHelper.compareTo(this.logSource, neloEvent2.logSource);
            if (compareTo8 != 0) {
                return compareTo8;
            }
        }
        final int compareTo9 = Boolean.valueOf(this.isBodySet()).compareTo(neloEvent2.isBodySet());
        if (compareTo9 != 0) {
            return compareTo9;
        }
        if (this.isBodySet()) {
            final int compareTo10 = TBaseHelper.compareTo(this.body, neloEvent2.body);
            if (compareTo10 != 0) {
                return compareTo10;
            }
        }
        // Here sendTime's value is compared only when both set bits are on.
        final int compareTo11 = Boolean.valueOf(this.isSendTimeSet()).compareTo(neloEvent2.isSendTimeSet());
        if (compareTo11 != 0) {
            return compareTo11;
        }
        if (this.isSendTimeSet()) {
            final int compareTo12 = TBaseHelper.compareTo(this.sendTime, neloEvent2.sendTime);
            if (compareTo12 != 0) {
                return compareTo12;
            }
        }
        final int compareTo13 = Boolean.valueOf(this.isHostSet()).compareTo(neloEvent2.isHostSet());
        if (compareTo13 != 0) {
            return compareTo13;
        }
        if (this.isHostSet()) {
            final int compareTo14 = TBaseHelper.compareTo(this.host, neloEvent2.host);
            if (compareTo14 != 0) {
                return compareTo14;
            }
        }
        final int compareTo15 = Boolean.valueOf(this.isFieldsSet()).compareTo(neloEvent2.isFieldsSet());
        if (compareTo15 != 0) {
            return compareTo15;
        }
        if (this.isFieldsSet()) {
            final int compareTo16 = TBaseHelper.compareTo(this.fields, neloEvent2.fields);
            if (compareTo16 != 0) {
                return compareTo16;
            }
        }
        return 0;
    }
    
    @Override
    public TBase deepCopy() {
        // The copy constructor duplicates the body and each map value, so buffer contents are not
        // shared with the source.
        return new NeloEvent2(this);
    }
    
    @Override
    public boolean equals(final Object o) {
        // Accepts any NeloEvent2, subclasses included, and delegates to isEqualTo; null and other
        // types give false.
        return o != null && o instanceof NeloEvent2 && this.isEqualTo((NeloEvent2)o);
    }
    
    @Override
    public TFieldIdEnum fieldForId(final int n) {
        // Returns null for ids outside 1 to 8.
        return NeloEventField.findByThriftId(n);
    }
    
    @Override
    public Object getFieldValue(final TFieldIdEnum tFieldIdEnum) {
        // A null argument fails in the switch with NullPointerException.
        switch ((NeloEventField)tFieldIdEnum) {
            case PROJECT_NAME: {
                return this.projectName;
            }
            case PROJECT_VERSION: {
                return this.projectVersion;
            }
            case LOG_TYPE: {
                return this.logType;
            }
            case LOG_SOURCE: {
                return this.logSource;
            }
            case BODY: {
                // rightSize swaps body for a buffer whose backing array holds exactly its
                // remaining bytes, so array() yields only the payload; the stored body is replaced
                // as a side effect.
                this.body = TBaseHelper.rightSize(this.body);
                return (this.body == null) ? null : this.body.array();
            }
            case SEND_TIME: {
                // Autoboxed to Long and returned even when sendTime is unset.
                return this.sendTime;
            }
            case HOST: {
                return this.host;
            }
            case FIELDS: {
                return this.fields;
            }
            default: {
                throw new IllegalStateException();
            }
        }
    }
    
    @Override
    public boolean isSet(final TFieldIdEnum tFieldIdEnum) {
        // Null is rejected up front with IllegalArgumentException, before the switch would fail on
        // it.
        if (tFieldIdEnum == null) {
            throw new IllegalArgumentException();
        }
        switch ((NeloEventField)tFieldIdEnum) {
            case PROJECT_NAME: {
                return this.isProjectNameSet();
            }
            case PROJECT_VERSION: {
                return this.isProjectVersionSet();
            }
            case LOG_TYPE: {
                return this.isLogTypeSet();
            }
            case LOG_SOURCE: {
                return this.isLogSourceSet();
            }
            case BODY: {
                return this.isBodySet();
            }
            case SEND_TIME: {
                return this.isSendTimeSet();
            }
            case HOST: {
                return this.isHostSet();
            }
            case FIELDS: {
                return this.isFieldsSet();
            }
            default: {
                throw new IllegalStateException();
            }
        }
    }
    
    /**
     * Stores the reference as is, with null meaning unset, and returns this for chaining.
     */
    public NeloEvent2 setLogSource(final String logSource) {
        this.logSource = logSource;
        return this;
    }
    
    public NeloEvent2 setLogType(final String logType) {
        this.logType = logType;
        return this;
    }
    
    public NeloEvent2 setProjectName(final String projectName) {
        this.projectName = projectName;
        return this;
    }
    
    public NeloEvent2 setProjectVersion(final String projectVersion) {
        this.projectVersion = projectVersion;
        return this;
    }
    
    @Override
    public void read(final TProtocol tProtocol) throws TException {
        // Dispatches to the scheme registered for the protocol's scheme class; a class with no
        // entry yields null and the call fails with NullPointerException.
        NeloEvent2.schemes.get(tProtocol.getScheme()).getScheme().read(tProtocol, this);
    }
    
    @Override
    public void setFieldValue(final TFieldIdEnum tFieldIdEnum, final Object o) {
        // Null unsets the field; any other value is cast to the field's type, and a value of the
        // wrong type fails with ClassCastException.
        switch ((NeloEventField)tFieldIdEnum) {
            case PROJECT_NAME: {
                if (o == null) {
                    this.projectName = null;
                    break;
                }
                this.setProjectName((String)o);
                break;
            }
            case PROJECT_VERSION: {
                if (o == null) {
                    this.projectVersion = null;
                    break;
                }
                this.setProjectVersion((String)o);
                break;
            }
            case LOG_TYPE: {
                if (o == null) {
                    this.logType = null;
                    break;
                }
                this.setLogType((String)o);
                break;
            }
            case LOG_SOURCE: {
                if (o == null) {
                    this.logSource = null;
                    break;
                }
                this.setLogSource((String)o);
                break;
            }
            case BODY: {
                if (o == null) {
                    this.body = null;
                    break;
                }
                this.body = (ByteBuffer)o;
                break;
            }
            case SEND_TIME: {
                if (o == null) {
                    // Only the set bit is cleared; the previous sendTime value stays stored.
                    this.issetBitfield = EncodingUtils.clearBit(this.issetBitfield, 0);
                    break;
                }
                // The cast to Long unboxes, and setSendTime both stores the value and marks it
                // set.
                this.setSendTime((Long)o);
                break;
            }
            case HOST: {
                if (o == null) {
                    this.host = null;
                    break;
                }
                this.setHost((String)o);
                break;
            }
            case FIELDS: {
                if (o == null) {
                    this.fields = null;
                    break;
                }
                // The map is stored by reference, and the unchecked cast does not check its entry
                // types.
                this.fields = (Map<String, ByteBuffer>)o;
                break;
            }
            default: {
                break;
            }
        }
    }
    
    /**
     * Stores the reference as is and returns this for chaining.
     */
    public NeloEvent2 setHost(final String host) {
        this.host = host;
        return this;
    }
    
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("ThriftNeloEvent(\n  ");
        sb.append("projectName:");
        if (this.projectName == null) {
            sb.append("null");
        }
        else {
            sb.append(this.projectName);
        }
        sb.append(",\n  ");
        sb.append("projectVersion:");
        if (this.projectVersion == null) {
            sb.append("null");
        }
        else {
            sb.append(this.projectVersion);
        }
        sb.append(",\n  ");
        sb.append("logType:");
        if (this.logType == null) {
            sb.append("null");
        }
        else {
            sb.append(this.logType);
        }
        if (this.isLogSourceSet()) {
            sb.append(",\n  ");
            sb.append("logSource:");
            if (this.logSource == null) {
                sb.append("null");
            }
            else {
                sb.append(this.logSource);
            }
        }
        sb.append(",\n  ");
        sb.append("body:");
        if (this.body == null) {
            sb.append("null");
        }
        else {
            TBaseHelper.toString(this.body, sb);
        }
        sb.append(",\n  ");
        sb.append("sendTime:");
        sb.append(this.sendTime);
        sb.append(",\n  ");
        sb.append("host:");
        if (this.host == null) {
            sb.append("null");
        }
        else {
            sb.append(this.host);
        }
        sb.append(",\n  ");
        sb.append("fields:");
        if (this.fields == null) {
            sb.append("null");
        }
        else {
            sb.append("\n");
            // Keys come in the map's own iteration order, which for a HashMap is unspecified.
            for (final String s : this.fields.keySet()) {
                sb.append("Key : " + s);
                final ByteBuffer b = this.fields.get(s);
                String s2;
                // Each value is decoded from its remaining bytes with the platform default
                // charset. A 250-byte value shows only its first 100 bytes.
                if (b == null || b.array() == null) {
                    // A null value prints as an empty string.
                    s2 = "";
                }
                else if (b.remaining() > 100) {
                    s2 = new String(b.array(), b.arrayOffset() + b.position(), 100);
                }
                else {
                    s2 = new String(b.array(), b.arrayOffset() + b.position(), b.remaining());
                }
                sb.append(" / Value : " + s2);
                sb.append("\n");
            }
        }
        sb.append("\n)");
        return sb.toString();
    }
    
    /**
     * Performs no checks, so read and write accept any mix of set and unset fields.
     */
    public void validate() throws TException {
    }
    
    @Override
    public void write(final TProtocol tProtocol) throws TException {
        // Same lookup as read, so one scheme registration governs both directions.
        NeloEvent2.schemes.get(tProtocol.getScheme()).getScheme().write(tProtocol, this);
    }
    
    public NeloEvent2(final NeloEvent2 neloEvent2) {
        // A null argument fails with NullPointerException when its fields are read. The set bit
        // comes over first, then each set field: strings are shared since they are immutable, body
        // and each map value are copied with copyBinary, and the map is rebuilt as a new HashMap
        // so later changes to the source map do not reach the copy.
        this.issetBitfield = 0;
        // optional fields
        (new NeloEventField[1])[0] = NeloEventField.LOG_SOURCE;
        this.issetBitfield = neloEvent2.issetBitfield;
        if (neloEvent2.isProjectNameSet()) {
            this.projectName = neloEvent2.projectName;
        }
        if (neloEvent2.isProjectVersionSet()) {
            this.projectVersion = neloEvent2.projectVersion;
        }
        if (neloEvent2.isLogTypeSet()) {
            this.logType = neloEvent2.logType;
        }
        if (neloEvent2.isLogSourceSet()) {
            this.logSource = neloEvent2.logSource;
        }
        if (neloEvent2.isBodySet()) {
            this.body = TBaseHelper.copyBinary(neloEvent2.body);
        }
        // sendTime is copied unconditionally; its set state already came over with issetBitfield.
        this.sendTime = neloEvent2.sendTime;
        if (neloEvent2.isHostSet()) {
            this.host = neloEvent2.host;
        }
        if (neloEvent2.isFieldsSet()) {
            final Map<String, ByteBuffer> fields = new HashMap<String, ByteBuffer>();
            for (final Map.Entry<String, ByteBuffer> entry : neloEvent2.fields.entrySet()) {
                fields.put(entry.getKey(), TBaseHelper.copyBinary(entry.getValue()));
            }
            this.fields = fields;
        }
    }
    
    @Override
    public int hashCode() {
        return 0;
    }
    
    static {
        // Registers the single scheme factory and builds descriptors whose type codes match those
        // the standard scheme checks when reading: 11 for strings and binaries, 10 for sendTime
        // and 13 for the map.
        schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
        NeloEvent2.schemes.put(StandardScheme.class, new NeloEventSchemeFactory());
        LOG_SOURCE_FIELD_DESC = new TField("logSource", (byte)11, (short)4);
        FIELDS_FIELD_DESC = new TField("fields", (byte)13, (short)8);
        PROJECT_NAME_FIELD_DESC = new TField("projectName", (byte)11, (short)1);
        BODY_FIELD_DESC = new TField("body", (byte)11, (short)5);
        PROJECT_VERSION_FIELD_DESC = new TField("projectVersion", (byte)11, (short)2);
        LOG_TYPE_FIELD_DESC = new TField("logType", (byte)11, (short)3);
        HOST_FIELD_DESC = new TField("host", (byte)11, (short)7);
        SEND_TIME_FIELD_DESC = new TField("sendTime", (byte)10, (short)6);
        STRUCT_DESC = new TStruct("ThriftNeloEvent");
        // Metadata repeats the same type codes; logSource is the one entry whose requirement byte
        // is 2 instead of 3, and the true flags mark body and the map values as binary.
        final EnumMap<NeloEventField, FieldMetaData> enumMap = new EnumMap<NeloEventField, FieldMetaData>(NeloEventField.class);
        enumMap.put(NeloEventField.PROJECT_NAME, new FieldMetaData("projectName", (byte)3, new FieldValueMetaData((byte)11, false)));
        enumMap.put(NeloEventField.PROJECT_VERSION, new FieldMetaData("projectVersion", (byte)3, new FieldValueMetaData((byte)11, false)));
        enumMap.put(NeloEventField.LOG_TYPE, new FieldMetaData("logType", (byte)3, new FieldValueMetaData((byte)11, false)));
        enumMap.put(NeloEventField.LOG_SOURCE, new FieldMetaData("logSource", (byte)2, new FieldValueMetaData((byte)11, false)));
        enumMap.put(NeloEventField.BODY, new FieldMetaData("body", (byte)3, new FieldValueMetaData((byte)11, true)));
        enumMap.put(NeloEventField.SEND_TIME, new FieldMetaData("sendTime", (byte)3, new FieldValueMetaData((byte)10, false)));
        enumMap.put(NeloEventField.HOST, new FieldMetaData("host", (byte)3, new FieldValueMetaData((byte)11, false)));
        enumMap.put(NeloEventField.FIELDS, new FieldMetaData("fields", (byte)3, new MapMetaData((byte)13, new FieldValueMetaData((byte)11, false), new FieldValueMetaData((byte)11, true))));
        META_DATA_MAP = Collections.unmodifiableMap(enumMap);
        // Registers the read-only map under this class so metadata lookups by class find it.
        FieldMetaData.addStructMetaDataMap(NeloEvent2.class, NeloEvent2.META_DATA_MAP);
    }
    
    /**
     * Binds each field to its wire id and name; the ids match the TField descriptors and the case
     * labels in the standard scheme.
     */
    public enum NeloEventField implements TFieldIdEnum, Serializable
    {
        PROJECT_NAME((short)1, "projectName"),
        PROJECT_VERSION((short)2, "projectVersion"),
        LOG_TYPE((short)3, "logType"),
        LOG_SOURCE((short)4, "logSource"),
        BODY((short)5, "body"),
        SEND_TIME((short)6, "sendTime"),
        HOST((short)7, "host"),
        FIELDS((short)8, "fields");
        
        private static final Map<String, NeloEventField> byName;
        private final short thriftId;
        private final String fieldName;
        
        private NeloEventField(final short thriftId, final String fieldName) {
            this.thriftId = thriftId;
            this.fieldName = fieldName;
        }
        
        /**
         * Switches on the id directly, returning null for any id not listed.
         */
        public static NeloEventField findByThriftId(final int n) {
            switch (n) {
                case 1: {
                    return NeloEventField.PROJECT_NAME;
                }
                case 2: {
                    return NeloEventField.PROJECT_VERSION;
                }
                case 3: {
                    return NeloEventField.LOG_TYPE;
                }
                case 4: {
                    return NeloEventField.LOG_SOURCE;
                }
                case 5: {
                    return NeloEventField.BODY;
                }
                case 6: {
                    return NeloEventField.SEND_TIME;
                }
                case 7: {
                    return NeloEventField.HOST;
                }
                case 8: {
                    return NeloEventField.FIELDS;
                }
                default: {
                    return null;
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
        
        static {
            // Filled once when the enum class loads, keyed by each constant's field name.
            byName = new HashMap<String, NeloEventField>();
            for (final NeloEventField neloEventField : EnumSet.allOf(NeloEventField.class)) {
                NeloEventField.byName.put(neloEventField.getFieldName(), neloEventField);
            }
        }
    }
    
    /**
     * Returns a new scheme object on each call; the scheme has no fields, so every instance
     * behaves alike.
     */
    private static class NeloEventSchemeFactory implements SchemeFactory, Serializable
    {
        @Override
        public IScheme getScheme() {
            return new NeloEventStandardScheme();
        }
    }
    
    private static class NeloEventStandardScheme extends StandardScheme implements Serializable
    {
        @Override
        public void read(final TProtocol tProtocol, final TBase tBase) throws TException {
            final NeloEvent2 neloEvent2 = (NeloEvent2)tBase;
            tProtocol.readStructBegin();
            while (true) {
                final TField fieldBegin = tProtocol.readFieldBegin();
                if (fieldBegin.type == 0) {
                    break;
                }
                switch (fieldBegin.id) {
                    case 1: {
                        if (fieldBegin.type == 11) {
                            neloEvent2.projectName = tProtocol.readString();
                            break;
                        }
                        TProtocolUtil.skip(tProtocol, fieldBegin.type);
                        break;
                    }
                    case 2: {
                        if (fieldBegin.type == 11) {
                            neloEvent2.projectVersion = tProtocol.readString();
                            break;
                        }
                        TProtocolUtil.skip(tProtocol, fieldBegin.type);
                        break;
                    }
                    case 3: {
                        if (fieldBegin.type == 11) {
                            neloEvent2.logType = tProtocol.readString();
                            break;
                        }
                        TProtocolUtil.skip(tProtocol, fieldBegin.type);
                        break;
                    }
                    case 4: {
                        if (fieldBegin.type == 11) {
                            neloEvent2.logSource = tProtocol.readString();
                            break;
                        }
                        TProtocolUtil.skip(tProtocol, fieldBegin.type);
                        break;
                    }
                    case 5: {
                        if (fieldBegin.type == 11) {
                            neloEvent2.body = tProtocol.readBinary();
                            break;
                        }
                        TProtocolUtil.skip(tProtocol, fieldBegin.type);
                        break;
                    }
                    case 6: {
                        if (fieldBegin.type == 10) {
                            neloEvent2.sendTime = tProtocol.readI64();
                            // The flag must be set here because assigning the field directly
                            // bypasses setSendTime.
                            neloEvent2.setSendTimeIsSet(true);
                            break;
                        }
                        TProtocolUtil.skip(tProtocol, fieldBegin.type);
                        break;
                    }
                    case 7: {
                        if (fieldBegin.type == 11) {
                            neloEvent2.host = tProtocol.readString();
                            break;
                        }
                        TProtocolUtil.skip(tProtocol, fieldBegin.type);
                        break;
                    }
                    case 8: {
                        if (fieldBegin.type != 13) {
                            TProtocolUtil.skip(tProtocol, fieldBegin.type);
                            break;
                        }
                        final TMap mapBegin = tProtocol.readMapBegin();
                        // Capacity is twice the announced entry count, so a 3-entry map starts
                        // with capacity 6. A repeated key keeps the last value read.
                        neloEvent2.fields = new HashMap<String, ByteBuffer>(2 * mapBegin.size);
                        for (int i = 0; i < mapBegin.size; ++i) {
                            // Java evaluates put's arguments left to right, so the key string is
                            // read before the binary value, matching the order write emits them.
                            neloEvent2.fields.put(tProtocol.readString(), tProtocol.readBinary());
                        }
                        tProtocol.readMapEnd();
                        break;
                    }
                    default: {
                        TProtocolUtil.skip(tProtocol, fieldBegin.type);
                        break;
                    }
                }
                // readFieldEnd follows every field, whether read or skipped, keeping the protocol
                // in step.
                tProtocol.readFieldEnd();
            }
            tProtocol.readStructEnd();
            // validate runs last, once every field from the stream is in place.
            neloEvent2.validate();
        }
        
        @Override
        public void write(final TProtocol tProtocol, final TBase tBase) throws TException {
            final NeloEvent2 neloEvent2 = (NeloEvent2)tBase;
            neloEvent2.validate();
            tProtocol.writeStructBegin(NeloEvent2.STRUCT_DESC);
            if (neloEvent2.projectName != null) {
                tProtocol.writeFieldBegin(NeloEvent2.PROJECT_NAME_FIELD_DESC);
                tProtocol.writeString(neloEvent2.projectName);
                tProtocol.writeFieldEnd();
            }
            if (neloEvent2.projectVersion != null) {
                tProtocol.writeFieldBegin(NeloEvent2.PROJECT_VERSION_FIELD_DESC);
                tProtocol.writeString(neloEvent2.projectVersion);
                tProtocol.writeFieldEnd();
            }
            if (neloEvent2.logType != null) {
                tProtocol.writeFieldBegin(NeloEvent2.LOG_TYPE_FIELD_DESC);
                tProtocol.writeString(neloEvent2.logType);
                tProtocol.writeFieldEnd();
            }
            if (neloEvent2.logSource != null && neloEvent2.isLogSourceSet()) {
                tProtocol.writeFieldBegin(NeloEvent2.LOG_SOURCE_FIELD_DESC);
                tProtocol.writeString(neloEvent2.logSource);
                tProtocol.writeFieldEnd();
            }
            if (neloEvent2.body != null) {
                tProtocol.writeFieldBegin(NeloEvent2.BODY_FIELD_DESC);
                tProtocol.writeBinary(neloEvent2.body);
                tProtocol.writeFieldEnd();
            }
            // sendTime is always written, even when its set bit is off, so an unset sendTime goes
            // out as its current value, 0 for a fresh event.
            tProtocol.writeFieldBegin(NeloEvent2.SEND_TIME_FIELD_DESC);
            tProtocol.writeI64(neloEvent2.sendTime);
            tProtocol.writeFieldEnd();
            if (neloEvent2.host != null) {
                tProtocol.writeFieldBegin(NeloEvent2.HOST_FIELD_DESC);
                tProtocol.writeString(neloEvent2.host);
                tProtocol.writeFieldEnd();
            }
            if (neloEvent2.fields != null) {
                tProtocol.writeFieldBegin(NeloEvent2.FIELDS_FIELD_DESC);
                // Key and value types are both 11 because keys are written as strings and values
                // as binary, which share that wire type.
                tProtocol.writeMapBegin(new TMap((byte)11, (byte)11, neloEvent2.fields.size()));
                for (final Map.Entry<String, ByteBuffer> entry : neloEvent2.fields.entrySet()) {
                    tProtocol.writeString(entry.getKey());
                    tProtocol.writeBinary(entry.getValue());
                }
                tProtocol.writeMapEnd();
                tProtocol.writeFieldEnd();
            }
            // The stop marker ends the field list; read loops until it meets this type-0 field.
            tProtocol.writeFieldStop();
            tProtocol.writeStructEnd();
        }
    }
}
