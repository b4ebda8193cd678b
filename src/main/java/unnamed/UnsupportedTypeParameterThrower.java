/*
 * Zero-argument function that always fails with NotImplementedError. Its message reports that Java
 * types are unsupported for type parameters and names the descriptor reached through owner.holder.
 */
package unnamed;

import kotlin.NotImplementedError;
import kotlin.jvm.functions.Function0;

final class UnsupportedTypeParameterThrower extends Lambda implements Function0 {


    public Object invoke() {
        StringBuilder sb = SodaUtils.newBuilder("Java type is not yet supported for type parameters: ");
        sb.append(this.owner.holder.getDescriptor());
        throw new NotImplementedError(SodaUtils.concatStrings("An operation is not implemented: ", sb.toString()));
    }

    UnsupportedTypeParameterThrower(TypeParametersLambda owner) {
        super(0);
        this.owner = owner;
    }

    final TypeParametersLambda owner;
}
