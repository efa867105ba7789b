/*
 * Plays through a launched MainActivity in order: a "wechat" login accepted in its alert dialog, a
 * role submission, a real-name query, creating and then validating an order, an attribution event,
 * and logout. Each step that answers asynchronously is awaited, through TestApp.await or the
 * Recorder's awaitEvent, before its result is printed. The attribution step polls
 * BackEndServer.received until the event batch has arrived.
 */
package example;

import android.app.AlertDialog;

import backend.BackEndServer;

import com.ixnoria.moto.androidcn.he.MainActivity;
import com.misarel.hei.TestApp;
import com.misarel.hei.adapter.entity.UserInfo;
import com.misarel.hei.android.helper.HeSDKAccountHelper;
import com.misarel.hei.android.okhttp.util.Parameter;
import com.misarel.hei.android.view.NameVarifyDialog;
import com.misarel.hei.lt.LtSDK;
import com.misarel.hei.net.callback.HeSDKCreatOrderCallback;
import com.misarel.hei.net.payment.HeSDKPaymentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/**
 * README example: the game's side of the SDK, after the app has started.
 * Run: mvn -q -B test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void play() throws Exception {
        MainActivity activity = TestApp.launch();
        HeSDKAccountHelper account = HeSDKAccountHelper.getInstance();
        TestApp.Recorder listener = new TestApp.Recorder();
        account.setAccountListener(listener);

        account.login(activity, false, "wechat");
        // the player allows the WeChat login
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Printed only after the Recorder's first event, so listener.user is read once the login
        // has answered.
        System.out.println("login: " + listener.awaitEvent(1) + " uid " + listener.user.getChannelUid());

        UserInfo role = new UserInfo();
        role.setUserID("10001");
        role.setUserName("车神");
        role.setType("createRole");
        // The role's creation time, in whole seconds since the epoch.
        role.setRoleCTime(String.valueOf(System.currentTimeMillis() / 1000));
        account.submitUser(activity, role);

        account.getVerifiedInfo(activity, (status, adult, age) ->
                System.out.println("verified: " + status + " adult " + adult + " age " + age));
        // The callback above only prints; the run moves on once the real-name dialog is the latest
        // dialog shown, since no identity has been verified yet.
        TestApp.await(() -> ShadowDialog.getLatestDialog() instanceof NameVarifyDialog);
        System.out.println("verified: not yet, the real-name dialog asks the player");

        Parameter order = new Parameter();
        order.add("productId", "moto_coin_60");
        order.add("userId", role.getUserID());
        AtomicReference<String> orderId = new AtomicReference<>();
        // Both callbacks set orderId, a failure as "failed " plus the message, so the wait below
        // ends either way. Whatever was stored is then sent on for validation.
        HeSDKPaymentHelper.getInstance().netCreateOrder(activity, order, new HeSDKCreatOrderCallback() {
            @Override
            public void onSuccess(String id, String retJson) {
                orderId.set(id);
            }

            @Override
            public void onFailed(String msg) {
                orderId.set("failed " + msg);
            }
        });
        TestApp.await(() -> orderId.get() != null);
        System.out.println("order: " + orderId.get());
        Parameter validate = new Parameter();
        validate.add("orderId", orderId.get());
        AtomicReference<String> paid = new AtomicReference<>();
        // The code and data are joined into one string so that the wait below only has to check
        // for a non-null value.
        HeSDKPaymentHelper.getInstance().netValidateOrder(activity, validate, (code, data) -> paid.set(code + " " + data));
        TestApp.await(() -> paid.get() != null);
        System.out.println("validate: " + paid.get());

        // Waits for a device id before tying the account id to the user and sending the event.
        TestApp.await(() -> !LtSDK.getDeviceId().isEmpty());
        LtSDK.setLoginWithAccountID(role.getUserID());
        LtSDK.setEvent("race_finished", 1, null);
        // Polls until at least one event has reached the /api/v1/event path, then prints the
        // count.
        TestApp.await(() -> !BackEndServer.received("/api/v1/event").isEmpty());
        System.out.println("attribution: device " + LtSDK.getDeviceId() + ", user " + LtSDK.getUserAttSource()
                + ", events " + BackEndServer.received("/api/v1/event").size());

        account.logout(activity);
        // Logout is expected as the Recorder's second event, after the login.
        System.out.println("logout: " + listener.awaitEvent(2));
    }
}
