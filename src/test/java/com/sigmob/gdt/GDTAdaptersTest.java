/*
 * Drives the GDT reward video, interstitial and splash adapters through an AdHost and compares
 * recorded events and log lines. Each test starts WindAds with a fresh activity. Reward and
 * interstitial adapters are readied by setting the connector, initialising and loading, in that
 * order. The tests cover one show per load and the expiry of a loaded ad. They also cover the
 * single close under extraClose, the subType choice between full-screen and plain interstitials,
 * the bounds on video durations, and the splash countdown.
 */
package com.sigmob.gdt;

import static com.misarel.hei.TestApp.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.qq.e.ads.ADActivity;
import com.sigmob.AdHost;
import com.sigmob.sdk.common.models.ADStrategy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GDTAdaptersTest {
    private final AdHost host = new AdHost(null);
    private FragmentActivity activity;

    @Before
    public void setUp() {
        activity = AdHost.startWindAds();
    }

    /**
     * Sets the connector first so the load callbacks reach the host, then initialises and loads in
     * one step.
     */
    private GDTRewardVideoAdapter reward(ADStrategy s) {
        GDTRewardVideoAdapter adapter = new GDTRewardVideoAdapter();
        adapter.initWithWADVideoAdConnector(host);
        adapter.initializeSdk(activity, s);
        adapter.loadAd(AdHost.request(s), s);
        return adapter;
    }

    @Test
    public void rewardVideoLoadsShowsOnceAndRewards() throws Exception {
        ADStrategy s = AdHost.strategy("gdt-reward-1", "1101152570", "", false);
        GDTRewardVideoAdapter adapter = reward(s);
        assertTrue(adapter.isInit());
        // The first recorded event is the load; no init event comes before it here.
        assertEquals("load", host.await(1));
        assertTrue(adapter.isReady(s));
        adapter.presentVideoAd(activity, s);
        // runPlayer creates and destroys the full-screen player, which produces start and the
        // complete close.
        assertTrue(AdHost.runPlayer() instanceof ADActivity);
        assertEquals("[load, start, close true]", host.events.toString());
        assertFalse(adapter.isReady(s));

        adapter.presentVideoAd(activity, s);
        // After one show the ad is used up, so a second present fails with a fixed message.
        assertEquals("playFail 成功加载广告后再进行广告展示！", host.last());
    }

    @Test
    public void rewardVideoExpiresAndAnEmptyIdFailsToLoad() {
        ADStrategy s = AdHost.strategy("gdt-reward-2", "1101152570", "", false);
        GDTRewardVideoAdapter adapter = reward(s);
        host.await(1);
        // Idling thirty minutes lets the loaded ad expire: it stops being ready and present fails
        // with the expiry message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertFalse(adapter.isReady(s));
        adapter.presentVideoAd(activity, s);
        assertEquals("playFail 激励视频广告已过期，请再次请求广告后进行广告展示！", host.last());

        // An empty placement fails to load; it is the third event, after load and playFail.
        reward(AdHost.strategy("", "1101152570", "", false));
        assertEquals("loadFail 广告位为空", host.await(3));
    }

    @Test
    public void withTheExtraCloseCallbackThePlayerActivityClosesOnlyOnce() throws Exception {
        ADStrategy s = AdHost.strategy("gdt-reward-3", "1101152570", "", true);
        GDTRewardVideoAdapter adapter = reward(s);
        host.await(1);
        adapter.presentVideoAd(activity, s);
        // onDestroy with the host activity reports nothing; with an ADActivity instance it reports
        // close false. Running the player afterwards adds only start, so the close comes once.
        adapter.onDestroy(activity);
        adapter.onDestroy(Robolectric.buildActivity(ADActivity.class).get());
        assertEquals("close false", host.last());
        AdHost.runPlayer();
        assertEquals("[load, close false, start]", host.events.toString());
    }

    private GDTInterstitialAdapter interstitial(ADStrategy s) {
        GDTInterstitialAdapter adapter = new GDTInterstitialAdapter();
        adapter.initWithWADVideoAdConnector(host);
        adapter.initializeSdk(activity, s);
        adapter.loadAd(AdHost.request(s), s);
        return adapter;
    }

    /** One adapter serves both placements: each shows the way it was loaded. */
    @Test
    public void interstitialPlaysFullScreenForSubTypeOneAndPlainOtherwise() throws Exception {
        // subType selects how each placement is shown, and both placements are loaded into the
        // same adapter.
        ADStrategy video = AdHost.strategy("gdt-inter-1", "1101152570", "", false, "subType", "1");
        ADStrategy plain = AdHost.strategy("gdt-inter-2", "1101152570", "", false, "subType", "2");
        GDTInterstitialAdapter adapter = interstitial(video);
        adapter.loadAd(AdHost.request(plain), plain);
        // Two events are awaited, one load for each placement.
        host.await(2);
        for (ADStrategy s : new ADStrategy[]{video, plain}) {
            host.events.clear();
            assertTrue(adapter.isReady(s));
            adapter.presentVideoAd(activity, s);
            // Only the subType 1 placement starts an ADActivity; the plain one shows without the
            // player activity, and both close incomplete.
            assertEquals(s == video, AdHost.runPlayer() instanceof ADActivity);
            assertEquals("[start, close false]", host.events.toString());
            assertFalse(adapter.isReady(s));
        }
        // Without subType, the ad type cannot be chosen, so the load fails.
        interstitial(AdHost.strategy("gdt-inter-3", "1101152570", "", false));
        assertEquals("loadFail can not get gdt adType", host.last());
    }

    @Test
    public void interstitialVideoDurationsAreTakenOnlyWithinFiveToSixty() {
        // Durations of 10 and 30 fall within five to sixty seconds and are logged as given.
        interstitial(AdHost.strategy("a", "1", "", false, "subType", "1", "minVideoDuration", "10", "maxVideoDuration", "30"));
        assertTrue(logged("min video duration 10") && logged("max video duration 30"));
        // Resetting ShadowLog clears captured lines so each case's logged checks see only its own
        // output.
        ShadowLog.reset();
        // A min that is not a number gives 5 and 60 for both bounds, even though the max of 30 was
        // valid.
        interstitial(AdHost.strategy("b", "1", "", false, "subType", "1", "minVideoDuration", "abc", "maxVideoDuration", "30"));
        assertTrue(logged("min video duration 5") && logged("max video duration 60"));
        ShadowLog.reset();
        // A min of 3 is below five, so no duration is logged at all, while the autoPlayPolicy
        // option is still applied and logged.
        interstitial(AdHost.strategy("c", "1", "", false, "subType", "1", "minVideoDuration", "3", "maxVideoDuration", "30",
                "autoPlayPolicy", "WIFI"));
        assertFalse(logged("video duration"));
        assertTrue(logged("autoPlay WIFI"));
    }

    @Test
    public void splashShowsInItsContainerThenCloses() {
        ADStrategy s = AdHost.strategy("gdt-splash-1", "1101152570", "", false);
        FrameLayout container = new FrameLayout(activity);
        GDTSplashAdAdapter adapter = new GDTSplashAdAdapter();
        adapter.initWithWAdConnector(host);
        adapter.initializeSdk(activity, s);
        // Showing before a load fails because no splash ad exists yet.
        adapter.show(container);
        assertEquals("presentFail mSplashAD is null", host.last());

        adapter.load(activity, container, AdHost.request(s), s);
        assertEquals("receive", host.await(2));
        adapter.show(container);
        assertEquals("present", host.await(3));
        assertEquals(1, container.getChildCount());
        // Three seconds of main-looper time end the splash's countdown, which reports close and
        // empties the container.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("close", host.last());
        assertEquals(0, container.getChildCount());
    }
}
