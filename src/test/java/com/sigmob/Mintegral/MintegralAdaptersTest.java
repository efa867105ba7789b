/*
 * Exercises the Mintegral reward video and splash adapters through an AdHost, which records each
 * callback as a string. A reward adapter is readied by setting its connector, initialising the SDK
 * and loading, in that order. The tests check that init needs an activity, that an ad loads, plays
 * once and closes complete, and the failure messages. They also check that extraClose reports a
 * single incomplete close and that the splash is dismissed when its countdown runs out.
 */
package com.sigmob.Mintegral;

import static com.misarel.hei.TestApp.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.mintegral.msdk.reward.player.MTGRewardVideoActivity;
import com.sigmob.AdHost;
import com.sigmob.sdk.common.models.ADStrategy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MintegralAdaptersTest {
    /**
     * A null name keeps the host from printing its events.
     */
    private final AdHost host = new AdHost(null);
    private FragmentActivity activity;

    /**
     * The connector is set before initializeSdk so that the init result reaches the host.
     */
    private MintegralRewardVideoAdapter reward(ADStrategy s) {
        MintegralRewardVideoAdapter adapter = new MintegralRewardVideoAdapter();
        adapter.initWithWADVideoAdConnector(host);
        adapter.initializeSdk(activity, s);
        adapter.loadAd(AdHost.request(s), s);
        return adapter;
    }

    /** runs first (JUnit's default order), before the mediation SDK has an activity */
    @Test
    public void rewardVideoInitsLoadsAndPlaysToACompleteClose() throws Exception {
        ADStrategy s = AdHost.strategy("mtg-p1", "118690", "7cad8b70657811087aa2a5b70792e85a", false, "unitId", "mtg-u1");
        MintegralRewardVideoAdapter early = new MintegralRewardVideoAdapter();
        early.initWithWADVideoAdConnector(host);
        // The application, not an activity, is passed here, and WindAds has no activity yet, so
        // init fails; this depends on the test running first.
        early.initializeSdk(RuntimeEnvironment.getApplication(), s);
        assertEquals("initFail Mintegral init need activity", host.last());
        assertFalse(early.isInit());
        // Clearing the events lets the later full-list check start from this adapter's init.
        host.events.clear();

        activity = AdHost.startWindAds();
        MintegralRewardVideoAdapter adapter = reward(s);
        assertTrue(adapter.isInit());
        assertTrue(logged("privacy authority_all_info = 1"));
        // Two events are awaited: init, then load.
        assertEquals("load", host.await(2));
        assertTrue(adapter.isReady(s));
        adapter.presentVideoAd(activity, s);
        // runPlayer creates and destroys the player activity; that lifecycle produces start and
        // then the complete close.
        assertTrue(AdHost.runPlayer() instanceof MTGRewardVideoActivity);
        assertEquals("[init, load, start, close true]", host.events.toString());
        assertFalse(adapter.isReady(s));

        adapter.presentVideoAd(activity, s);
        // Once shown, the ad is no longer ready, so a second present fails; the message names the
        // placement id mtg-p1.
        assertEquals("playFail no ad ready to show unit Id mtg-p1", host.await(5));
    }

    @Test
    public void aMissingUnitIdFailsAndThePlayerActivityClosesOnceWithExtraClose() throws Exception {
        activity = AdHost.startWindAds();
        // This strategy has no unitId option, so the load fails at once.
        reward(AdHost.strategy("mtg-p2", "118690", "k", false));
        assertEquals("loadFail 广告位为空", host.last());

        ADStrategy s = AdHost.strategy("mtg-p3", "118690", "k", true, "unitId", "mtg-u3");
        MintegralRewardVideoAdapter adapter = reward(s);
        host.await(2);
        adapter.presentVideoAd(activity, s);
        // With extraClose, onDestroy of a player-activity instance reports close false before the
        // player runs; running it afterwards adds only start, so the close is reported once.
        adapter.onDestroy(Robolectric.buildActivity(MTGRewardVideoActivity.class).get());
        AdHost.runPlayer();
        assertEquals("[loadFail 广告位为空, load, close false, start]", host.events.toString());
    }

    @Test
    public void splashPreloadsShowsInItsContainerAndDismissesAfterTheCountdown() {
        activity = AdHost.startWindAds();
        // The countdown of 4 matches the four seconds idled below; allowSkip is passed through as
        // an option.
        ADStrategy s = AdHost.strategy("mtg-sp", "118690", "k", false, "unitId", "mtg-su", "allowSkip", "1", "countdown", "4");
        FrameLayout container = new FrameLayout(activity);
        MintegralSplashAdAdapter adapter = new MintegralSplashAdAdapter();
        adapter.initWithWAdConnector(host);
        adapter.initializeSdk(activity, s);
        // Showing before any load fails because no splash handler is ready.
        adapter.show(container);
        assertEquals("presentFail mtgSplashHandler is null or not ready", host.last());
        adapter.load(activity, container, AdHost.request(s), s);
        assertEquals("receive", host.await(2));
        adapter.show(container);
        assertEquals("present", host.await(3));
        // The presented ad sits in the container as its single child until the countdown removes
        // it.
        assertEquals(1, container.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("close", host.last());
        assertEquals(0, container.getChildCount());
    }
}
