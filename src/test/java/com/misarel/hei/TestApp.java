package com.misarel.hei;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import backend.BackEndServer;

import com.ixnoria.moto.androidcn.he.MainActivity;
import com.misarel.hei.adapter.entity.AntiAddictInfo;
import com.misarel.hei.adapter.entity.UserInfo;
import com.misarel.hei.android.callback.HeSDKAccountListener;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The app as the tests drive it: started with the stand-in back end, the main looper run until
 * the SDK's answers arrive, and the game's account listener recorded.
 */
public final class TestApp {

    /** The back end, the Application (Robolectric made it), the main activity set up. */
    public static MainActivity launch() throws IOException {
        BackEndServer.start();
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The game's listener: each call as "login 1", "switch 0", "logout 1", "bind 1 uid", "limit". */
    public static class Recorder implements HeSDKAccountListener {
        public final List<String> events = new ArrayList<>();
        public UserInfo user;

        public String last() {
            return events.isEmpty() ? null : events.get(events.size() - 1);
        }

        /** Runs the looper until the listener has heard n calls in all, then gives the last. */
        public String awaitEvent(int n) {
            await(() -> events.size() >= n);
            return last();
        }

        @Override
        public void onLogin(int code, UserInfo user, String msg) {
            this.user = user;
            events.add("login " + code);
        }

        @Override
        public void onSwitchAccount(int code, UserInfo user, String msg) {
            this.user = user;
            events.add("switch " + code);
        }

        @Override
        public void onLogout(int code, String msg) {
            events.add("logout " + code);
        }

        @Override
        public void onBindAccount(int code, String msg, String channelUid) {
            events.add("bind " + code + " " + channelUid);
        }

        @Override
        public void onLimitNotify(AntiAddictInfo info) {
            events.add("limit");
        }
    }
}
