/*
 * Base class for function objects that store their parameter count, which getArity returns.
 * toString renders the object through Kotlin's Reflection helper.
 */
package unnamed;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.Reflection;

/**
 * Base class for lambdas that know their number of parameters.
 */
public abstract class Lambda<R> implements FunctionBase<R>, Serializable {
    private final int arity;

    public Lambda(int arity) {
        this.arity = arity;
    }

    public int getArity() {
        return arity;
    }

    @NotNull
    @Override
    public String toString() {
        // The result is checked for null before returning, which keeps the @NotNull promise on
        // toString.
        String result = Reflection.renderLambdaToString(this);
        Intrinsics.checkNotNullExpressionValue(result, "Reflection.renderLambdaToString(this)");

        return result;
    }
}
