/*
 * Stand-in for the Vungle ad network SDK. Plain ads: init, load and play answer later on the main
 * looper; loading needs init and a placement id, playing needs a loaded ad, which plays once.
 */
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

/**
 * Fakes Vungle's static API: init succeeds for any nonempty app id, loads succeed once
 * initialized, and each play of a loaded ad reports start, view, reward and a completed end
 * without a click. Consent is only logged, unlike the real SDK, which applies it.
 */
public class Vungle {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> loaded = new HashSet<>();
    private static boolean initialized;

    public enum Consent {
        OPTED_IN, OPTED_OUT
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void updateConsentStatus(Consent consent, String consentMessageVersion) {
        Log.d("VungleStandIn", "consent " + consent);
    }

    public static void init(final String appId, Context context, final InitCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    callback.onError(new VungleException(2, "app id is empty"));
                    return;
                }
                initialized = true;
                callback.onSuccess();
            }
        });
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    callback.onError(placementId, new VungleException(9, "Vungle is not initialized"));
                    return;
                }
                loaded.add(placementId);
                callback.onAdLoad(placementId);
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        final boolean play = loaded.remove(placementId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!play) {
                    callback.onError(placementId, new VungleException(10, "no ad loaded for " + placementId));
                    return;
                }
                callback.onAdStart(placementId);
                callback.onAdViewed(placementId);
                callback.onAdRewarded(placementId);
                callback.onAdEnd(placementId, true, false);
                callback.onAdEnd(placementId);
            }
        });
    }
}
