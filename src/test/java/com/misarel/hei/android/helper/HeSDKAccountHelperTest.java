/*
 * Drives the account helper through the launched app and records each listener call as a short
 * string in TestApp.Recorder, so checks read the last event or wait for the n-th. WeChat logins
 * open an AlertDialog whose button decides the answer: positive logs in, negative gives code 2,
 * neutral reports a channel-side switch. A successful login stores an expiry time under a key
 * built from the channel uid and the channel name. A later login inside that time is answered from
 * the cache, and one after it goes back to the channel.
 */
package com.misarel.hei.android.helper;

import static com.misarel.hei.TestApp.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.ixnoria.moto.androidcn.he.MainActivity;
import com.misarel.hei.TestApp;
import com.misarel.hei.adapter.ChannelAdapterBase;
import com.misarel.hei.adapter.ChannelAdapterFactory;
import com.misarel.hei.adapter.function.AccountAdapterBase;
import com.misarel.hei.adapter.function.BasicAdapterBase;
import com.misarel.hei.adapter.entity.UserInfo;
import com.misarel.hei.android.HeSDKBuilder;
import com.misarel.hei.android.utils.HeSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HeSDKAccountHelperTest {
    /**
     * A singleton; setUp points its listener at this test's fresh Recorder.
     */
    private final HeSDKAccountHelper helper = HeSDKAccountHelper.getInstance();
    private final TestApp.Recorder game = new TestApp.Recorder();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = TestApp.launch();
        helper.setAccountListener(game);
    }

    /** Answers the WeChat stand-in's login dialog with one of its buttons. */
    private static void answerWeChat(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    /**
     * n is read before the call, so awaitEvent waits for exactly one more event whatever earlier
     * steps recorded. In these tests login returns true whenever the answer comes later from the
     * channel.
     */
    private String weChatLogin() {
        int n = game.events.size();
        assertTrue(helper.login(activity, false, "wechat"));
        answerWeChat(AlertDialog.BUTTON_POSITIVE);
        return game.awaitEvent(n + 1);
    }

    @Test
    public void weChatLoginGivesTheIssuedAccountThenTheCacheAnswers() {
        assertEquals("login 1", weChatLogin());
        UserInfo user = game.user;
        assertTrue(user.getChannelUid().startsWith("wx_"));
        assertFalse(user.getHeiToken().isEmpty());
        assertTrue(helper.getUser().isLogin());
        // The cached login must expire in the future.
        assertTrue(HeSharedPreferences.getLong(activity, "he_login_" + user.getChannelUid() + "_expireTime_wechat")
                > System.currentTimeMillis());

        // Kept so the assertSame below can prove that the cached logins open no new dialog.
        AlertDialog channelDialog = ShadowAlertDialog.getLatestAlertDialog();
        // Inside the expiry time login returns false and answers with the same token; with the
        // second argument true, the answer comes as a switch.
        assertFalse(helper.login(activity, false, "wechat"));
        assertEquals("login 1", game.last());
        assertEquals(user.getHeiToken(), game.user.getHeiToken());
        assertFalse(helper.login(activity, true, "wechat"));
        assertEquals("switch 1", game.last());
        assertSame(channelDialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anExpiredCacheGoesBackToTheChannel() {
        weChatLogin();
        String uid = game.user.getChannelUid();
        // An expiry one millisecond in the past makes the cache stale, so the dialog opens again
        // and the same channel uid comes back.
        HeSharedPreferences.put(activity, "he_login_" + uid + "_expireTime_wechat", System.currentTimeMillis() - 1);
        assertTrue(helper.login(activity, false, "wechat"));
        answerWeChat(AlertDialog.BUTTON_POSITIVE);
        assertEquals("login 1", game.awaitEvent(2));
        assertEquals(uid, game.user.getChannelUid());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void cancelFailureUnknownChannelAndChannelSideSwitch() throws Exception {
        // An unknown channel fails at once: no await is needed, because login 0 is already the
        // last event.
        assertFalse(helper.login(activity, false, "qq"));
        assertEquals("login 0", game.last());

        helper.login(activity, false, "wechat");
        // Negative gives code 2; neutral gives a switch with code 1 and a WeChat uid.
        answerWeChat(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("login 2", game.awaitEvent(2));

        helper.login(activity, false, "wechat");
        answerWeChat(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("switch 1", game.awaitEvent(3));
        assertTrue(game.user.getChannelUid().startsWith("wx_"));

        // With a zero expiry and no active network, the login ends with code 0.
        HeSharedPreferences.put(activity, "he_login_" + game.user.getChannelUid() + "_expireTime_wechat", 0L);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        helper.login(activity, false, "wechat");
        assertEquals("login 0", game.awaitEvent(4));

        // a channel whose adapter has no account part fails its login
        Field adapters = ChannelAdapterFactory.class.getDeclaredField("adapters");
        // Puts a channel named pay into the factory's private adapters map. Its account adapter is
        // null, so login still returns true but the listener later gets code 0.
        adapters.setAccessible(true);
        ((Map<String, ChannelAdapterBase>) adapters.get(ChannelAdapterFactory.getInstance())).put("pay", new ChannelAdapterBase() {
            public String getChannelName() {
                return "pay";
            }

            public String getSDKVersion() {
                return "";
            }

            public BasicAdapterBase getBasicAdapter() {
                return null;
            }

            public AccountAdapterBase getAccountAdapter() {
                return null;
            }
        });
        assertTrue(helper.login(activity, false, "pay"));
        assertEquals("login 0", game.awaitEvent(5));
    }

    @Test
    public void logoutClearsTheCacheAndNobodyLoggedInGivesZero() {
        weChatLogin();
        String uid = game.user.getChannelUid();
        // Logout reports 1, clears the logged-in flag and resets the stored expiry to 0. A second
        // logout with nobody logged in reports 0 at once.
        helper.logout(activity);
        assertEquals("logout 1", game.awaitEvent(2));
        assertFalse(helper.getUser().isLogin());
        assertEquals(0L, HeSharedPreferences.getLong(activity, "he_login_" + uid + "_expireTime_wechat"));

        helper.logout(activity);
        assertEquals("logout 0", game.last());
    }

    @Test
    public void submitUserReachesTheChannelOnlyWithEveryFieldAndRecordsTheUserId() {
        weChatLogin();
        UserInfo role = new UserInfo();
        role.setUserID("role-9");
        role.setUserName("车手");
        role.setType("login");
        // Without a role creation time, the channel's submitUser is never logged. Once that time
        // is set, the call reaches the channel and the role's user ID becomes the builder's.
        helper.submitUser(activity, role);
        assertFalse(logged("[WeChatChannelAdapter] submitUser"));

        role.setRoleCTime("1765000000");
        helper.submitUser(activity, role);
        assertTrue(logged("[WeChatChannelAdapter] submitUser"));
        assertEquals("role-9", HeSDKBuilder.getInstance().getUserId());
    }

    @Test
    public void antiAddictReportReachesTheChannelAndItsLimitNoticeTheGame() {
        weChatLogin();
        helper.reportAntiAddictExecute();
        assertTrue(logged("[WeChatChannelAdapter] reportAntiAddictExecute"));
        assertEquals("limit", game.awaitEvent(2));
    }

    @Test
    public void bindingWeChatGoesThroughTheUserCentreAndTheLoginChannelIsRefused() throws Exception {
        weChatLogin();
        // Binding the channel the player logged in with is refused at once with code 0 and an
        // empty uid, hence the trailing space.
        helper.bindAccount(activity, "wechat");
        assertEquals("bind 0 ", game.last());

        // a game whose login channel is the phone binds WeChat
        Field loginChannel = HeSDKBuilder.class.getDeclaredField("loginChannelName");
        loginChannel.setAccessible(true);
        loginChannel.set(HeSDKBuilder.getInstance(), "mobile");
        helper.bindAccount(activity, "wechat");
        answerWeChat(AlertDialog.BUTTON_POSITIVE);
        String bound = game.awaitEvent(3);
        assertTrue(bound, bound.startsWith("bind 1 wx_"));

        helper.bindAccount(activity, "wechat");
        // Negative gives code 2; the unknown channel qq gets code 0.
        answerWeChat(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("bind 2 ", game.awaitEvent(4));

        helper.bindAccount(activity, "qq");
        assertEquals("bind 0 ", game.awaitEvent(5));
    }
}
