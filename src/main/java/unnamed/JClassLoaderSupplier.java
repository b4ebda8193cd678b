/*
 * Resolves on demand the Java class that holds an owner's members. When the owner's class header
 * names a multifile class, that class is loaded through the class loader of the owner's Java
 * class; otherwise the owner's Java class itself is returned. Any failure, including a checked
 * ClassNotFoundException, propagates unchanged.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.load.kotlin.header.KotlinClassHeader;
import kotlin.jvm.functions.Function0;

final class JClassLoaderSupplier extends Lambda implements Function0 {
    final ClassOwnerImpl.LazyClassOwner owner;

    JClassLoaderSupplier(ClassOwnerImpl.LazyClassOwner lazyClassOwner) {
        super(0);
        this.owner = lazyClassOwner;
    }

    @Override
    public Object invoke() {
        try {
            ClassFileData classFileData = ClassOwnerImpl.LazyClassOwner.getClassFileData(owner);
            KotlinClassHeader classHeader;
            String multifileClassName;
            // Missing class file data or a missing header leaves the name null, so the fallback to
            // the owner's class applies.
            if (classFileData != null && (classHeader = classFileData.getClassHeader()) != null) {
                multifileClassName = classHeader.getMultifileClassName();
            } else {
                multifileClassName = null;
            }
            // Load the multifile class named in the header, if there is one
            return multifileClassName != null && multifileClassName.length() > 0
                    ? owner.this$0.getJClass().getClassLoader()
                    .loadClass(StringReplacer.replace(multifileClassName, '/', '.', false, 4, null))
                    : owner.this$0.getJClass();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable is thrown as is; the RuntimeException
        // return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
