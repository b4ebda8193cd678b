/*
 * Base for a property reference whose getter comes from its reflected form, which computeReflected
 * builds with Reflection.property1(this); invoke reads the value through get.
 */
package unnamed;

public abstract class PropertyGetterBase extends PropertyReference2 implements ReadableProperty {
    @Override
    public ReadableProperty.Getter getGetter() {
        return ((ReadableProperty) getReflected()).getGetter();
    }

    @Override
    public Object invoke() {
        // The cast assumes the concrete subclass is a PropertyReferenceImpl; otherwise invoke
        // throws ClassCastException.
        return ((PropertyReferenceImpl) this).get();
    }

    @Override
    protected NamedCallable computeReflected() {
        return Reflection.property1(this);
    }
}
