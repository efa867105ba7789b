/*
 * Stand-in for the Unity Ads SDK. Plain ads: a placement is ready after a load until it is shown;
 * a show plays start, then finish (completed). A placement is disabled when the app's committed
 * MetaData says "<placement>.enabled" is false. An empty game id fails the init.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.ads.metadata.MetaData;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> ready = new HashSet<>();
    private static IUnityAdsExtendedListener listener;
    private static boolean initialized;

    public enum PlacementState {
        READY, NOT_AVAILABLE, DISABLED, WAITING, NO_FILL
    }

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, SHOW_ERROR
    }

    public static void setListener(IUnityAdsExtendedListener l) {
        listener = l;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Activity activity, String gameId) {
        if (TextUtils.isEmpty(gameId)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "game id is empty");
                }
            });
            return;
        }
        initialized = true;
    }

    public static PlacementState getPlacementState(String placementId) {
        if (Boolean.FALSE.equals(MetaData.committed(placementId + ".enabled"))) {
            return PlacementState.DISABLED;
        }
        return ready.contains(placementId) ? PlacementState.READY : PlacementState.NOT_AVAILABLE;
    }

    public static void load(final String placementId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    listener.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, "load before initialize");
                    return;
                }
                ready.add(placementId);
                listener.onUnityAdsPlacementStateChanged(placementId, PlacementState.NOT_AVAILABLE, PlacementState.READY);
                listener.onUnityAdsReady(placementId);
            }
        });
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void show(Activity activity, final String placementId) {
        final boolean play = ready.remove(placementId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!play) {
                    listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId + " is not ready");
                    return;
                }
                // The finish is always COMPLETED, reported right after the start with nothing
                // played; in Unity Ads the result follows the actual playback and can be SKIPPED
                // or ERROR.
                listener.onUnityAdsStart(placementId);
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }
}
