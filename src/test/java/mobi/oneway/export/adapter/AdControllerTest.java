/*
 * Checks AdController for a rewarded unit: each listener callback appends one line to heard, and
 * the tests compare those lines. The first test loads, shows twice and then reloads, expecting two
 * ready events per load and a show and a finish per heard show. The second uses an empty unit id
 * and expects both load and show to report errors straight away.
 */
package mobi.oneway.export.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.misarel.hei.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.OnewaySdkError;

@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {
    /**
     * A new list for each test, since JUnit creates a new instance per test method.
     */
    private final List<String> heard = new ArrayList<>();
    private final OWRewardedAdListener listener = new OWRewardedAdListener() {
        @Override
        public void onAdReady() {
            heard.add("ready");
        }

        @Override
        public void onAdShow(String tag) {
            heard.add("show " + tag);
        }

        @Override
        public void onAdFinish(String tag, boolean completed) {
            heard.add("finish " + tag + " " + completed);
        }

        @Override
        public void onSdkError(OnewaySdkError error, String description) {
            heard.add(error + " " + description);
        }
    };

    @Test
    public void loadShowAndDestroyFanOutAndOnlyTheFirstReadyProviderShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdController controller = new AdController(AdType.rewarded, "ow-reward-1");
        controller.setAdListener(listener);
        assertFalse(controller.isReady());
        controller.load();
        // One load yields two ready events.
        TestApp.await(() -> heard.size() == 2);
        assertEquals("[ready, ready]", heard.toString());
        assertTrue(controller.isReady());

        controller.show(activity, listener);
        controller.showWithTag(activity, "level-3");
        TestApp.await(() -> heard.size() == 4);
        // Indices 2 and 3 hold the only events from the two show calls: the untagged show adds
        // nothing, and the controller is still ready afterwards.
        assertEquals("[show level-3, finish level-3 true]", heard.subList(2, 4).toString());
        assertTrue(controller.isReady());

        controller.showWithTag(activity, null);
        TestApp.await(() -> heard.size() == 6);
        // A null tag reaches the listener as an empty string, since a null would print as "finish
        // null true". After this show the controller is no longer ready.
        assertEquals("finish  true", heard.get(5));
        assertFalse(controller.isReady());

        controller.load();
        // The reload brings two more ready events, for 8 in all, before destroy clears readiness.
        TestApp.await(() -> heard.size() == 8);
        controller.destroy();
        assertFalse(controller.isReady());
    }

    @Test
    public void anEmptyUnitReportsLoadErrorAndInitializeFailed() {
        AdController controller = new AdController(AdType.rewarded, "");
        controller.setAdListener(listener);
        controller.load();
        controller.show(Robolectric.buildActivity(Activity.class).setup().get(), listener);
        // Both errors are checked without any wait, so they must be delivered during the load and
        // show calls.
        assertEquals("[LOAD_ERROR rewarded loadAd failed, INITIALIZE_FAILED rewarded init failed]", heard.toString());
        assertFalse(controller.isReady());
    }
}
