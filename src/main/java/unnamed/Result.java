/*
 * Builds the outcome of a Retrofit call either from a response, through success, or from an error,
 * through failure. Each factory rejects null with a NullPointerException before calling the
 * private constructor.
 */
package unnamed;

import javax.annotation.Nullable;

public final class Result<T> {

    public static <T> Result<T> success(retrofit2.Response<T> source2){
        // Fails at once with a named message instead of building a result that has neither a
        // response nor an error.
        if (source2 == null) {
            throw new NullPointerException("response == null");
        }
        return new Result<>(source2, null);
    }

    public static <T> Result<T> failure(Throwable error){
        if (error == null) {
            throw new NullPointerException("error == null");
        }
        return new Result<>(null, error);
    }

    /**
     * Private, so the two factories above are the only way to create a result.
     */
    private Result(@Nullable retrofit2.Response<T> response, @Nullable Throwable error){

    }

}
