/*
 * Part of the ad SDK stand-ins: the full-screen player that an ad network starts for one ad. It
 * plays the ad when created, finishes, and reports the close when it is destroyed. Each network's
 * player activity (com.qq.e.ads.ADActivity, MTGRewardVideoActivity) is one.
 */
package adplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PlayerActivity extends Activity {
    private static Playback pending;
    private Playback playback;

    /** Starts the given player activity for one ad. */
    public static void play(Context context, Class<? extends PlayerActivity> player, Playback playback) {
        pending = playback;
        context.startActivity(new Intent(context, player).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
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
