package unnamed;

/**
 * A finished server request of the notice module: its data when it succeeded, else its error.
 */
public interface ResponseTask<T> {
    boolean isSuccess();

    T getData();

    ApiException getError();
}
