/*
 * Drives the burst view model directly and checks what it emits through RxJava test observers
 * subscribed before each step.
 */
package com.linecorp.sodacam.android.camera.burstshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Burst shot: the count steps through off, 5 and 10, and a burst of 5 ends after its fifth shot. */
@RunWith(RobolectricTestRunner.class)
public class BurstShotViewModelTest {
  @Test
  public void aBurstOfFiveEndsAfterTheFifthShot() {
    BurstShotViewModel burst = new BurstShotViewModel();
    TestObserver<Integer> counts = burst.getCountObservable().test();
    burst.cycleBurstCount();
    burst.cycleBurstCount();
    burst.cycleBurstCount();
    burst.enable();
    // The first 0 arrives on subscribing; three cycles then give 5, 10 and back to 0, and enabling
    // from off sets 5.
    counts.assertValues(0, 5, 10, 0, 5);

    TestObserver<kotlin.Unit> countdowns = burst.getCountdownObservable().test();
    TestObserver<kotlin.Unit> finished = burst.getFinishedObservable().test();
    burst.startBurst();
    // Each of the five advances emits one countdown, and the fifth also ends the burst and resets
    // the shot count.
    for (int shot = 1; shot <= 5; shot++) burst.advanceBurst();
    countdowns.assertValueCount(5);
    finished.assertValueCount(1);
    assertFalse(burst.isBursting());
    assertEquals(0, burst.getShotCount());

    // An advance after the burst has ended sends no second finish.
    burst.advanceBurst();
    finished.assertValueCount(1);
  }
}
