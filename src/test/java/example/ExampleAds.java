/*
 * Sets up the mediation SDK once, then drives each network's adapter in turn through the video or
 * splash helper, each with its own strategy. The run ends with a OneWay rewarded unit driven
 * directly through its AdController. Every adapter gets a fresh AdHost named after its network, so
 * the printed callbacks are labelled by network. The helpers assert nothing: they wait until an ad
 * is ready or has failed, and then until it closes or fails. Because of this, a network whose load
 * fails does not stop the run from moving on to the next one.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.misarel.hei.TestApp;
import com.sigmob.AdHost;
import com.sigmob.Mintegral.MintegralRewardVideoAdapter;
import com.sigmob.Mintegral.MintegralSplashAdAdapter;
import com.sigmob.UnityAds.UnityAdsInterstitialAdapter;
import com.sigmob.UnityAds.UnityAdsRewardVideoAdapter;
import com.sigmob.Vungle.VungleInterstitialAdapter;
import com.sigmob.Vungle.VungleRewardVideoAdapter;
import com.sigmob.gdt.GDTInterstitialAdapter;
import com.sigmob.kuaishou.KuaiShouInterstitialAdapter;
import com.sigmob.kuaishou.KuaiShouRewardVideoAdapter;
import com.sigmob.kuaishou.KuaiShouSplashAdAdapter;
import com.sigmob.gdt.GDTRewardVideoAdapter;
import com.sigmob.gdt.GDTSplashAdAdapter;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.tapjoy.TapJoyRewardVideoAdapter;
import com.sigmob.toutiao.TouTiaoInterstitialAdapter;
import com.sigmob.toutiao.TouTiaoRewardVideoAdapter;
import com.sigmob.toutiao.TouTiaoSplashAdAdapter;
import com.sigmob.windad.Splash.WindSplashAdAdapter;
import com.sigmob.windad.base.WindVideoAdAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.adapter.AdController;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.OnewaySdkError;

/**
 * README example: the mediation SDK's part for each ad adapter — a connector that prints every
 * callback, initWith…Connector, initializeSdk, load, isReady, present (a splash: load, then show
 * into a container), and a OneWay unit through its AdController.
 * Run: mvn -q -B test -Dtest=ExampleAds
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleAds {
    /**
     * Set once in mediate and shared by video, splash and oneWay, which all show their ads in it.
     */
    private FragmentActivity activity;

    @Test
    public void mediate() throws Exception {
        activity = AdHost.startWindAds();
        video("GDT reward", new GDTRewardVideoAdapter(), AdHost.strategy("gdt-reward", "1101152570", "", false));
        video("GDT interstitial, full screen", new GDTInterstitialAdapter(),
                AdHost.strategy("gdt-inter", "1101152570", "", false, "subType", "1", "minVideoDuration", "5", "maxVideoDuration", "30"));
        splash("GDT splash", new GDTSplashAdAdapter(), AdHost.strategy("gdt-splash", "1101152570", "", false));
        video("Mintegral reward", new MintegralRewardVideoAdapter(),
                AdHost.strategy("mtg-reward", "118690", "7c898e00080c6919", false, "unitId", "mtg-unit"));
        splash("Mintegral splash", new MintegralSplashAdAdapter(),
                AdHost.strategy("mtg-splash", "118690", "7c898e00080c6919", false, "unitId", "mtg-sunit", "allowSkip", "1", "countdown", "5"));
        video("Vungle reward", new VungleRewardVideoAdapter(), AdHost.strategy("REWARD-1", "5e8f0c3a9b1d", "", false));
        video("Vungle interstitial", new VungleInterstitialAdapter(), AdHost.strategy("INTER-1", "5e8f0c3a9b1d", "", false));
        video("Unity reward", new UnityAdsRewardVideoAdapter(), AdHost.strategy("rewardedVideo", "3456789", "", false));
        video("Unity interstitial", new UnityAdsInterstitialAdapter(), AdHost.strategy("video", "3456789", "", false));
        video("TapJoy reward", new TapJoyRewardVideoAdapter(), AdHost.strategy("DailyReward", "", "u6SfEbh_TA-WMiGq", false));
        // The placement ends in L, which KuaiShouAdaptersTest shows the adapter accepts and loads
        // under the bare number.
        video("KuaiShou reward", new KuaiShouRewardVideoAdapter(), AdHost.strategy("90009001L", "90009", "ks-key", false));
        video("KuaiShou interstitial", new KuaiShouInterstitialAdapter(),
                AdHost.strategy("90009002", "90009", "ks-key", false, "playDirection", "1"));
        splash("KuaiShou splash", new KuaiShouSplashAdAdapter(), AdHost.strategy("4000000042", "90009", "ks-key", false));
        video("Toutiao reward", new TouTiaoRewardVideoAdapter(), AdHost.strategy("945001", "5001121", "", false));
        video("Toutiao interstitial, full-screen video", new TouTiaoInterstitialAdapter(),
                AdHost.strategy("945002", "5001121", "", false, "subType", "1"));
        video("Toutiao interstitial, express", new TouTiaoInterstitialAdapter(),
                AdHost.strategy("945003", "5001121", "", false, "subType", "2"));
        splash("Toutiao splash", new TouTiaoSplashAdAdapter(), AdHost.strategy("887001", "5001121", "", false));
        oneWay();
    }

    /** A OneWay rewarded unit through its AdController. */
    private void oneWay() {
        // heard collects every listener event, so the wait after the shows can tell when a finish
        // has arrived.
        List<String> heard = new ArrayList<>();
        OWRewardedAdListener listener = new OWRewardedAdListener() {
            @Override
            public void onAdReady() {
                print("ready");
            }

            @Override
            public void onAdShow(String tag) {
                print("show " + tag);
            }

            @Override
            public void onAdFinish(String tag, boolean completed) {
                print("finish " + tag + " " + completed);
            }

            @Override
            public void onSdkError(OnewaySdkError error, String description) {
                print(error + " " + description);
            }

            private void print(String event) {
                heard.add(event);
                System.out.println("[OneWay rewarded] " + event);
            }
        };
        AdController controller = new AdController(AdType.rewarded, "ow-reward-unit");
        controller.setAdListener(listener);
        controller.load();
        // Shows only after the controller reports ready; the listener's ready events are printed
        // as they arrive.
        TestApp.await(controller::isReady);
        System.out.println("[OneWay rewarded] isReady " + controller.isReady());
        // The plain show is followed by a tagged one. AdControllerTest expects only the tagged
        // show to be heard, as show level-3 and then finish level-3 true.
        controller.show(activity, listener);
        controller.showWithTag(activity, "level-3");
        TestApp.await(() -> heard.toString().contains("finish"));
        controller.destroy();
        // After destroy, isReady is expected to read false, as AdControllerTest asserts.
        System.out.println("[OneWay rewarded] destroyed, isReady " + controller.isReady());
    }

    private void video(String name, WindVideoAdAdapter adapter, ADStrategy s) throws Exception {
        AdHost host = new AdHost(name);
        adapter.initWithWADVideoAdConnector(host);
        adapter.initializeSdk(activity, s);
        adapter.loadAd(AdHost.request(s), s);
        // A callback containing "Fail" also ends the wait, so a failed load lets the run continue
        // to the present, which then reports its own failure.
        TestApp.await(() -> adapter.isReady(s) || host.events.toString().contains("Fail"));
        System.out.println("[" + name + "] isReady " + adapter.isReady(s));
        adapter.presentVideoAd(activity, s);
        // an ad network that plays in its own activity: Android runs it
        AdHost.runPlayer();
        // Either a close or any failure ends this network's run before the next adapter starts.
        TestApp.await(() -> host.last().startsWith("close") || host.last().contains("Fail"));
    }

    private void splash(String name, WindSplashAdAdapter adapter, ADStrategy s) {
        AdHost host = new AdHost(name);
        FrameLayout container = new FrameLayout(activity);
        // The container gets a generated id and becomes the content view; KuaiShouAdaptersTest
        // prepares its splash container the same way.
        container.setId(View.generateViewId());
        activity.setContentView(container);
        adapter.initWithWAdConnector(host);
        adapter.initializeSdk(activity, s);
        adapter.load(activity, container, AdHost.request(s), s);
        // Waits for the load's first callback, either a receive or a failure, before calling show.
        TestApp.await(() -> !host.events.isEmpty());
        adapter.show(container);
        // A second callback, such as present, means the show has reported.
        TestApp.await(() -> host.events.size() > 1);
        // Ten seconds of main-looper time let the splash finish and close before the next splash
        // replaces the content view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }
}
