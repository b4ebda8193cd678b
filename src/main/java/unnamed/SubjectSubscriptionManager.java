/*
 * Tracks a subject's subscribers as an immutable State, a terminated flag plus an observer array,
 * swapped in with compare-and-set. call wraps each new Subscriber2 in a SubjectObserver, attaches
 * an unsubscribe action and appends the observer unless the state is terminated. remove rebuilds
 * the array without it. terminate swaps in the shared TERMINATED state and returns the observers
 * present at that moment, and each SubjectObserver orders a first replayed value against later
 * emissions through a queue.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Keeps the observers added through call in a lock-free state. */
final class SubjectSubscriptionManager<T> extends AtomicReference<SubjectSubscriptionManager.State<T>> implements
		EventStream.OnSubscribe {
	private static final long serialVersionUID = 6035251036011671568L;

	/** An immutable snapshot of the terminated flag and the observers. */
	protected static final class State<T> {
		public State(boolean terminated, SubjectObserver[] observers) {
			this.terminated = terminated;
			this.observers = observers;
		}

		/** The current observers. */
		final SubjectObserver[] observers;

		/** Indicates that the manager has been terminated. */
		final boolean terminated;

		static final SubjectObserver[] EMPTY_OBSERVERS = new SubjectObserver[0];

		static final State TERMINATED = new State(true, EMPTY_OBSERVERS);
		static final State EMPTY = new State(false, EMPTY_OBSERVERS);
	}

	/**
	 * Iterative, lock-free removal of every occurrence of the given observer; leaves the state as is when the
	 * observer is not present.
	 */
	void remove(SubjectObserver<T> o) {
		State<T> oldState;
		State<T> newState;

		do {
			oldState = get();
			if (oldState.terminated) {
				return;
			}

			SubjectObserver[] oldObservers = oldState.observers;
			int len = oldObservers.length;
			// Fast path: a single matching observer gives the shared EMPTY state.
			if (len == 1 && oldObservers[0] == o) {
				newState = State.EMPTY;
				continue;
			}
			// An empty array has nothing to remove. newState == oldState ends the loop without a
			// CAS.
			if (len == 0) {
				newState = oldState;
				continue;
			}
			// The new array assumes one slot is freed. If no entry matches o, count reaches max
			// before the last entry and missing is set. For example, removing c from [a, b]: a
			// fills slot 0, then b finds count 1 == max.
			int max = len - 1;
			SubjectObserver[] newObservers = new SubjectObserver[max];
			int count = 0;
			boolean missing = false;
			for (SubjectObserver observer : oldObservers) {
				if (observer != o) {
					if (count == max) {
						// the observer is not in the array
						missing = true;
						break;
					}
					newObservers[count] = observer;
					count++;
				}
			}
			if (missing) {
				newState = oldState;
				continue;
			}
			// count 0 means every entry was o, as in [o, o].
			if (count == 0) {
				newState = State.EMPTY;
				continue;
			}
			// Duplicates of o leave spare slots. For example, [a, o, o] gives count 1 < max 2 and
			// is trimmed to [a].
			if (count < max) {
				SubjectObserver[] trimmed = new SubjectObserver[count];
				System.arraycopy(newObservers, 0, trimmed, 0, count);
				newObservers = trimmed;
			}
			// A failed CAS means another thread changed the state, so the loop reads it again and
			// rebuilds.
			newState = new State(oldState.terminated, newObservers);
		} while (newState != oldState && !compareAndSet(oldState, newState));
	}

	/**
	 * Wraps one subscriber. onNext, onError and onCompleted go straight through, while emitFirst
	 * and emitNext deliver NotificationLite values and coordinate through the fields below.
	 */
	protected static final class SubjectObserver<T> implements Observer3<T> {

		public SubjectObserver(Subscriber2<? super T> actual) {
			this.actual = actual;
		}

		final Subscriber2<? super T> actual;

		/** Set once emissions go straight to the actual subscriber; the fields below are guarded by this. */
		boolean emitting;
		boolean first = true;
		List<Object> queue;
		boolean draining;

		@Override
		public void onCompleted() {
			actual.onCompleted();
		}

		/**
		 * Delivers latest only if no emitNext has run and no drain is in progress; a null latest
		 * just marks the first emission done. While the drain runs, emitNext queues its values and
		 * drainQueue sends them after latest.
		 */
		void emitFirst(Object latest) {
			synchronized (this) {
				if (draining || !first) {
					return;
				}
				first = false;
				if (latest == null) {
					// nothing to do
					return;
				}
				draining = true;
			}

			drainQueue(null, latest);
		}

		void emitNext(Object n) {
			// Until emitting is set, each call takes the lock. During a drain the value is queued;
			// otherwise emitting is set and later calls skip the lock and deliver directly.
			// Clearing first makes any later emitFirst do nothing.
			if (!emitting) {
				synchronized (this) {
					first = false;
					if (draining) {
						if (queue == null) {
							queue = new ArrayList();
						}
						queue.add(n);
						return;
					}
					emitting = true;

				}
			}
			NotificationLite.accept(actual, n);
		}

		/**
		 * Sends the given list, then n, then repeatedly takes the queue that emitNext built in the
		 * meantime until it is empty; null list entries are skipped. If delivery throws, finally
		 * clears draining so later emitNext calls stop queueing.
		 */
		void drainQueue(List<Object> list, Object n) {
			boolean done = false;
			try {
				drain: do {
					if (list != null) {
						for (Object v : list) {
							if (v != null) {
								NotificationLite.accept(actual, v);
							}
						}
					}
					if (n != null) {
						NotificationLite.accept(actual, n);
						n = null;
					}

					synchronized (this) {
						list = queue;
						queue = null;
						if (list == null) {
							draining = false;
							done = true;
							break drain;
						}
					}
				} while (true);
			} finally {
				if (!done) {
					synchronized (this) {
						draining = false;
					}
				}
			}
		}

		@Override
		public void onError(Throwable e) {
			actual.onError(e);
		}

		@Override
		public void onNext(T t) {
			actual.onNext(t);
		}

	}

	/** False once the manager has been terminated. */
	boolean active = true;

	/** The value passed to terminate. */
	volatile Object terminalValue;

	/**
	 * Hooks used by call: onStartAction runs before the add, onAddedAction after a successful add,
	 * and onTerminatedAction when the state is already terminated. Each defaults to
	 * Functions.empty().
	 */
	Callback<SubjectObserver<T>> onStartAction = Functions.empty();
	Callback<SubjectObserver<T>> onAddedAction = Functions.empty();
	Callback<SubjectObserver<T>> onTerminatedAction = Functions.empty();

	public SubjectSubscriptionManager() {
		super(State.EMPTY);
	}

	@Override
	public void call(Object o) {
		@SuppressWarnings("unchecked")
		Subscriber2<? super T> child = (Subscriber2) o;
		SubjectObserver<T> bo = new SubjectObserver(child);
		// Attached before the add, so unsubscribing the child triggers a RemoveAction built from
		// this manager and the observer.
		child.add(Subscriptions.create(new RemoveAction(this, bo)));

		onStartAction.call(bo);
		// A child that unsubscribed during onStartAction is never added.
		if (child.isUnsubscribed()) {
			return;
		}
		boolean added = false;
		for (;;) {
			State<T> oldState = get();
			if (oldState.terminated) {
				onTerminatedAction.call(bo);
				break;
			}
			int n = oldState.observers.length;
			// Copy-on-write: arrays are never changed in place, so anyone holding an old State
			// keeps a consistent array. For example, 2 observers give a new array of 3 with bo
			// last.
			SubjectObserver[] newObservers = new SubjectObserver[n + 1];
			System.arraycopy(oldState.observers, 0, newObservers, 0, n);
			newObservers[n] = bo;

			State<T> newState = new State(oldState.terminated, newObservers);
			if (compareAndSet(oldState, newState)) {
				added = true;
				onAddedAction.call(bo);
				break;
			}
		}
		// If the child unsubscribed while it was being added, bo is removed here so it does not
		// stay in the array.
		if (added && child.isUnsubscribed()) {
			remove(bo);
		}
	}

	SubjectObserver<T>[] terminate(Object n) {
		// Records the terminal value and clears active before the swap. A later call sees
		// terminated and gets the empty array, and getAndSet gives the observers to only one of
		// several concurrent callers.
		terminalValue = n;
		active = false;
		State<T> o = get();
		if (o.terminated) {
			return (SubjectObserver<T>[]) State.EMPTY_OBSERVERS;
		}
		return getAndSet(State.TERMINATED).observers;
	}
}
