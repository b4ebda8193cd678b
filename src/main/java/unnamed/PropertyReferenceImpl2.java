/*
 * A property reference that stores its owner, name and signature as given. It answers get by
 * casting the result of wR to KPropertyImpl and calling a on its getter with the receiver.
 */
package unnamed;

public class PropertyReferenceImpl2 extends PropertyReference {
    private final KotlinClassOwner owner;
    private final String name;
    private final String signature;

    public PropertyReferenceImpl2(KotlinClassOwner owner, String name, String signature) {
        this.owner = owner;
        this.name = name;
        this.signature = signature;
    }

    @Override
    public Object get(Object receiver) {
        // The cast throws ClassCastException if wR returns anything other than a KPropertyImpl.
        return ((KPropertyImpl)this.wR()).getGetter().a(receiver);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public KotlinClassOwner getOwner() {
        return this.owner;
    }

    @Override
    public String getSignature() {
        return this.signature;
    }
}
