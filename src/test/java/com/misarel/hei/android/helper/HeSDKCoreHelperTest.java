/*
 * Exercises the SDK core's lifecycle hooks through a MainActivity controller that setUp builds but
 * does not create, so each test chooses when setup runs. Results are read from Robolectric's log,
 * where count tallies the matching messages. setOnline fakes a connectivity change by replacing
 * the active network and broadcasting CONNECTIVITY_ACTION.
 */
package com.misarel.hei.android.helper;

import static com.misarel.hei.TestApp.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import backend.BackEndServer;

import com.ixnoria.moto.androidcn.he.MainActivity;
import com.misarel.hei.TestApp;
import com.misarel.hei.android.utils.LocaleUtils;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.Locale;

/** The SDK initialises once per process: these run in name order, the first one doing the init. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HeSDKCoreHelperTest {
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        BackEndServer.start();
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        controller = Robolectric.buildActivity(MainActivity.class);
    }

    private static int count(String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            n += item.msg.contains(text) ? 1 : 0;
        }
        return n;
    }

    private void setOnline(boolean online) {
        MainActivity activity = controller.get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void initRunsOnceAndTheNetworkWatcherRefreshesTheConfigUntilDestroy() {
        // The first setup is done once the pay config update is logged. A second activity set up
        // afterwards does not log the end of onCreate again, so init ran once.
        controller.setup();
        TestApp.await(() -> logged("支付配置已更新"));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, count("Activity's onCreate end"));

        // Dropping the network logs the disconnect; restoring it logs that the local pay config
        // stands.
        setOnline(false);
        TestApp.await(() -> logged("当前网络断开链接"));
        setOnline(true);
        TestApp.await(() -> logged("支付配置以本地为准"));

        // After destroy, a further disconnect leaves the count at 1, so the watcher no longer
        // reacts.
        controller.pause().stop().destroy();
        setOnline(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count("当前网络断开链接"));
    }

    @Test
    public void languageNewIntentAndForegroundTimer() {
        controller.setup();
        MainActivity activity = controller.get();
        Configuration french = new Configuration(activity.getResources().getConfiguration());
        french.setLocale(Locale.FRANCE);
        // A French configuration change keeps the same activity instance and the SDK locale stays
        // Chinese, while the WeChat adapter still gets onConfigurationChanged.
        controller.configurationChange(french);
        assertSame(activity, controller.get());
        assertEquals("zh", LocaleUtils.getCurrentLocale(activity).getLanguage());
        assertTrue(logged("[WeChatChannelAdapter] onConfigurationChanged(Activity)"));

        // The new intent's extras are logged as JSON push data.
        controller.newIntent(new Intent().putExtra("push_id", "p-1"));
        assertTrue(logged("push data : {\"push_id\":\"p-1\"}"));

        // Only resumed time counts. The 3 s before the first pause log 3, and the 10 s while
        // paused are skipped. The 2 s after resuming bring the total to 5 at the second pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.pause();
        assertTrue(logged("前台时长 3 秒"));
        assertTrue(logged("前台时长 5 秒"));
    }
}
