/*
 * Runs TouTiaoRewardVideoAdapter, TouTiaoInterstitialAdapter and TouTiaoSplashAdAdapter through an
 * AdHost connector, and checks both the recorded events and the adapters' log lines. The load
 * helper attaches the connector, then initializes and loads with a strategy built from the
 * placement, the extra-close flag and key/value options. The play helper then shows the loaded ad,
 * checks that a second present is refused, and returns the first three events. For the
 * interstitial, subType "1" plays as a full-screen video, "2" as an express ad sized by its ratio,
 * and a missing subType fails to load.
 */
package com.sigmob.toutiao;

import static com.misarel.hei.TestApp.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.openadsdk.activity.base.TTBaseVideoActivity;
import com.sigmob.AdHost;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.base.WindVideoAdAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TouTiaoAdaptersTest {
    private final AdHost host = new AdHost(null);
    private FragmentActivity activity;

    @Before
    public void setUp() {
        activity = AdHost.startWindAds();
    }

    /**
     * Returns the strategy so that callers can pass the same one to isReady, present and
     * showWhileTheNextLoads.
     */
    private ADStrategy load(WindVideoAdAdapter adapter, String placement, boolean extraClose, String... options) {
        ADStrategy s = AdHost.strategy(placement, "5001121", "", extraClose, options);
        adapter.initWithWADVideoAdConnector(host);
        adapter.initializeSdk(activity, s);
        adapter.loadAd(AdHost.request(s), s);
        return s;
    }

    private String play(WindVideoAdAdapter adapter, String placement, String... options) {
        ADStrategy s = load(adapter, placement, false, options);
        host.showLoaded(adapter, s, activity);
        adapter.presentVideoAd(activity, s);
        // The ad is used up by the show, so a present with no new load is expected to fail.
        assertEquals("playFail 成功加载广告后再进行广告展示！", host.last());
        return host.events.subList(0, 3).toString();
    }

    @Test
    public void rewardVideoPlaysCompleted() {
        assertEquals("[load, start, close true]", play(new TouTiaoRewardVideoAdapter(), "945001"));

        // the next ad, cached while this one is shown, stays ready after it closes
        host.events.clear();
        TouTiaoRewardVideoAdapter adapter = new TouTiaoRewardVideoAdapter();
        ADStrategy s = load(adapter, "945007", false);
        // A fresh adapter is used, and the test waits on the first event after the clear so the
        // show cannot begin before this load has reported.
        host.await(1);
        host.showWhileTheNextLoads(adapter, s, activity);
    }

    @Test
    public void interstitialSubTypeOneIsTheFullScreenVideo() {
        assertEquals("[load, start, close true]", play(new TouTiaoInterstitialAdapter(), "945002", "subType", "1"));
    }

    @Test
    public void interstitialOtherSubTypeIsTheExpressAdSizedByItsRatio() {
        // An express ad reports its close as close false, while the full-screen video in the
        // previous test reports close true.
        assertEquals("[load, start, close false]", play(new TouTiaoInterstitialAdapter(), "945003", "subType", "2"));
        // With no ratio option, the express view is requested at 300 by 300.
        assertTrue(logged("loadAd width: 300 height:300"));

        host.events.clear();
        load(new TouTiaoInterstitialAdapter(), "945004", false, "subType", "2", "ratio", "16:9");
        // A 16:9 ratio keeps the height at 300 and widens the view to 528. The test expects this
        // view not to fit the screen, so the load fails.
        assertTrue(logged("loadAd width: 528 height:300"));
        assertEquals("loadFail express view larger than the screen", host.await(1));

        load(new TouTiaoInterstitialAdapter(), "945005", false);
        // Without a subType the adapter cannot pick an ad type and fails during the load call, so
        // host.last() is read without waiting.
        assertEquals("loadFail can not get tt adType", host.last());
    }

    @Test
    public void theVideoActivityOfTheSdksPackageClosesOnceWithExtraClose() {
        TouTiaoInterstitialAdapter adapter = new TouTiaoInterstitialAdapter();
        ADStrategy s = load(adapter, "945006", true, "subType", "1");
        host.await(1);
        adapter.presentVideoAd(activity, s);
        // Destroying the test's own activity must not close the ad; only the TTBaseVideoActivity
        // instance on the next line yields the close.
        adapter.onDestroy(activity);
        adapter.onDestroy(Robolectric.buildActivity(TTBaseVideoActivity.class).get());
        assertEquals("close false", host.last());
        // The start is recorded only when the main looper runs, so it lands after the close. The
        // final list also shows that the close is reported just once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[load, close false, start]", host.events.toString());
    }

    @Test
    public void splashShowsInItsContainerThenTimesOut() {
        FrameLayout container = new FrameLayout(activity);
        ADStrategy s = AdHost.strategy("887001", "5001121", "", false);
        TouTiaoSplashAdAdapter adapter = new TouTiaoSplashAdAdapter();
        adapter.initWithWAdConnector(host);
        adapter.initializeSdk(activity, s);
        adapter.load(activity, container, AdHost.request(s), s);
        assertEquals("receive", host.await(1));
        adapter.show(container);
        assertEquals("present", host.await(2));
        assertEquals(1, container.getChildCount());
        // Three seconds of main-looper time let the splash time out, and close is expected as the
        // last event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("close", host.last());
    }
}
