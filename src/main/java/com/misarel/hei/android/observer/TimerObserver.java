/*
 * Counts foreground seconds with a self-reposting Runnable on the main-thread Handler. running
 * guards against posting it twice, and the total is never reset, so it accumulates over every
 * start and cancel.
 */
package com.misarel.hei.android.observer;

import android.os.Handler;
import android.os.Looper;

import com.misarel.hei.android.utils.HeLog;

/**
 * Counts the seconds the game spends in the foreground: it ticks only between startBgService and
 * cancelBgService.
 */
public class TimerObserver {
    private static final String TAG = "[TimerObserver] ";
    private static TimerObserver instance = null;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running = false;
    private long foregroundSeconds = 0;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            foregroundSeconds++;
            // The Runnable reposts itself, so one post keeps the count going until
            // removeCallbacks. The first tick comes a full second after start, so a 2.5 second run
            // adds 2.
            handler.postDelayed(this, 1000);
        }
    };

    private TimerObserver() {
    }

    public static TimerObserver getInstance() {
        if (instance == null) {
            instance = new TimerObserver();
        }
        return instance;
    }

    /** Starts the count; does nothing while it runs. */
    public void startBgService() {
        if (!running) {
            running = true;
            handler.postDelayed(tick, 1000);
        }
    }

    public void cancelBgService() {
        if (running) {
            running = false;
            handler.removeCallbacks(tick);
            HeLog.d(TAG + "前台时长 " + foregroundSeconds + " 秒");
        }
    }
}
