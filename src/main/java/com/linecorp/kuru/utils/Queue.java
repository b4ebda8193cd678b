/*
 * A FIFO whose add and poll are synchronized; run executes queued tasks on the calling thread
 * until poll returns null, so tasks added meanwhile also run.
 */
package com.linecorp.kuru.utils;

import java.util.concurrent.LinkedBlockingQueue;

public class Queue<E> {

  LinkedBlockingQueue<E> queue = new LinkedBlockingQueue<E>();

  synchronized public boolean add(E e) {
    return queue.add(e);
  }

  synchronized public E poll() {
    return queue.poll();
  }

  public static void run(Queue<Runnable> queue) {
    Runnable e = queue.poll();
    while (e != null) {
      e.run();
      e = queue.poll();
    }
  }

}
