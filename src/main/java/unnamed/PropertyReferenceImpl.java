/*
 * Property reference that keeps its owner, name and signature as given; get reads the value by
 * calling the getter of getReflected's result.
 */
package unnamed;

public class PropertyReferenceImpl extends PropertyGetterBase {
    private final KotlinClassOwner owner;
    private final String name;
    private final String signature;

    public PropertyReferenceImpl(KotlinClassOwner owner, String name, String signature) {
        this.owner = owner;
        this.name = name;
        this.signature = signature;
    }

    @Override
    public KotlinClassOwner getOwner() {
        return this.owner;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getSignature() {
        return this.signature;
    }

    public Object get() {
        // Throws ClassCastException if the reflected object is not a ReadableProperty.
        return ((ReadableProperty) this.getReflected()).getGetter().call();
    }
}
