/*
 * Single app-wide bus: posts reach all subscribers, and the BehaviorSubject replays the latest
 * event to each new subscriber.
 */
package com.linecorp.sodacam.android;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public enum EventBusHolder {
  INSTANCE;
  final private BehaviorSubject<Object> events = BehaviorSubject.create();

  public Observable<Object> getEvents() {
    return events;
  }

  public void post(Object param) {
    events.onNext(param);
  }
}
