/*
 * Tests the attribution SDK against the local back end. init reads the host, app key and secret
 * from the asset config, then waits for the attribution source. arrived checks whether any body
 * received on a path holds a given value under a key. Events sent while the back end is stopped
 * are kept in the he_lt_event cache and resent once it is back. LtCache's removal rule is also
 * checked on its own.
 */
package com.misarel.hei.lt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import backend.BackEndServer;

import com.misarel.hei.TestApp;
import com.misarel.hei.android.utils.HeSharedPreferences;
import com.misarel.hei.android.utils.PropertiesUtils;
import com.misarel.hei.lt.constants.LtPayment;
import com.misarel.hei.lt.constants.LtServerNode;
import com.misarel.hei.lt.utils.LtCache;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LtSDKTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BackEndServer.start();
    }

    private void init() {
        PropertiesUtils config = PropertiesUtils.getInstance();
        // The host is set first; the await ends once the user attribution source is non-empty.
        LtSDK.setHost(config.getBasicConfigValueFromAssets(context, "gsp_lt_host"));
        LtSDK.initLeTou(context, LtServerNode.CN, config.getBasicConfigValueFromAssets(context, "gsp_lt_appKey"),
                config.getBasicConfigValueFromAssets(context, "gsp_lt_appSecret"), "android");
        TestApp.await(() -> !LtSDK.getUserAttSource().isEmpty());
    }

    @After
    public void tearDown() throws Exception {
        // Starts the back end again after each test, because the first test stops it part-way.
        BackEndServer.start();
    }

    private static boolean arrived(String path, String key, Object value) {
        for (JSONObject item : BackEndServer.received(path)) {
            // Values are compared as strings, so a JSONArray field matches its compact text, as in
            // the order_info_detail check for the payment.
            if (value.toString().equals(item.opt(key).toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void initGivesRootIdAndUserTypeThenEventsArriveAndOfflineOnesAreResent() throws Exception {
        init();
        // The device id has 32 characters and the attribution source equals the LTUserType
        // preference. The reg body's root_id is that device id and its oaid is non-empty.
        assertEquals(32, LtSDK.getDeviceId().length());
        assertEquals(HeSharedPreferences.getString(context, "LTUserType"), LtSDK.getUserAttSource());

        LtSDK.setRegisterWithAccountID("acc-reg");
        LtSDK.setLoginWithAccountID("acc-login");
        LtPayment item = new LtPayment();
        item.setItemId("moto_coin_60");
        item.setItemCnt(2);
        LtSDK.setPayment("order-1", "paid", "wechat", "CNY", 6f, "12", "prod", Collections.singletonList(item));
        LtSDK.setAd("gdt", "reward", "show", 1.5f, "CNY", "ad-1");
        LtSDK.setEvent("level_up", 7, null);

        TestApp.await(() -> arrived("/api/v1/reg", "account", "acc-reg")
                && arrived("/api/v1/login", "account", "acc-login")
                && arrived("/api/v1/payment", "order_info_detail", "[{\"item_id\":\"moto_coin_60\",\"item_cnt\":2}]")
                && arrived("/api/v1/ad", "adid", "ad-1")
                && arrived("/api/v1/event", "cust_event_id", "level_up"));
        JSONObject reg = BackEndServer.received("/api/v1/reg").get(0);
        assertEquals(LtSDK.getDeviceId(), reg.optString("root_id"));
        assertFalse(reg.optString("oaid").isEmpty());

        // While the back end is stopped, the offline event ends up in the he_lt_event cache.
        BackEndServer.stop();
        LtSDK.setEvent("offline", 1, null);
        // level_up is cached too if the server stopped before its answer came back
        TestApp.await(() -> LtCache.getCache(context, "he_lt_event").toString().contains("\"offline\""));

        BackEndServer.start();
        // After the restart a new event arrives along with the cached one, and the cache
        // preference then becomes empty.
        LtSDK.setEvent("online", 2, null);
        TestApp.await(() -> arrived("/api/v1/event", "cust_event_id", "offline")
                && arrived("/api/v1/event", "cust_event_id", "online"));
        TestApp.await(() -> HeSharedPreferences.getString(context, "he_lt_event").isEmpty());
    }

    @Test
    public void deleCacheRemovesEveryEntryWithASentClientTime() throws Exception {
        // a and c share a client_time, and deleCache removes every cached entry whose client_time
        // matches one in the given array. So one matching object removes both and leaves b, with n
        // = 2.
        JSONObject a = new JSONObject().put("client_time", "2026-01-01 10:00:00").put("n", 1);
        JSONObject b = new JSONObject().put("client_time", "2026-01-01 10:00:01").put("n", 2);
        JSONObject c = new JSONObject().put("client_time", "2026-01-01 10:00:00").put("n", 3);
        LtCache.saveJsonForCache(context, "k", a);
        LtCache.saveJsonForCache(context, "k", b);
        LtCache.saveJsonForCache(context, "k", c);
        assertEquals(3, LtCache.getCache(context, "k").length());

        LtCache.deleCache(context, "k", new JSONArray().put(new JSONObject().put("client_time", "2026-01-01 10:00:00")));
        JSONArray left = LtCache.getCache(context, "k");
        assertEquals(1, left.length());
        assertEquals(2, left.getJSONObject(0).getInt("n"));

        // Removing the last entry leaves the stored string empty.
        LtCache.deleCache(context, "k", new JSONArray().put(b));
        assertTrue(HeSharedPreferences.getString(context, "k").isEmpty());
    }
}
