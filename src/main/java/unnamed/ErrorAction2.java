/*
 * Forwards a received Throwable to the error handler of RxPluginHub; any other argument type fails
 * the cast.
 */
package unnamed;

final class ErrorAction2 implements Callback {
    @Override
    public void call(Object o) {
        Throwable error = (Throwable) o;
        RxPluginHub.getInstance().getErrorHandler().handleError(error);
    }
}
