/*
 * Adapts an external full-screen video ad SDK (TTVfNative) to the WindAd video adapter contract
 * and reports each SDK event to the WindVideoAdConnector. loadAd builds a VfSlot and starts the
 * request, on the UI thread when an activity is known. Once the video is cached, the ad object is
 * stored in ToutiaoAdapterProxy under its placement id. isReady and presentVideoAd read that
 * shared store, and presentVideoAd empties it when it shows the ad. A close is reported from the
 * SDK onClose callback and, when the strategy enables the extra close callback, also from
 * onDestroy, with mIsCloseToOut letting only the first of these through.
 */
package com.selmetix.toutiao;

import android.app.Activity;
import android.content.Context;

import com.bykv.vk.openvk.TTFullVideoObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.VfSlot;
import com.bykv.vk.openvk.activity.TTBaseVideoActivity;
import com.selmetix.logger.SigmobLog;
import com.selmetix.sdk.common.Constants;
import com.selmetix.sdk.common.models.ADStrategy;
import com.selmetix.windad.WindAdAdapterError;
import com.selmetix.windad.WindAdRequest;
import com.selmetix.windad.WindAds;
import com.selmetix.windad.base.WindVideoAdAdapter;
import com.selmetix.windad.base.WindVideoAdConnector;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class TouTiaoFullScreenVideoAdapter extends WindVideoAdAdapter {

  private Context mContext;
  /**
   * Set to this instance by initWithWADVideoAdConnector and passed to every connector callback, so
   * that method must run before initializeSdk or any load.
   */
  private WindVideoAdAdapter adAdapter;
  private WindVideoAdConnector mWindVideoAdConnector;
  /**
   * Written only by presentVideoAd; onClose and onDestroy read it to decide whether the once-only
   * close rule applies.
   */
  private ADStrategy mADStrategy;

  @Override
  public void initWithWADVideoAdConnector(WindVideoAdConnector connector) {
    mWindVideoAdConnector = connector;
    adAdapter = TouTiaoFullScreenVideoAdapter.this;
  }

  @Override
  public void initializeSdk(Context context, ADStrategy adStrategy) {
    mContext = context;
    // Any failure during SDK setup is only logged, so callers learn of it through isInit rather
    // than an exception.
    try {
      ToutiaoAdapterProxy.getInstance()
          .initializeSdk(context, adStrategy.getAppId(), adStrategy.getAppKey(),
              getWindVideoAdConnector(), adAdapter);
    } catch (Throwable e) {
      SigmobLog.e("init toutiao faild : " + e.getMessage());
    }

  }

  @Override
  public boolean isInit() {
    return ToutiaoAdapterProxy.getInstance().isInited();
  }

  @Override
  public boolean isReady(ADStrategy adStrategy) throws IllegalArgumentException {
    boolean isReady = false;
    Activity activity = WindAds.sharedAds().getActivity();
    // Without an activity, the cache lookup runs on the calling thread.
    if (activity == null) {
      try {
        final Object ad = ToutiaoAdapterProxy.getInstance()
            .getFullScreenAd(adStrategy.getPlacement_id());
        if (ad != null) {
          isReady = true;
        }
      } catch (Throwable throwable) {
        SigmobLog.e("Admob isReady no Activity", throwable);
      }
    } else {
      try {
        // The lookup is posted to the UI thread and get() blocks until it finishes; when the
        // caller is already on the UI thread, runOnUiThread runs it at once, so get() does not
        // wait. Any exception leaves the result false.
        FutureTask<Boolean> futureTask = new FutureTask<Boolean>(
            new Callable<Boolean>() {
              @Override
              public Boolean call() {
                final Object ad = ToutiaoAdapterProxy.getInstance()
                    .getFullScreenAd(adStrategy.getPlacement_id());
                if (ad != null) {
                  return true;
                }
                return false;
              }
            });
        WindAds.sharedAds().getActivity().runOnUiThread(futureTask);
        isReady = futureTask.get();
      } catch (Throwable throwable) {
        SigmobLog.e("Admob isReady ", throwable);
      }
    }
    return isReady;
  }


  @Override
  public void loadAd(WindAdRequest request, final ADStrategy adStrategy)
      throws IllegalArgumentException {
    String codeid = adStrategy.getPlacement_id();
    // In mock mode only the requested code id changes; the cache below is still keyed by
    // adStrategy.getPlacement_id(), so isReady and presentVideoAd keep using the real id.
    if (Constants.IS_MOCK) {
      codeid = "901121375";
    }
    final String finalCodeId = codeid;
    final TTVfNative.FullScreenVideoAdListener listener = new TTVfNative.FullScreenVideoAdListener() {
      // Holds the loaded object from onFullVideoVsLoad until onFullVideoCached, because success is
      // reported only after caching.
      TTFullVideoObject adObject;

      @Override
      public void onError(int i, String s) {
        if (mWindVideoAdConnector != null) {
          final WindAdAdapterError error = new WindAdAdapterError(i, s + " codeId "
        + finalCodeId);
          mWindVideoAdConnector.adapterDidFailToLoadVideoAd(adAdapter, error, adStrategy);
        }
      }

      @Override
      public void onFullVideoVsLoad(TTFullVideoObject object) {

        adObject = object;
        object.setFullScreenVideoAdInteractionListener(new TTFullVideoObject.FullVideoVsInteractionListener() {
          @Override
          public void onShow() {
            if (mWindVideoAdConnector != null) {
              mWindVideoAdConnector.adapterDidStartPlayingVideoAd(adAdapter, adStrategy);
            }
          }

          @Override
          public void onVideoComplete() {
            // Adapter-level flag, cleared in presentVideoAd, passed to the connector as the
            // completion state on close.
            mIsComplete = true;
          }

          @Override
          public void onSkippedVideo() {

          }

          @Override
          public void onVideoBarClick() {
            if (mWindVideoAdConnector != null) {
              mWindVideoAdConnector.adapterDidAdClick(adAdapter, adStrategy);
            }
          }

          @Override
          public void onClose() {
            // With the extra close callback, both this and onDestroy may fire for one showing;
            // mIsCloseToOut makes only the first reach the connector.
            if (mADStrategy.isExtraCloseCallBack()) {
              if (mWindVideoAdConnector != null && !mIsCloseToOut) {
                mWindVideoAdConnector.adapterDidCloseVideoAd(adAdapter, mIsComplete, adStrategy);
                mIsCloseToOut = true;
              }
            } else {
              if (mWindVideoAdConnector != null) {
                mWindVideoAdConnector.adapterDidCloseVideoAd(adAdapter, mIsComplete, adStrategy);
              }
            }
          }
        });
      }

      @Override
      public void onFullVideoCached() {
        // A cached event with no earlier load object stores and reports nothing.
        if (adObject != null) {
          ToutiaoAdapterProxy.getInstance()
              .addFullScreenAd(adStrategy.getPlacement_id(), adObject);
          if (mWindVideoAdConnector != null) {
            mWindVideoAdConnector.adapterDidLoadAdSuccessVideoAd(adAdapter, adStrategy);
          }
        }
      }
    };
    final TTVfNative mTTVfNative = ToutiaoAdapterProxy.getInstance().getTTVfNative();
    final VfSlot.Builder builder = new VfSlot.Builder()
        .setCodeId(codeid)
        .setSupportDeepLink(true)
        .setUserID("");
    Object templateType = adStrategy.getOptions().get("templateType");
    // An absent, empty or "0" templateType sets a 500 by 500 express size; any other value leaves
    // the size unset.
    if (templateType == null || templateType.equals("") || templateType.equals("0")) {
      builder.setExpressViewAcceptedSize(500, 500);
    }
    final VfSlot adSlot = builder.build();
    // Without an activity the request starts on the current thread, and only this branch checks
    // adSlot for null.
    if (WindAds.sharedAds().getActivity() == null) {
      if (adSlot != null) {
        loadAd(mTTVfNative, adSlot, listener, adStrategy);
      } else if (mWindVideoAdConnector != null) {
        WindAdAdapterError error = new WindAdAdapterError(0,
            "toutiao load asSlot is null");
        mWindVideoAdConnector.adapterDidFailToLoadVideoAd(adAdapter, error, adStrategy);
      }
    } else {
      try {
        // If posting to the UI thread throws, the error is only logged and no failure callback is
        // sent.
        WindAds.sharedAds().getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            loadAd(mTTVfNative, adSlot, listener, adStrategy);
          }
        });
      } catch (Throwable e) {
        SigmobLog.e("toutiao load ", e);
      }
    }
  }

  /**
   * A synchronous throw from the SDK request becomes a load failure with code 0 and the exception
   * message.
   */
  public void loadAd(TTVfNative mTTVfNative, VfSlot asSlot,
      TTVfNative.FullScreenVideoAdListener listener, ADStrategy adStrategy) {

    try {
      mTTVfNative.loadFullVideoVs(asSlot, listener);
    } catch (Throwable e) {
      SigmobLog.e("toutiao load ", e);
      if (getWindVideoAdConnector() != null) {
        WindAdAdapterError error = new WindAdAdapterError(0,
            e.getMessage());
        getWindVideoAdConnector().adapterDidFailToLoadVideoAd(adAdapter, error, adStrategy);
      }
    }
  }

  @Override
  public void onCreate(Activity activity) {

  }

  @Override
  public void onStart(Activity activity) {

  }

  @Override
  public void onResume(Activity activity) {

  }

  @Override
  public void onStop(Activity activity) {

  }

  @Override
  public void onDestroy(Activity activity) {
    try {
      SigmobLog.e("TT onDestroy activity:" + activity.getClass().getSimpleName());

      if (mADStrategy != null && mADStrategy.isExtraCloseCallBack()) {
        String activityName = activity.getClass().getName();
        String TTFullVideoActivityPackage = ToutiaoAdapterProxy.getInstance().getTTVfNative()
            .getClass().getName();
        // Keeps the first two dotted segments of the SDK class name: for "a.b.c.D", start is 1,
        // the rest "b.c.D" has its dot at 1, so end is 3 and the prefix is "a.b". A name with no
        // dot makes end -1 and substring throws, which the catch absorbs, so no close is reported.
        int start = TTFullVideoActivityPackage.indexOf(".");
        int end = TTFullVideoActivityPackage.substring((start + 1)).indexOf(".") + start + 1;
        TTFullVideoActivityPackage = TTFullVideoActivityPackage.substring(0, end);
        // A close is reported here only for an SDK video activity whose class lies under that
        // package prefix.
        if (activity instanceof TTBaseVideoActivity
            && activityName.startsWith(TTFullVideoActivityPackage)) {
          if (mWindVideoAdConnector != null && !mIsCloseToOut) {
            mWindVideoAdConnector.adapterDidCloseVideoAd(adAdapter, mIsComplete, mADStrategy);
            mIsCloseToOut = true;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onPause(Activity activity) {

  }

  @Override
  public void reset() {

  }

  private boolean mIsComplete;
  private boolean mIsCloseToOut;

  @Override
  public void presentVideoAd(final Activity activity, final ADStrategy adStrategy)
      throws IllegalArgumentException {
    mADStrategy = adStrategy;
    // Re-arms the once-only close report for this showing.
    mIsCloseToOut = false;
    final TTFullVideoObject fullScreenAd = ToutiaoAdapterProxy.getInstance()
        .getFullScreenAd(adStrategy.getPlacement_id());
    if (fullScreenAd != null) {
      mIsComplete = false;
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          showAd(fullScreenAd, activity, adStrategy);
        }
      });
      // Emptying the cache entry right after posting the show means each loaded ad is shown once;
      // the Runnable already holds its own reference, and isReady turns false until the next load.
      ToutiaoAdapterProxy.getInstance().addFullScreenAd(adStrategy.getPlacement_id(), null);
    } else if (mWindVideoAdConnector != null) {
      // Presenting before a successful load fails at once with a fixed message.
      final WindAdAdapterError error = new WindAdAdapterError(0,
          "成功加载广告后再进行广告展示！");
      mWindVideoAdConnector.adapterDidFailToPlayingVideoAd(adAdapter, error, adStrategy);
    }
  }

  public void showAd(TTFullVideoObject fullScreenAd, Activity activity, ADStrategy adStrategy) {
    // Runs on the UI thread via presentVideoAd; an exception thrown while showing becomes a
    // playback failure with code 0.
    try {
      fullScreenAd.showFullVideoVs(activity);
    } catch (Throwable e) {
      SigmobLog.e("toutiao show ", e);
      if (getWindVideoAdConnector() != null) {
        WindAdAdapterError error = new WindAdAdapterError(0,
            e.getMessage());
        getWindVideoAdConnector().adapterDidFailToPlayingVideoAd(adAdapter, error, adStrategy);
      }
    }
  }

  /**
   * Returns the same connector stored by initWithWADVideoAdConnector, typed for the adapter
   * callbacks.
   */
  private WindVideoAdConnector<WindVideoAdAdapter> getWindVideoAdConnector() {
    return mWindVideoAdConnector;
  }
}
