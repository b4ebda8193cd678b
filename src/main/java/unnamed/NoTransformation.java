package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;

import java.security.MessageDigest;

/**
 * A transformation that returns the given {@link LoadedResource} without modification.
 *
 * @param <T> The type of the resource being transformed.
 */
public final class NoTransformation<T> implements ResourceTransformation<T> {

    private static final ResourceTransformation<?> INSTANCE = new NoTransformation<>();

    @SuppressWarnings("unchecked")
    @NonNull
    public static <T> NoTransformation<T> get() {
        // One shared instance serves every T; the unchecked cast holds because transform returns
        // its input unchanged.
        return (NoTransformation<T>) INSTANCE;
    }

    private NoTransformation() {
        // Do nothing.
    }

    @NonNull
    @Override
    public LoadedResource<T> transform(@NonNull Context context, @NonNull LoadedResource<T> resource, int outWidth,
                                  int outHeight) {
        return resource;
    }

    /**
     * Contributes no bytes to the digest.
     */
    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        // Do nothing.
    }

}
