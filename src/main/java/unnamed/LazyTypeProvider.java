package unnamed;

final class LazyTypeProvider extends lv implements Fu {
    final Mx lazyType;

    LazyTypeProvider(Mx lazyType) {
        super(0);
        this.lazyType = lazyType;
    }

    @Override
    public Object invoke() {
        // Nothing is cached here, so every invoke calls getType() again.
        Mx lazyType = this.lazyType;
        return Mx.a(lazyType, lazyType.getType());
    }
}
