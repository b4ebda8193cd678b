/*
 * Builds popup channel loaders through YrkPopupAd.createChannelLoader after initSdk has set up the
 * SDK, then checks two of them. A Mango loader whose bid gets no answer must end through
 * onLoadFail, with code 4009, and report itself finished. A brand image popup with a two-second
 * display time must keep its close button disabled and its progress bar shown. Once the main
 * looper's clock has moved two seconds, the button must be enabled and the bar hidden.
 */
package com.braredor.android.yrkad.re.base.ad.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.braredor.android.yrkad.YrkAdConfig;
import com.braredor.android.yrkad.YrkAdSDK;
import com.braredor.android.yrkad.YrkFlavor;
import com.braredor.android.yrkad.adapter.AdRequest2;
import com.braredor.android.yrkad.adapter.ChannelLoader;
import com.braredor.android.yrkad.model.splash.ExposurePlan;
import com.braredor.android.yrkad.newui.banner.PopupPlace;
import com.braredor.android.yrkad.re.YrkPopupAd;
import com.google.gson.Gson;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The editor's popup request builds its channels; a Mango channel asks for a bid, a brand one counts its close down. */
@RunWith(RobolectricTestRunner.class)
public class PopupAdTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Runs before each test, so every createChannelLoader call sees an SDK already initialised
     * with the Soda flavor.
     */
    @Before
    public void initSdk() {
        // The app's start does this (AdFlavor.initAdSdk).
        YrkAdSDK.INS.init(activity.getApplication(), new YrkAdConfig.Builder().flavor(YrkFlavor.Soda).duid("test").debug(false).build());
    }

    @Test
    public void mangoChannelWithoutBidEndsItsLoadAsNoAd() {
        ChannelLoader loader = new YrkPopupAd(PopupPlace.EDIT_IMAGE).createChannelLoader(0, "mango");
        assertTrue(loader instanceof MangoPopupAd);
        final boolean[] result = new boolean[2];
        loader.load(activity, new AdRequest2() {
            @Override public void onLoadSuccess() { result[0] = true; }
            @Override public void onLoadFail() { result[1] = true; }
        });
        // Idling the main looper runs the posted load callbacks before the result array is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(result[0]);
        assertTrue("no ad server answers the bid", result[1]);
        assertEquals(4009, loader.getCode());
        assertTrue(loader.isFinished());
    }

    @Test
    public void editBrandPopupCountsItsCloseButtonDown() {
        // The cast holds because the brand channel under the EDIT_IMAGE_INTER place yields a
        // BrandPopupAd.
        BrandPopupAd ad = (BrandPopupAd) new YrkPopupAd(PopupPlace.EDIT_IMAGE_INTER).createChannelLoader(0, "brand");
        // A displayTime of 2 makes remainingSeconds start at 2, so two seconds of looper time are
        // needed to reach 0.
        ad.exposurePlan = new Gson().fromJson("{\"displayTime\":2}", ExposurePlan.class);
        ad.isImageAd = true;
        // This must come before showContent, so that countdownHolder and its views exist when the
        // assertions read them.
        ad.initCloseCountdown(new FrameLayout(activity));

        ad.showContent();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the close button waits while seconds are left", ad.countdownHolder.closeView.isEnabled());
        assertEquals(View.VISIBLE, ad.countdownHolder.progressBar.getVisibility());

        // Advancing the clock by exactly displayTime seconds runs the ticks that take
        // remainingSeconds from 2 to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, ad.remainingSeconds);
        assertTrue(ad.countdownHolder.closeView.isEnabled());
        assertEquals(View.GONE, ad.countdownHolder.progressBar.getVisibility());
    }
}
