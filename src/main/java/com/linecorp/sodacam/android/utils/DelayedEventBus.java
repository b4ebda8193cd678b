/*
 * Runs Action callbacks after a fixed delay. Each distinct delay value gets one shared
 * DelayedSubject, whose PublishSubject shifts every posted action by that delay on the computation
 * scheduler and then calls it. post uses the shared 400 ms subject, and of(n) returns or creates
 * the subject for n milliseconds.
 */
package com.linecorp.sodacam.android.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.Action;
import io.reactivex.subjects.PublishSubject;
import unnamed.SchedulerProvider;

public class DelayedEventBus {
    /**
     * Must stay declared above defaultSubject, because static initializers run in text order and
     * of() would otherwise find this map still null.
     */
    private static Map<Long, DelayedSubject> subjectsByDelay = new HashMap<>();
    private static long debounceMillis = 400;
    private static DelayedSubject defaultSubject = DelayedEventBus.of(debounceMillis);

    public static void post(final Action f) {
        defaultSubject.subject.onNext(f);
    }

    public static DelayedSubject of(long delayMillis) {
        if (!subjectsByDelay.containsKey(delayMillis)) {
            subjectsByDelay.put(delayMillis, new DelayedSubject(delayMillis));
        }

        return subjectsByDelay.get(delayMillis);
    }

    public static class DelayedSubject {
        PublishSubject<Action> subject;

        DelayedSubject(long delayMillis) {
            subject = PublishSubject.create();
            // Actions are delayed, not dropped: three posts within 400 ms all run, each one 400 ms
            // after its own post, on a computation thread.
            subject.delay(delayMillis, TimeUnit.MILLISECONDS, SchedulerProvider.computation())
                    .subscribe(Action::call);
        }

        public void publish(Action f) {
            subject.onNext(f);
        }
    }
}
