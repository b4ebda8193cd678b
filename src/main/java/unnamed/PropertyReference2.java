/*
 * Property reference whose equality, hash and text come from owner, name and signature. When
 * compute() yields a separate reflected form, that form is used.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public abstract class PropertyReference2 extends PropertyBase implements ReflectedProperty {

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof PropertyReference2) {
            PropertyReference2 that = (PropertyReference2) other;
            // The receiver counts toward equality but not toward hashCode; this stays consistent
            // because equal objects still share owner, name and signature.
            return getOwner().equals(that.getOwner())
                    && getName().equals(that.getName())
                    && getSignature().equals(that.getSignature())
                    && Intrinsics.areEqual(receiver, that.receiver);
        }
        if (other instanceof ReflectedProperty) {
            // Any other reflected property is compared against this reference's reflected form, so
            // the other object's equals decides.
            return other.equals(compute());
        }
        return false;
    }

    public int hashCode() {
        return (((getOwner().hashCode() * 31) + getName().hashCode()) * 31) + getSignature().hashCode();
    }

    public String toString() {
        NamedCallable reflected = compute();
        // When compute() returns this object itself, no reflected form exists, and the text is
        // built directly, e.g. "property size (Kotlin reflection is not available)".
        if (reflected != this) {
            return reflected.toString();
        }
        return SodaUtils
                .newBuilder("property ")
                .append(getName())
                .append(" (Kotlin reflection is not available)")
                .toString();
    }

    protected ReflectedProperty computeNonSelf() {
        NamedCallable reflected = compute();
        if (reflected != this) {
            return (ReflectedProperty) reflected;
        }
        throw new NotReflectionException();
    }
}
