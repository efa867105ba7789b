package com.sigmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.misarel.hei.TestApp;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.Splash.WindSplashAdAdapter;
import com.sigmob.windad.Splash.WindSplashAdBridge;
import com.sigmob.windad.base.WindVideoAdAdapter;
import com.sigmob.windad.base.WindVideoAdConnector;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The mediation SDK's part, as the tests and the example play it: it starts WindAds with an
 * activity, hands adapters their strategies and records what they report ("load", "start",
 * "close true", "playFail msg", "receive", "present" …).
 */
public class AdHost implements WindVideoAdConnector, WindSplashAdBridge {
    public final List<String> events = new ArrayList<>();
    private final String name;

    /** name: printed before each callback; null prints nothing */
    public AdHost(String name) {
        this.name = name;
    }

    public static FragmentActivity startWindAds() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WindAds.sharedAds().startWithOptions(activity, new WindAdOptions("摩托我贼溜", "6878", true));
        return activity;
    }

    /**
     * What Android does with the player activity that an ad network started: creates it, and
     * destroys it once it has finished. Null when none was started.
     */
    public static Activity runPlayer() throws ClassNotFoundException {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> player = Robolectric.buildActivity(type, intent).setup();
        player.pause().stop().destroy();
        return player.get();
    }

    /** options as key, value, key, value … */
    public static ADStrategy strategy(String placementId, String appId, String appKey, boolean extraClose, String... options) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < options.length; i += 2) {
            map.put(options[i], options[i + 1]);
        }
        return new ADStrategy(placementId, appId, appKey, map, extraClose);
    }

    public static WindAdRequest request(ADStrategy strategy) {
        return new WindAdRequest(strategy.getPlacement_id(), "", null);
    }

    public String last() {
        return events.isEmpty() ? null : events.get(events.size() - 1);
    }

    /** Runs the main looper until n callbacks in all, then gives the last. */
    public String await(int n) {
        TestApp.await(() -> events.size() >= n);
        return events.get(events.size() - 1);
    }

    /** Waits for the load, shows the ready ad, waits for its start and close: it is no longer ready. */
    public void showLoaded(WindVideoAdAdapter adapter, ADStrategy strategy, Activity activity) {
        assertEquals("load", await(1));
        assertTrue(adapter.isReady(strategy));
        adapter.presentVideoAd(activity, strategy);
        await(3);
        assertFalse(adapter.isReady(strategy));
    }

    /**
     * After one load has been reported: loads the next ad and shows the ready one at once. The
     * close of the shown ad leaves the next one ready.
     */
    public void showWhileTheNextLoads(WindVideoAdAdapter adapter, ADStrategy strategy, Activity activity) {
        adapter.loadAd(request(strategy), strategy);
        adapter.presentVideoAd(activity, strategy);
        assertEquals("close true", await(4));
        assertTrue(adapter.isReady(strategy));
    }

    private void add(String event) {
        events.add(event);
        if (name != null) {
            System.out.println("[" + name + "] " + event);
        }
    }

    @Override
    public void adapterDidInitSuccess(WindVideoAdAdapter adapter, ADStrategy strategy) {
        add("init");
    }

    @Override
    public void adapterDidInitFail(WindVideoAdAdapter adapter, WindAdAdapterError error, ADStrategy strategy) {
        add("initFail " + error.getMessage());
    }

    @Override
    public void adapterDidLoadAdSuccessVideoAd(WindVideoAdAdapter adapter, ADStrategy strategy) {
        add("load");
    }

    @Override
    public void adapterDidFailToLoadVideoAd(WindVideoAdAdapter adapter, WindAdAdapterError error, ADStrategy strategy) {
        add("loadFail " + error.getMessage());
    }

    @Override
    public void adapterDidStartPlayingVideoAd(WindVideoAdAdapter adapter, ADStrategy strategy) {
        add("start");
    }

    @Override
    public void adapterDidAdClick(WindVideoAdAdapter adapter, ADStrategy strategy) {
        add("click");
    }

    @Override
    public void adapterDidCloseVideoAd(WindVideoAdAdapter adapter, boolean complete, ADStrategy strategy) {
        add("close " + complete);
    }

    @Override
    public void adapterDidFailToPlayingVideoAd(WindVideoAdAdapter adapter, WindAdAdapterError error, ADStrategy strategy) {
        add("playFail " + error.getMessage());
    }

    @Override
    public void adapterDidReceiveSplashAd(WindSplashAdAdapter adapter) {
        add("receive");
    }

    @Override
    public void adapterDidFailLoadScreenSplashAd(WindSplashAdAdapter adapter, WindAdAdapterError error) {
        add("loadFail " + error.getMessage());
    }

    @Override
    public void adapterDidSuccessPresentScreenSplashAd(WindSplashAdAdapter adapter) {
        add("present");
    }

    @Override
    public void adapterDidFailPresentScreenSplashAd(WindSplashAdAdapter adapter, WindAdAdapterError error) {
        add("presentFail " + error.getMessage());
    }

    @Override
    public void adapterDidAdClickSplashAd(WindSplashAdAdapter adapter) {
        add("click");
    }

    @Override
    public void adapterDidSkipSplashAd(WindSplashAdAdapter adapter) {
        add("skip");
    }

    @Override
    public void adapterDidCloseSplashAd(WindSplashAdAdapter adapter) {
        add("close");
    }
}
