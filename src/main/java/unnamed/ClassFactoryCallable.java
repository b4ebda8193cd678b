/*
 * Defers construction: each invoke passes the stored class and parameter map to
 * ClassCache.createInstance and returns its result.
 */
package unnamed;

import java.util.Map;

import kotlin.jvm.functions.Function0;

class ClassFactoryCallable implements Function0<Object> {
    private final Class type;
    private final Map params;

    public ClassFactoryCallable(Class cls, Map map) {
        this.type = cls;
        this.params = map;
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        return ClassCache.createInstance(this.type, this.params);
    }
}
