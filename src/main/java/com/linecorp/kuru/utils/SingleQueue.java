/*
 * Holds at most one pending task, so a newer add replaces an older one not yet run; run executes
 * that task, if any, on the calling thread.
 */
package com.linecorp.kuru.utils;

import java.util.concurrent.ArrayBlockingQueue;

public class SingleQueue<E> {

  ArrayBlockingQueue<E> queue = new ArrayBlockingQueue<E>(1);

  // keeps only the most recently added element
  synchronized public boolean add(E e) {
    queue.clear();
    return queue.add(e);
  }

  synchronized public E poll() {
    return queue.poll();
  }

  public static void run(SingleQueue<Runnable> queue) {
    Runnable e = queue.poll();
    if (e != null) {
      e.run();
    }
  }

}
