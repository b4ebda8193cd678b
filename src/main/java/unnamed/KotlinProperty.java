package unnamed;

/**
 * Property descriptor exposing its getter and its const and lateinit flags.
 */
public interface KotlinProperty extends DescriptorBase {

    interface PropertyHolder {

        KotlinProperty getProperty();
    }

    public interface PropertyGetter extends PropertyHolder, FunctionModifiers {
    }

    PropertyGetter getGetter();

    boolean isConst();

    boolean isLateinit();
}
