/*
 * Runs TapJoyRewardVideoAdapter through a connect, two load-and-play rounds on placement
 * DailyReward, a third load that finds no content, and a present issued straight after a load. A
 * second test checks that an empty SDK key fails to connect and leaves isInit false. setUp starts
 * the mediation SDK and attaches the AdHost connector before each test.
 */
package com.sigmob.tapjoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.sigmob.AdHost;
import com.sigmob.sdk.common.models.ADStrategy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TapJoyAdaptersTest {
    private final AdHost host = new AdHost(null);
    private final TapJoyRewardVideoAdapter adapter = new TapJoyRewardVideoAdapter();
    private FragmentActivity activity;

    @Before
    public void setUp() {
        activity = AdHost.startWindAds();
        adapter.initWithWADVideoAdConnector(host);
    }

    @Test
    public void rewardVideoConnectsLoadsAndPlaysCompletedUntilThePlacementHasNoContent() {
        ADStrategy s = AdHost.strategy("DailyReward", "", "u6SfEbh_TA-WMiGqgQ3W8QECyiQIURFEeKm0zbOggubusy", false);
        adapter.initializeSdk(activity, s);
        assertEquals("init", host.await(1));
        assertTrue(adapter.isInit());
        for (int round = 0; round < 2; round++) {
            // n counts the events recorded so far: 1 (init) in the first round and 4 in the
            // second. Each round adds load, start and close true, so the failed third load is the
            // 8th event.
            int n = host.events.size();
            adapter.loadAd(AdHost.request(s), s);
            assertEquals("load", host.await(n + 1));
            assertTrue(adapter.isReady(s));
            adapter.presentVideoAd(activity, s);
            assertEquals("close true", host.await(n + 3));
            assertEquals("start", host.events.get(n + 1));
            // The close uses up the ad, so isReady stays false until the next load succeeds.
            assertFalse(adapter.isReady(s));
        }
        adapter.loadAd(AdHost.request(s), s);
        assertEquals("loadFail No content available for placement DailyReward", host.await(8));

        // shown before its content is ready
        adapter.loadAd(AdHost.request(s), s);
        // The present comes straight after the load, with no wait, so the content is expected not
        // to be ready yet.
        adapter.presentVideoAd(activity, s);
        assertEquals("playFail Content is not ready for placement DailyReward", host.last());
    }

    @Test
    public void anEmptySdkKeyFailsToConnect() {
        ADStrategy s = AdHost.strategy("DailyReward", "", "", false);
        adapter.initializeSdk(activity, s);
        // An empty key is expected to end in the connect-failure callback, not in an exception.
        assertEquals("initFail TapJoy onConnectFailure", host.await(1));
        assertFalse(adapter.isInit());
    }
}
