/*
 * Wraps a Subject so its Observer methods can be called from several threads while the downstream
 * Subject receives them one at a time. A caller that finds no emission in progress sets emitting
 * under the lock, calls downstream outside the lock and then runs drainQueue. A caller that finds
 * emitting already set stores its signal as a NotificationLite entry in queue instead. After done
 * is set, items are dropped and late errors go to RxJavaPlugins.onError.
 */
package unnamed;

import io.reactivex.internal.util.NotificationLite;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import io.reactivex.internal.util.AppendOnlyLinkedArrayList;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.subjects.Subject;

final class SerializedObserver extends Subject implements AppendOnlyLinkedArrayList.NonThrowingPredicate {

    final Subject downstream;

    /**
     * True while one thread owns delivery to downstream. It is read and written only under this
     * object's lock.
     */
    boolean emitting;

    /**
     * Signals that arrived during an emission, kept in arrival order. It is null when nothing is
     * waiting and is created lazily, with segments of 4 entries.
     */
    AppendOnlyLinkedArrayList queue;

    /**
     * Volatile so the early checks outside the lock see a terminal state set by another thread.
     * Inside the lock it is checked again.
     */
    volatile boolean done;

    SerializedObserver(Subject SerializedSubject) {
        this.downstream = SerializedSubject;
    }

    @Override
    public void onSubscribe(Disposable s) {
        if (!done) {
            synchronized (this) {
                if (!done) {
                    if (emitting) {
                        AppendOnlyLinkedArrayList q = queue;
                        if (q == null) {
                            q = new AppendOnlyLinkedArrayList(4);
                            queue = q;
                        }
                        q.add(NotificationLite.disposable(s));
                        return;
                    }

                    emitting = true;
                } else {
                    // A subscription that arrives after termination is disposed at once instead of
                    // being forwarded.
                    s.dispose();
                    return;
                }
            }

            // Called outside the lock, so downstream callbacks never run while it is held. Signals
            // queued meanwhile are replayed by drainQueue.
            downstream.onSubscribe(s);
            drainQueue();
        } else {
            s.dispose();
        }
    }

    @Override
    public void onNext(Object t) {
        if (done) {
            return;
        }

        synchronized (this) {
            if (done) {
                return;
            }

            if (emitting) {
                AppendOnlyLinkedArrayList q = queue;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList(4);
                    queue = q;
                }
                q.add(NotificationLite.next(t));
                return;
            }

            emitting = true;
        }

        downstream.onNext(t);

        drainQueue();
    }

    @Override
    public void onError(Throwable t) {
        if (done) {
            RxJavaPlugins.onError(t);
            return;
        }
        boolean reportError;
        synchronized (this) {
            if (done) {
                reportError = true;
            } else {
                // Set before queuing, so later onNext and onComplete calls are dropped even while
                // the error is still waiting in the queue.
                done = true;

                if (emitting) {
                    AppendOnlyLinkedArrayList q = queue;
                    if (q == null) {
                        q = new AppendOnlyLinkedArrayList(4);
                        queue = q;
                    }
                    // setFirst places the error in the queue's first slot, so replay meets it
                    // first and stops there.
                    q.setFirst(NotificationLite.error(t));

                    return;
                }

                emitting = true;
                reportError = false;
            }
        }

        if (reportError) {
            RxJavaPlugins.onError(t);
            return;
        }

        // No drainQueue is needed here, because done was set under the lock and no later signal
        // can be queued.
        downstream.onError(t);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;

            if (emitting) {
                AppendOnlyLinkedArrayList q = queue;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList(4);
                    queue = q;
                }
                // Appended after the queued items, so all of them are delivered before completion.
                q.add(NotificationLite.complete());
                return;
            }

            emitting = true;
        }

        downstream.onComplete();
    }

    @Override
    protected void subscribeActual(Observer observer) {
        // Observers subscribe to the wrapped Subject directly; this wrapper serializes only the
        // incoming side.
        downstream.subscribe(observer);
    }

    /**
     * Each pass detaches the current queue under the lock and replays it outside the lock. The
     * loop ends only when a pass finds no queue, and it clears emitting in that same locked step,
     * so no signal is left stranded.
     */
    void drainQueue() {
        for (; ; ) {
            AppendOnlyLinkedArrayList q;
            synchronized (this) {
                q = queue;
                if (q == null) {
                    emitting = false;
                    return;
                }
                queue = null;
            }

            q.forEachWhile(this);
        }
    }

    @Override
    public boolean test(Object o) {
        // acceptFull delivers one entry to downstream and returns true for an error or a
        // completion, which stops forEachWhile early.
        return NotificationLite.acceptFull(o, downstream);
    }

    @Override
    public boolean hasObservers() {
        // This and the following state queries pass straight through to the wrapped Subject.
        return downstream.hasObservers();
    }

    @Override
    public boolean hasThrowable() {
        return downstream.hasThrowable();
    }

    @Override
    public Throwable getThrowable() {
        return downstream.getThrowable();
    }

    @Override
    public boolean hasComplete() {
        return downstream.hasComplete();
    }
}
