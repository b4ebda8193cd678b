package com.braredor.android.yrkad.re;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.braredor.android.yrkad.adapter.AdRequest2;
import com.braredor.android.yrkad.adapter.ChannelLoader;
import com.braredor.android.yrkad.adapter.GfpRewardedAd;
import com.braredor.android.yrkad.re.base.ad.CreativeType;
import com.braredor.android.yrkad.re.base.ad.ExposureResource;
import com.braredor.android.yrkad.re.base.ad.NoAdType;
import com.braredor.android.yrkad.re.base.ad.listener.LoadListener;
import com.linecorp.sodacam.android.Deadline;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppInitializer;

/** The rewarded ad that unlocks VIP content: with no ad to serve, nothing is ready and no reward is granted. */
@RunWith(RobolectricTestRunner.class)
public class YrkRewardVideoAdTest {
  private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

  @Test
  public void rewardedLoadWithNoAdStaysLocked() throws InterruptedException {
    AppInitializer.getInstance(); // the start's ad SDK init
    YrkRewardVideoAd ad = new YrkRewardVideoAd();
    ad.setVipReward("step-1");
    final List<String> events = new ArrayList<>();
    ad.loadAd(activity, new LoadListener() {
      @Override public void onAdPresent(String typeId, CreativeType type, ExposureResource resource) { events.add("present"); }
      @Override public void onNoAd(NoAdType noAdType) { events.add("noAd"); }
      @Override public boolean onAdError(YrkAdError error) { events.add("error"); return false; }
    });
    // The load asks for its plan on a thread of its own (real time) and answers on the main looper: advance
    // Robolectric's clock along with real time, so that the controller's own 6 s timeout doesn't come first.
    for (Deadline wait = Deadline.start(); wait.running() && events.isEmpty(); ) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
    assertEquals(List.of("noAd"), events);
    assertFalse(ad.isReady());
  }

  @Test
  public void gfpRewardedChannelWithNoAdServedFailsWithoutReward() throws InterruptedException {
    ChannelLoader channel = new YrkRewardVideoAd().createChannelLoader(0, "gfp_app_pos");
    assertTrue(channel instanceof GfpRewardedAd);
    final boolean[] result = new boolean[2];
    channel.load(activity, new AdRequest2() {
      @Override public void onLoadSuccess() { result[0] = true; }
      @Override public void onLoadFail() { result[1] = true; }
    });
    for (Deadline wait = Deadline.start(); wait.running() && !result[1]; ) {
      Thread.sleep(100); // the GFP SDK asks its server (a closed port here) on a thread of its own
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
    assertFalse(result[0]);
    assertTrue("the GFP load ends in its failure: no ad is served", result[1]);
    assertFalse(((GfpRewardedAd) channel).rewardGranted);
  }
}
