/*
 * Sets the builder's server node to "cn" by reflection before launch and checks that it is not
 * recognised. Initialisation logs the node-config failure, no LTID is logged and the device id
 * stays empty.
 */
package com.misarel.hei.android.helper;

import static com.misarel.hei.TestApp.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.misarel.hei.TestApp;
import com.misarel.hei.android.HeSDKBuilder;
import com.misarel.hei.lt.LtSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server node is matched case-sensitively; its own class, as the SDK initialises once per process. */
@RunWith(RobolectricTestRunner.class)
public class HeSDKCoreHelperNodeTest {

    @Test
    public void anUnknownNodeSkipsAttribution() throws Exception {
        java.lang.reflect.Field node = HeSDKBuilder.class.getDeclaredField("serverNode");
        node.setAccessible(true);
        node.set(HeSDKBuilder.getInstance(), "cn");
        TestApp.launch();
        assertTrue(logged("本地节点配置读取失败"));
        assertFalse(logged("[LtSDK] LTID"));
        assertEquals("", LtSDK.getDeviceId());
    }
}
