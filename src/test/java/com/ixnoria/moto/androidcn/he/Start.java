/*
 * Runs the start flow end to end and checks it. It waits until the splash has shown and two
 * preferences are filled, then draws the window to a PNG. Next it pauses and stops the activity,
 * advances the main looper and waits for a final log line. It then asserts the first-launch time,
 * the WeChat adapter's lifecycle logs, the environment's creation and a single duration report.
 */
package com.ixnoria.moto.androidcn.he;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.misarel.hei.TestApp.logged;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import backend.BackEndServer;

import com.misarel.hei.TestApp;
import com.misarel.hei.android.utils.HeSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric (README): the stand-in back end, the Application, the main
 * activity through create, start, resume, pause and stop; prints what the app logged and writes
 * target/screenshot.png. It checks what the start must do.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The back end runs before the activity is built so the app's first requests find it.
        BackEndServer.start();
        // Installs the provider so that ProcessLifecycleOwner is initialised before the activity
        // starts.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)
                .create().start().resume().visible();
        MainActivity activity = controller.get();
        TestApp.await(() -> logged("splash showSuccess")
                && !HeSharedPreferences.getString(activity, "he_payconfig_products").isEmpty()
                && !HeSharedPreferences.getString(activity, "LTUserType").isEmpty());

        View decor = activity.getWindow().getDecorView();
        // visible() attached the window, so the decor view has a size to draw at; NATIVE graphics
        // mode renders real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        controller.pause().stop();
        // Advancing the paused main looper one second runs tasks that were posted with delays
        // after stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestApp.await(() -> logged("消息发送成功"));

        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        System.out.println("first launch time stored: " + HeSharedPreferences.getLong(activity, "community_frist_launchtime"));
        System.out.println("screenshot: target/screenshot.png");

        // The first-launch time reads as 0 when absent, so a value above 0 proves it was stored.
        assertTrue(HeSharedPreferences.getLong(RuntimeEnvironment.getApplication(), "community_frist_launchtime") > 0);
        for (String call : new String[]{"attachBaseContextApplication", "onCreateApplication", "onCreate", "onStart",
                "onResume", "onPause", "onStop"}) {
            // Each lifecycle call must appear in the log; their order is not checked.
            assertTrue(call, logged("[WeChatChannelAdapter] " + call));
        }
        assertTrue(logged("[BasicEnvironment] create"));
        // Exactly one request reached the duration endpoint.
        assertEquals(1, BackEndServer.received("/api/v1/appduration").size());
    }
}
