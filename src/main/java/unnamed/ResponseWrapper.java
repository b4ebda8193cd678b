package unnamed;

/**
 * The outcome of a notice request: the data it produced, or the ApiException that stopped it.
 */
public class ResponseWrapper<T> {
    private final T data;
    private final ApiException error;

    public ResponseWrapper(T data) {
        this.data = data;
        this.error = null;
    }

    public ResponseWrapper(ApiException error) {
        this.data = null;
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public T getData() {
        return data;
    }
}
