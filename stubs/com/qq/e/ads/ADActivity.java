/*
 * Stand-in for the GDT SDK's full-screen player activity (see GDTADManager): it plays the ad it
 * was started for, finishes, and reports the close when it is destroyed.
 */
package com.qq.e.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ADActivity extends Activity {
    private static Playback pending;
    private Playback playback;

    /** Starts the player for one ad. */
    public static void play(Context context, Playback playback) {
        pending = playback;
        context.startActivity(new Intent(context, ADActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playback = pending;
        pending = null;
        if (playback != null) {
            playback.start();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playback != null) {
            playback.close();
        }
    }

    public interface Playback {
        void start();

        void close();
    }
}
