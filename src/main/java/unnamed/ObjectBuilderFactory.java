/*
 * Produces builders by wrapping each given value in a new BuilderRegistry.ValueBuilder on every
 * call.
 */
package unnamed;

import android.support.annotation.NonNull;

class ObjectBuilderFactory implements ObjectBuilder.BuilderFactory<Object> {
    @NonNull
    @Override
    public ObjectBuilder<Object> build(@NonNull Object value) {
        return new BuilderRegistry.ValueBuilder(value);
    }

    @NonNull
    @Override
    public Class<Object> getValueClass() {
        throw new UnsupportedOperationException("Not implemented");
    }
}
