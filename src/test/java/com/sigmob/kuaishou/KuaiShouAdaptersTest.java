/*
 * Drives KuaiShouRewardVideoAdapter, KuaiShouInterstitialAdapter and KuaiShouSplashAdAdapter
 * against an AdHost connector under Robolectric, and compares the event strings the host records.
 * The name-ordered runner puts aLoadWithoutTheMediationActivityFails ahead of every test that
 * calls AdHost.startWindAds. The play helper takes a video adapter through init, load, a show and
 * a second present, and returns the first three recorded events. The interstitial test then keeps
 * using both the adapter and the activity that play left in the field.
 */
package com.sigmob.kuaishou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.sigmob.AdHost;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.base.WindVideoAdAdapter;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class KuaiShouAdaptersTest {
    /**
     * JUnit builds a new instance for each test method, so each test starts with an empty host and
     * no earlier events.
     */
    private final AdHost host = new AdHost(null);
    /**
     * Set by play and by the splash test; the interstitial test reads the value that play stored.
     */
    private FragmentActivity activity;

    /** runs first (name order), before the mediation SDK has an activity */
    @Test
    public void aLoadWithoutTheMediationActivityFails() {
        ADStrategy s = AdHost.strategy("5000", "90009", "ks-key", false);
        KuaiShouRewardVideoAdapter adapter = new KuaiShouRewardVideoAdapter();
        adapter.initWithWADVideoAdConnector(host);
        adapter.loadAd(AdHost.request(s), s);
        // The assert reads host.last() without waiting, so the test expects the failure to be
        // reported during the loadAd call itself.
        assertEquals("loadFail WindAds.sharedAds().getActivity() is null", host.last());
    }

    /** An id with a trailing L loads under the bare number and is found again for isReady and show. */
    private String play(WindVideoAdAdapter adapter, String placement) {
        activity = AdHost.startWindAds();
        ADStrategy s = AdHost.strategy(placement, "90009", "ks-key", false);
        adapter.initWithWADVideoAdConnector(host);
        adapter.initializeSdk(activity, s);
        // Removing "init" makes the load the first event, so subList(0, 3) below holds load, start
        // and close.
        host.events.remove("init");
        adapter.loadAd(AdHost.request(s), s);
        host.showLoaded(adapter, s, activity);
        adapter.presentVideoAd(activity, s);
        // No new load follows the first show, so this second present is expected to be refused
        // with playFail.
        assertEquals("playFail Please load the ad successfully and then show the ad !", host.last());
        return host.events.subList(0, 3).toString();
    }

    @Test
    public void rewardVideoWithATrailingLLoadsAndPlaysCompleted() {
        // "5001L" has an upper-case trailing L; the interstitial test uses "5002l" to cover the
        // lower-case form.
        assertEquals("[load, start, close true]", play(new KuaiShouRewardVideoAdapter(), "5001L"));
    }

    @Test
    public void interstitialPlaysAndClosesCompleted() throws Exception {
        KuaiShouInterstitialAdapter adapter = new KuaiShouInterstitialAdapter();
        assertEquals("[load, start, close true]", play(adapter, "5002l"));

        // the next ad, loaded while this one is shown, stays ready after it closes
        ADStrategy s = AdHost.strategy("5004", "90009", "ks-key", false);
        host.events.clear();
        adapter.loadAd(AdHost.request(s), s);
        // After the clear, the first recorded event belongs to this load of 5004, so the show
        // below starts only once the load has reported.
        host.await(1);
        host.showWhileTheNextLoads(adapter, s, activity);

        // an id that is no number fails to load, also when the load comes from another thread
        ADStrategy named = AdHost.strategy("ks-five", "90009", "ks-key", false);
        // The load runs on its own thread and is joined before the assert, so the failure must
        // still reach the host from off the main thread. "ks-five" is not a number, so the message
        // is the NumberFormatException text.
        Thread loader = new Thread(() -> adapter.loadAd(AdHost.request(named), named));
        loader.start();
        loader.join();
        assertEquals("loadFail For input string: \"ks-five\"", host.await(5));
    }

    @Test
    public void splashShowsItsFragmentInTheContainerAndEnds() {
        activity = AdHost.startWindAds();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        ADStrategy s = AdHost.strategy("5003", "90009", "ks-key", false);
        KuaiShouSplashAdAdapter adapter = new KuaiShouSplashAdAdapter();
        adapter.initWithWAdConnector(host);
        adapter.initializeSdk(activity, s);
        // Calling show before any load is expected to report presentFail, not throw.
        adapter.show(container);
        assertEquals("presentFail mKsSplashScreenAd is null", host.last());
        adapter.load(activity, container, AdHost.request(s), s);
        assertEquals("receive", host.await(2));
        adapter.show(container);
        assertEquals("present", host.await(3));
        assertEquals(1, container.getChildCount());
        // Advancing the main looper by three seconds lets the splash run to its end, and close is
        // expected as the last event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("close", host.last());

        // The request is built from s, but the strategy passed has placement "0", which the
        // adapter rejects as an invalid posId.
        adapter.load(activity, container, AdHost.request(s), AdHost.strategy("0", "90009", "ks-key", false));
        assertEquals("loadFail invalid posId 0", host.await(5));
    }
}
