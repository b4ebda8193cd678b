/*
 * Static accessors that each pass their argument to one shared factory and return its result. The
 * factory is chosen once, when the class is initialized. It is an instance of the class named "Wx"
 * if that class can be loaded, instantiated and cast, and otherwise a new default instance.
 */
package unnamed;

import kotlin.jvm.internal.Lambda;

public class ReflectionFactoryProvider {
    private static final xv factory;

    public static KClassBinding getClassBinding(Class cls) {
        return factory.D(cls);
    }

    public static MemberBinding getMemberBinding(Class cls, String str) {
        return factory.a(cls, str);
    }

    public static String getDescriptorName(Lambda lambda) {
        return factory.a(lambda);
    }

    public static CombinedFunction getParameterBinding(ParameterSource parameterSource) {
        return factory.a(parameterSource);
    }

    public static PropertyBinding getPropertyBinding(PropertyGetterBase mutablePropertyGetterBase) {
        return factory.a(mutablePropertyGetterBase);
    }

    public static Zv getTypeBinding(sv mutablePropertyReference) {
        return factory.a(mutablePropertyReference);
    }

    public static PropertyAccessor getFunctionBinding(AccessorBase accessor) {
        return factory.a(accessor);
    }

    static {
        // Use the optional implementation when present, else the default factory.
        xv instance;
        try {
            instance = (xv) Class.forName("Wx").newInstance();
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException unused) {
            instance = null;
        }
        if (instance == null) {
            instance = new xv();
        }
        factory = instance;
    }
}
