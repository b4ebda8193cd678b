package unnamed;

/**
 * One target condition of a notice message: the version (value) of the app or the system (type) it is meant for.
 */
public class MessageTarget {
    private TargetType type;
    private String value;

    public TargetType getType() {
        return type;
    }

    public void setType(TargetType type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "MessageTarget [type=" + type + ", value=" + value + "]";
    }
}
