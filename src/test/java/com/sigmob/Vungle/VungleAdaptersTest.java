/*
 * Plays Vungle reward video and interstitial adapters through an AdHost and checks consent and
 * empty-id handling. Name order is fixed so the consent test, whose name sorts first, is the one
 * that initialises the SDK in this process. WindAds is started with a fresh activity before each
 * test.
 */
package com.sigmob.Vungle;

import static com.misarel.hei.TestApp.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.sigmob.AdHost;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.base.WindVideoAdAdapter;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VungleAdaptersTest {
    private final AdHost host = new AdHost(null);
    private FragmentActivity activity;

    @Before
    public void setUp() {
        activity = AdHost.startWindAds();
    }

    /**
     * Waits for init as the first event, then clears the list so the result holds only the load
     * and play events.
     */
    private String play(WindVideoAdAdapter adapter, String placement) {
        // The app id is fixed and the app key is empty; only the placement differs between tests.
        ADStrategy s = AdHost.strategy(placement, "5e8f0c3a9b1d", "", false);
        adapter.initWithWADVideoAdConnector(host);
        adapter.initializeSdk(activity, s);
        assertEquals("init", host.await(1));
        host.events.clear();
        adapter.loadAd(AdHost.request(s), s);
        host.showLoaded(adapter, s, activity);
        return host.events.toString();
    }

    @Test
    public void rewardVideoInitsLoadsAndPlaysCompleted() {
        assertEquals("[load, start, close true]", play(new VungleRewardVideoAdapter(), "REWARD-1"));
    }

    @Test
    public void interstitialClosesIncomplete() {
        assertEquals("[load, start, close false]", play(new VungleInterstitialAdapter(), "INTER-1"));
    }

    /** Vungle initialises once per process: this runs first (name order) and inits it. */
    @Test
    public void aConsentFollowsTheUsersChoiceAndEmptyIdsFail() {
        // Consent is set before init so the SDK logs OPTED_OUT; the empty app id then makes init
        // fail.
        WindAds.sharedAds().setCanCollectPersonalInformation(false);
        VungleRewardVideoAdapter adapter = new VungleRewardVideoAdapter();
        adapter.initWithWADVideoAdConnector(host);
        adapter.initializeSdk(activity, AdHost.strategy("", "", "", false));
        assertEquals("initFail app id is empty appid ", host.await(1));
        assertTrue(logged("consent OPTED_OUT"));

        // With consent turned on and an app id given, the second init succeeds as the second event
        // and logs OPTED_IN.
        WindAds.sharedAds().setCanCollectPersonalInformation(true);
        ADStrategy s = AdHost.strategy("", "5e8f0c3a9b1d", "", false);
        adapter.initializeSdk(activity, s);
        assertEquals("init", host.await(2));
        assertTrue(logged("consent OPTED_IN"));
        adapter.loadAd(AdHost.request(s), s);
        // The placement id is still empty, so load fails, and present then fails with no ad ready.
        assertTrue(host.last(), host.last().startsWith("loadFail "));
        adapter.presentVideoAd(activity, s);
        assertTrue(host.last(), host.last().startsWith("playFail "));
    }
}
