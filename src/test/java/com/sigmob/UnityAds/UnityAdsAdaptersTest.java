/*
 * Plays Unity Ads reward video and interstitial adapters through an AdHost and compares the
 * recorded events. Each test gets a freshly started WindAds. A placement disabled through MetaData
 * is expected to fail both load and present.
 */
package com.sigmob.UnityAds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.sigmob.AdHost;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.base.WindVideoAdAdapter;
import com.unity3d.ads.metadata.MetaData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsAdaptersTest {
    private final AdHost host = new AdHost(null);
    private FragmentActivity activity;

    @Before
    public void setUp() {
        activity = AdHost.startWindAds();
    }

    private ADStrategy init(WindVideoAdAdapter adapter, String placement) {
        // Every placement uses the same app id and an empty app key.
        ADStrategy s = AdHost.strategy(placement, "3456789", "", false);
        adapter.initWithWADVideoAdConnector(host);
        adapter.initializeSdk(activity, s);
        // the SDK reports its init only to the adapter that starts it
        host.events.remove("init");
        return s;
    }

    /**
     * Inits, loads, then showLoaded waits for load, presents, waits for start and close, and
     * checks the ad is no longer ready.
     */
    private String play(WindVideoAdAdapter adapter, String placement) {
        ADStrategy s = init(adapter, placement);
        adapter.loadAd(AdHost.request(s), s);
        host.showLoaded(adapter, s, activity);
        return host.events.toString();
    }

    @Test
    public void rewardVideoPlaysCompleted() {
        // The reward video reports a complete close and the interstitial an incomplete one.
        assertEquals("[load, start, close true]", play(new UnityAdsRewardVideoAdapter(), "rewardedVideo"));
    }

    @Test
    public void interstitialClosesIncomplete() {
        assertEquals("[load, start, close false]", play(new UnityAdsInterstitialAdapter(), "video"));
    }

    @Test
    public void aDisabledPlacementFailsToLoadAndShowingUnreadyFails() {
        // The flag is committed before init, so the placement named "retired" is already disabled
        // when the adapter loads it.
        MetaData dashboard = new MetaData(activity);
        dashboard.set("retired.enabled", false);
        dashboard.commit();
        UnityAdsRewardVideoAdapter adapter = new UnityAdsRewardVideoAdapter();
        ADStrategy s = init(adapter, "retired");
        adapter.loadAd(AdHost.request(s), s);
        assertTrue(host.last(), host.last().startsWith("loadFail "));
        adapter.presentVideoAd(activity, s);
        assertTrue(host.last(), host.last().startsWith("playFail "));
    }
}
