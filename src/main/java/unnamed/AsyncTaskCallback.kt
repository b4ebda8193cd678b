package unnamed

/**
 * The work of a SafeAsyncTaskEx: doInBackground runs off the main thread and says whether it
 * succeeded; onPostExecute gets that result on the main thread, with the exception caught on the
 * way, if any.
 */
interface AsyncTaskCallback {

    fun doInBackground(): Boolean

    fun onPostExecute(success: Boolean, e: Exception?)
}
