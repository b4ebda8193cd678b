/*
 * Background loader for notice data. doInBackground fails early with an ILLEGAL_PARAMETER error if
 * NoticeConfig.getContext throws. Otherwise it returns the result of loadFromCache when that is
 * non-null, and if not, wraps the data or error from fetchFromServer. onPostExecute logs the
 * result, passes it to the subclass's deliverResult and then, if a callback was given, reports
 * success and the result to it.
 */
package unnamed;

public abstract class NoticeAsyncTask<T> extends ParallelAsyncTask<Void, Void, ResponseWrapper<T>> {
    protected static TaggedLogger LOG = new TaggedLogger("NoticeAsyncTask");
    NoticeCallback<T> callback;

    public NoticeAsyncTask(NoticeCallback<T> callback) {
        super();

        this.callback = callback;
    }

    @Override
    protected void onPostExecute(ResponseWrapper<T> result) {
        super.onPostExecute(result);

        LOG.debug(SodaUtils.newBuilder("Notice result : ").append(result.toString()).toString());

        deliverResult(result);

        // The callback is optional; deliverResult has already run whether or not it is set.
        if (callback != null) {
            callback.onResponse(result.isSuccess(), result);
        }
    }

    @Override
    protected ResponseWrapper<T> doInBackground(Void... params) {
        try {
            NoticeConfig.getContext();
        } catch (Exception e) {
            LOG.error("NoticeAsyncTask context is null");

            ApiException ex = new ApiException(ApiException.ErrorCode.ILLEGAL_PARAMETER, "context is null");
            return new ResponseWrapper<>(ex);
        }

        ResponseWrapper<T> wrapper = loadFromCache();
        if (wrapper != null) {
            return wrapper;
        }

        ResponseTask<T> responseTask = fetchFromServer();

        if (responseTask.isSuccess()) {
            return new ResponseWrapper<>(responseTask.getData());
        }

        return new ResponseWrapper<>(responseTask.getError());
    }

    protected abstract void deliverResult(ResponseWrapper<T> result);

    protected abstract ResponseTask<T> fetchFromServer();

    protected abstract ResponseWrapper<T> loadFromCache();
}
