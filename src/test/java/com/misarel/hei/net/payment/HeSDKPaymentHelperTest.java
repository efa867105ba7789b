/*
 * Tests the payment helper against the local backend, started before each test, and turns each
 * asynchronous answer into a plain value by polling with TestApp.await. The form helper builds
 * request parameters, result captures the code and data of a HeSDKNetCallback, and createOrder
 * folds both creation outcomes into one string. The tests cover an order from creation through
 * payment, missed-order lookup and cancellation. They also cover how unknown ids and an
 * unreachable server map to result codes, and how the payment config version stored in shared
 * preferences makes a second config request answer FAILED.
 */
package com.misarel.hei.net.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import backend.BackEndServer;
import backend.Billing;

import com.misarel.hei.TestApp;
import com.misarel.hei.android.okhttp.util.Parameter;
import com.misarel.hei.android.utils.HeSharedPreferences;
import com.misarel.hei.net.callback.HeSDKCreatOrderCallback;
import com.misarel.hei.net.callback.HeSDKNetCallback;
import com.misarel.hei.net.callback.HeSDKNetCallback.ResultCode;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HeSDKPaymentHelperTest {
    private final HeSDKPaymentHelper helper = HeSDKPaymentHelper.getInstance();
    private Context context;

    @Before
    public void setUp() throws Exception {
        // The Robolectric application serves as the Context for every helper call.
        context = RuntimeEnvironment.getApplication();
        // Each test begins with the backend reachable; failuresMapToFailedOrServerFailure stops it
        // partway through.
        BackEndServer.start();
    }

    @After
    public void tearDown() throws Exception {
        BackEndServer.start();
    }

    /**
     * Reads the arguments two at a time as key then value, so form("orderId", "x") gives one entry
     * and form() gives an empty Parameter; an odd count throws on pairs[i + 1].
     */
    private static Parameter form(String... pairs) {
        Parameter parameter = new Parameter();
        for (int i = 0; i < pairs.length; i += 2) {
            parameter.add(pairs[i], pairs[i + 1]);
        }
        return parameter;
    }

    /** [code, data] of a HeSDKNetCallback call, once it has answered */
    private interface NetCall {
        void run(HeSDKNetCallback callback);
    }

    private static Object[] result(NetCall call) {
        // An AtomicReference holds the answer because the callback may run on another thread than
        // the one polling for it.
        AtomicReference<Object[]> result = new AtomicReference<>();
        // Index 0 holds the ResultCode and index 1 the data, which the tests read as a JSON string
        // or a message.
        call.run((code, data) -> result.set(new Object[]{code, data}));
        TestApp.await(() -> result.get() != null);
        return result.get();
    }

    /**
     * Returns the order id on success, or "failed: " plus the message on failure, so one string
     * carries either outcome and callers tell them apart by prefix.
     */
    private String createOrder(Parameter fields) {
        AtomicReference<String> orderId = new AtomicReference<>();
        helper.netCreateOrder(context, fields, new HeSDKCreatOrderCallback() {
            @Override
            public void onSuccess(String id, String retJson) {
                orderId.set(id);
            }

            @Override
            public void onFailed(String msg) {
                orderId.set("failed: " + msg);
            }
        });
        // Blocks until either callback has fired.
        TestApp.await(() -> orderId.get() != null);
        return orderId.get();
    }

    @Test
    public void orderIsCreatedThenUnpaidThenPaidFoundAndCancelled() throws Exception {
        String orderId = createOrder(form("productId", "moto_coin_60", "userId", "u-77"));
        assertTrue(orderId, orderId.startsWith("HE"));

        // Until Billing marks the order paid, validation answers RETRY rather than FAILED: an
        // unpaid order counts as pending, not wrong.
        assertEquals(ResultCode.RETRY, result(c -> helper.netValidateOrder(context, form("orderId", orderId), c))[0]);

        Billing.markPaid(orderId);
        Object[] paid = result(c -> helper.netValidateOrder(context, form("orderId", orderId), c));
        assertEquals(ResultCode.SUCCESS, paid[0]);
        // On success, the data is a JSON object whose orderId echoes the validated order.
        assertEquals(orderId, new JSONObject((String) paid[1]).getString("orderId"));

        Object[] missed = result(c -> helper.queryMissOrders(context, form("userId", "u-77"), c));
        assertEquals(ResultCode.SUCCESS, missed[0]);
        // The paid order is listed first among the user's missed orders, looked up by the userId
        // u-77 given at creation.
        assertEquals(orderId, new JSONArray((String) missed[1]).getJSONObject(0).getString("orderId"));

        // cancelOrders takes no callback, so the test polls the order info until its JSON shows
        // the cancelled status; each poll sends a fresh request.
        helper.cancelOrders(context, form("orderId", orderId));
        TestApp.await(() -> {
            Object[] info = result(c -> helper.getInfoEspriseTime(context, form("orderId", orderId), c));
            return ((String) info[1]).contains("\"status\":\"cancelled\"");
        });
    }

    @Test
    public void failuresMapToFailedOrServerFailure() {
        // An empty form fails creation with a fixed message; the substring strips the "failed: "
        // prefix before comparing.
        assertEquals("订单信息为空", createOrder(form()).substring("failed: ".length()));
        // With the server up, an unknown order id gives FAILED for both validation and order info.
        assertEquals(ResultCode.FAILED, result(c -> helper.netValidateOrder(context, form("orderId", "nope"), c))[0]);
        assertEquals(ResultCode.FAILED, result(c -> helper.getInfoEspriseTime(context, form("orderId", "nope"), c))[0]);

        // Once the backend is down, the same calls give GAME_SERVER_FAILURE instead, and order
        // creation reports a failure.
        BackEndServer.stop();
        assertEquals(ResultCode.GAME_SERVER_FAILURE, result(c -> helper.netValidateOrder(context, form("orderId", "x"), c))[0]);
        assertEquals(ResultCode.GAME_SERVER_FAILURE, result(c -> helper.getInfoEspriseTime(context, form("orderId", "x"), c))[0]);
        assertTrue(createOrder(form("productId", "p")).startsWith("failed: "));
    }

    @Test
    public void configGivesProductsAndItsVersionThenNoNewerVersion() throws Exception {
        Object[] config = result(c -> helper.getPaymentConfig(context, form(), c));
        assertEquals(ResultCode.SUCCESS, config[0]);
        // The config data is a JSON array with three products, and the call stores its version "3"
        // under he_payconfig_version.
        assertEquals(3, new JSONArray((String) config[1]).length());
        String version = HeSharedPreferences.getString(context, "he_payconfig_version");
        assertEquals("3", version);

        // Sending back the stored version gets FAILED and the fixed no-newer-version message, so
        // the local copy stays in use.
        Object[] again = result(c -> helper.getPaymentConfig(context, form("version", version), c));
        assertEquals(ResultCode.FAILED, again[0]);
        assertEquals("无新版本,以本地为准", again[1]);
    }
}
