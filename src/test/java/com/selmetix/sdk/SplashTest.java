/*
 * Launches the main activity and checks the splash ad layout that is put on top of its content
 * view. When the ad shows, the layout is added. After the ad's countdown it closes and the layout
 * is removed. A placement that fails removes the layout again without a close. Progress is read
 * from log lines through TestApp.logged and from the callbacks of a Splash.SplashListener.
 */
package com.selmetix.sdk;

import static com.misarel.hei.TestApp.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ixnoria.moto.androidcn.he.MainActivity;
import com.misarel.hei.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void theAdShowsInTheBrandedLayoutThenClosesAndTheLayoutGoes() throws Exception {
        MainActivity activity = TestApp.launch();
        ViewGroup content = activity.findViewById(android.R.id.content);
        TestApp.await(() -> logged("splash showSuccess"));
        // Two children: the activity's own content plus the splash layout added above it.
        assertEquals(2, content.getChildCount());
        ArrayList<View> titles = new ArrayList<>();
        // The branded layout holds the app title text twice.
        content.getChildAt(1).findViewsWithText(titles, "摩托我贼溜", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(2, titles.size());

        // Idling the main looper for five seconds lets the ad's countdown run out, which logs the
        // close and removes the layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(logged("splash close"));
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void anEmptyPlacementFailsAndLeavesNoLayout() throws Exception {
        MainActivity activity = TestApp.launch();
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        List<String> heard = new ArrayList<>();
        // With an empty placement id, the layout is added at once, before any callback arrives.
        new Splash().showSplashAd(activity, "", new Splash.SplashListener() {
            @Override
            public void showSuccess() {
                heard.add("success");
            }

            @Override
            public void showFail() {
                heard.add("fail");
            }

            @Override
            public void close() {
                heard.add("close");
            }
        });
        assertEquals(before + 1, content.getChildCount());
        TestApp.await(() -> !heard.isEmpty());
        // Only a failure is reported: no success, and no close after it.
        assertEquals("[fail]", heard.toString());
        assertEquals(before, content.getChildCount());
        assertFalse(heard.contains("close"));
    }
}
