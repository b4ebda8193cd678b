/*
 * Adapts three separate callbacks into a Subscriber2. Each onNext, onError and onCompleted signal
 * goes straight to its matching callback, with no buffering, filtering or error handling of its
 * own.
 */
package unnamed;

/** Subscriber that forwards each signal to the given callbacks. */
public final class ActionSubscriber<T> extends Subscriber2<T> {
	/**
	 * None of the callbacks is null-checked here, so a null one fails only when its signal
	 * arrives.
	 */
	final Callback<? super T> onNextAction;
	final Callback<Throwable> onErrorAction;
	final Action onCompletedAction;

	public ActionSubscriber(Callback<? super T> onNextAction, Callback<Throwable> onErrorAction,
							Action onCompletedAction) {
		this.onNextAction = onNextAction;
		this.onErrorAction = onErrorAction;
		this.onCompletedAction = onCompletedAction;
	}

	@Override
	public void onCompleted() {
		onCompletedAction.call();
	}

	@Override
	public void onError(Throwable e) {
		onErrorAction.call(e);
	}

	@Override
	public void onNext(T t) {
		onNextAction.call(t);
	}

}
