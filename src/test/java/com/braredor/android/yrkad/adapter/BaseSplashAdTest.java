/*
 * Drives BaseSplashAd through a minimal subclass and a java.lang.reflect.Proxy channel whose
 * answers the test controls. The first test sets the controller's fields by hand, then walks load,
 * show and dismiss through the listeners the proxy captures. The second starts, cancels and
 * restarts a splash, then fires the application's activity-destroyed dispatch and checks that the
 * channel registered after the restart receives onPageDestroyed.
 */
package com.braredor.android.yrkad.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.braredor.android.yrkad.YrkAdConfig;
import com.braredor.android.yrkad.YrkAdSDK;
import com.braredor.android.yrkad.model.WxLaunchMiniProgram;
import com.braredor.android.yrkad.model.splash.ChannelRequestPriority;
import com.braredor.android.yrkad.model.splash.ExposurePlan;
import com.braredor.android.yrkad.model.splash.PriorityRuleInfo;
import com.braredor.android.yrkad.model.splash.SplashPriorityResponse;
import com.braredor.android.yrkad.newui.listener.ADLoadListener;
import com.braredor.android.yrkad.newui.listener.YrkAdListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The splash controller starts the current plan's channel, shows it once its load reports success, and
 * tells the app when the shown channel ends.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseSplashAdTest {

    @Test
    public void loadedChannelIsShownAndItsEndDismissesTheSplash() {
        // One-element arrays let the proxy's lambda write state that the test body reads, since
        // captured locals must be effectively final.
        final boolean[] loaded = {false};
        final ADLoadListener[] loadListener = {null};
        final ISplashAd.SplashShowListener[] showListener = {null};
        ISplashAd channel = (ISplashAd) Proxy.newProxyInstance(ISplashAd.class.getClassLoader(),
                new Class<?>[]{ISplashAd.class}, (proxy, method, args) -> {
                    // Calls are answered by method name: no load listener yet means not started, a
                    // listener without loaded means loading.
                    switch (method.getName()) {
                        case "isLoaded": return loaded[0];
                        case "isNotStarted": return loadListener[0] == null;
                        case "isLoading": return loadListener[0] != null && !loaded[0];
                        // startLoad's third argument is kept as the load listener so the test can
                        // report a finished load itself.
                        case "startLoad": loadListener[0] = (ADLoadListener) args[2]; return null;
                        // startShow's fourth argument is kept as the show listener so the test can
                        // end the show.
                        case "startShow": showListener[0] = (ISplashAd.SplashShowListener) args[3]; return null;
                        case "getAdName": return "brand";
                        // Any other method gets false, 0 or null by its return type, since a null
                        // returned for a primitive would fail on unboxing.
                        default: return method.getReturnType() == boolean.class ? false
                                : method.getReturnType() == int.class ? 0 : null;
                    }
                });
        final List<String> dismissed = new ArrayList<>();
        TestSplashAd controller = new TestSplashAd();
        controller.listener = new YrkAdListener() {
            @Override public void onNoAd() { }
            @Override public boolean onADClicked(String reqId, int actionType, String uri, WxLaunchMiniProgram mini) { return false; }
            @Override public void onADDismissed(String providerName) { dismissed.add(providerName); }
        };
        controller.activity = Robolectric.buildActivity(Activity.class).setup().get();
        // State is set field by field instead of through loadAndShow, so the loop runs on exactly
        // one default plan with its channel under key "0".
        controller.fetchStatus = 2;
        controller.showEnabled = true;
        controller.needWaitLoad = true;
        controller.allowShowTime = System.currentTimeMillis();
        controller.exposurePlans = Collections.singletonList(new ExposurePlan());
        controller.exposureChannels.put("0", channel);

        controller.loopShowAd(false);
        assertTrue("the plan's channel starts loading", loadListener[0] != null);

        // isLoaded is turned true before onLoadOk so the channel's own answers agree with the
        // success it reports.
        loaded[0] = true;
        loadListener[0].onLoadOk(true, "brand", channel);
        assertTrue("the loaded channel is shown", showListener[0] != null);

        // Ending the show through the captured listener must reach the app listener's
        // onADDismissed with the channel's name.
        showListener[0].onAdDismissed("brand");
        assertEquals(Collections.singletonList("brand"), dismissed);
    }

    @Test
    public void splashStartedAgainAfterCancelTellsItsChannelWhenThePageIsDestroyed() {
        final List<String> pageDestroyed = new ArrayList<>();
        // This proxy only records onPageDestroyed; every other call gets the default for its
        // return type.
        ISplashAd channel = (ISplashAd) Proxy.newProxyInstance(ISplashAd.class.getClassLoader(),
                new Class<?>[]{ISplashAd.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onPageDestroyed")) {
                        pageDestroyed.add("brand");
                    }
                    return method.getReturnType() == boolean.class ? false
                            : method.getReturnType() == int.class ? 0 : null;
                });
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Initialising with the page's application gives the SDK the context whose activity
        // dispatch the test triggers below.
        YrkAdSDK.INS.init(page.getApplication(), new YrkAdConfig.Builder().build());
        TestSplashAd controller = new TestSplashAd();
        controller.loadAndShow(page);
        // Cancel followed by a second start is the sequence under test: the restarted splash must
        // still hear of the page's end.
        controller.cancelSplash("user cancel");

        controller.loadAndShow(page);
        // The channel is added only after the second start, so only that run can have passed the
        // destroy on to it.
        controller.exposureChannels.put("0", channel);
        // The SDK follows the activities of the application it was first started with.
        ReflectionHelpers.callInstanceMethod(YrkAdSDK.INS.getContext(), "dispatchActivityDestroyed",
                ClassParameter.from(Activity.class, page));

        assertEquals(Collections.singletonList("brand"), pageDestroyed);
    }

    /**
     * Each abstract hook returns null, false, true, an empty list or its input, or does nothing,
     * leaving BaseSplashAd's own logic under test.
     */
    private static final class TestSplashAd extends BaseSplashAd<ISplashAd> {
        @Override public PriorityRuleInfo getLocalPriorityRuleInfo() { return null; }
        @Override public void loadExposurePlans(List<ExposurePlan> exposurePlans) { }
        @Override public void fetchPriority(SplashPriorityHandler handler, PriorityRuleInfo priorityRuleInfo, long startTime, long maxCostTime, String cityCode, long requestFinishTime) { }
        @Override public SplashPriorityResponse handlePriorityResponse(SplashPriorityResponse priorityResponse) { return priorityResponse; }
        /**
         * Every channel counts as loadable and available and none blocks the next priority, so
         * these checks never drop the plan's channel.
         */
        @Override public boolean isChannelLoadable(String adName) { return true; }
        @Override public boolean isChannelAvailable(String adName) { return true; }
        @Override public boolean blocksNextPriority(String adName) { return false; }
        @Override public ChannelSplashAd createChannel(ChannelRequestPriority requestPriority) { return null; }
        @Override public void removeAdLayout() { }
        @Override public ArrayList getDefaultPriorityList() { return new ArrayList(); }
    }
}
