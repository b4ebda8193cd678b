/*
 * Keeps only the first value and then disposes upstream; an error is kept only if no value came
 * first.
 */
package unnamed;

public final class SingleValueObserver extends BlockingSingleObserver {

	@Override
	public void onError(final Throwable e) {
		if (value == null) {
			error = e;
		}
		countDown();
	}

	@Override
	public void onNext(final Object t) {
		if (value == null) {
			value = t;
			upstream.dispose();
			countDown();
		}
	}
}
