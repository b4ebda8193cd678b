package unnamed;

final class LazyReflectionDelegate extends lv implements Fu {
    final ClassMembersProvider.Holder outer;

    /**
     * Looks up the shared ReflectionData for the owner class's loader on each call.
     */
    public final Object invoke() {
        final Class jClass = ((ClassMembersProvider.Holder) outer).owner.getJClass();
        return ReflectionCache.forClass(jClass);
    }


    LazyReflectionDelegate(ClassMembersProvider.Holder holder) {
        super(0);
        outer = holder;
    }
}
