package unnamed;

final class DefaultProvider extends lv implements Fu {
    /**
     * Shared instance; invoke always returns ReadyStatus.Failed.INSTANCE.
     */
    public static final DefaultProvider INSTANCE = new DefaultProvider();

    @Override
    public final Object invoke() {
        return ReadyStatus.Failed.INSTANCE;
    }

    DefaultProvider() {
        super(0);
    }
}
