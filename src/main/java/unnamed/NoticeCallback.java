package unnamed;

/**
 * Receives the outcome of a notice request: whether it succeeded, and the response.
 */
public interface NoticeCallback<T> {
    void onResponse(boolean isSuccess, ResponseWrapper<T> response);
}
