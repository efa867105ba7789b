package com.misarel.gsp.android;

import android.app.Application;

import com.misarel.gsp.android.exception.GspException;
import com.misarel.hei.android.utils.HeLog;

import java.util.Arrays;

/**
 * The app's data-collection environment, set up once at Application start.
 */
public class BasicEnvironment {
    private static BasicEnvironment environment;

    private final String[] values;

    private BasicEnvironment(String[] values) {
        this.values = values;
    }

    /**
     * Records the environment: app id, server node, DC app id, platform, sub-platform, zone id,
     * server id and server name.
     */
    public static BasicEnvironment create(Application application, String appId, String serverNode, String dcAppId,
                                          String platform, String subPlatform, String zoneId, String serverId,
                                          String serverName) throws GspException {
        environment = new BasicEnvironment(new String[]{appId, serverNode, dcAppId, platform,
                subPlatform, zoneId, serverId, serverName});
        HeLog.d("[BasicEnvironment] create " + Arrays.toString(environment.values));
        return environment;
    }
}
