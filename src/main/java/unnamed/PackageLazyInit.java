/*
 * Zero-argument function that resolves the package descriptor for the owner's Java class. If class
 * file data exists and yields a part name, that name is first registered with the package part
 * provider. The package name from the class id is then looked up in the reflection module.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor;
import kotlin.reflect.jvm.internal.impl.name.FqName;
import kotlin.jvm.functions.Function0;

final class PackageLazyInit extends Lambda implements Function0 {
    final LazyClassOwner lazyOwner;

    @Override
    public Object invoke() {
        ReflectionData reflectionData = this.lazyOwner.getReflectionData();
        ClassFileData classFile = LazyClassOwner.getClassFileData(this.lazyOwner);
        // The file data or its part name may be null; registration is then skipped and the lookup
        // still runs.
        if (classFile != null) {
            String partName = AnnotationUtils.getPartName(classFile);
            if (partName != null) {
                reflectionData.getPackagePartProvider().registerModule(partName);
            }
        }
        ModuleDescriptor module = reflectionData.getModule();
        FqName packageFqName = ClassLoaders.getClassId(this.lazyOwner.outer.getJClass()).getPackageFqName();
        Intrinsics.f(packageFqName, "jClass.classId.packageFqName");
        return module.getPackage(packageFqName);
    }

    PackageLazyInit(LazyClassOwner lazyClassOwner) {
        super(0);
        this.lazyOwner = lazyClassOwner;
    }
}
