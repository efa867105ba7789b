package com.misarel.hei.adapter;

import android.app.Application;
import android.text.TextUtils;

import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.PropertiesUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates the channel adapters that the settings name: "gsp_sdk_libs" lists the channels and
 * "gsp_adapter_<channel>" names each one's ChannelAdapterBase class.
 */
public class ChannelAdapterFactory {
    private static final String TAG = "[ChannelAdapterFactory] ";
    private static ChannelAdapterFactory instance = null;
    private final Map<String, ChannelAdapterBase> adapters = new HashMap<>();

    private ChannelAdapterFactory() {
    }

    public static ChannelAdapterFactory getInstance() {
        if (instance == null) {
            instance = new ChannelAdapterFactory();
        }
        return instance;
    }

    /**
     * Creates each adapter once; a second call keeps the adapters it has.
     */
    public void initChannelAdapters(Application application) {
        PropertiesUtils config = PropertiesUtils.getInstance();
        for (String lib : config.getBasicConfigValueFromAssets(application, "gsp_sdk_libs").split(",")) {
            String name = lib.trim();
            if (TextUtils.isEmpty(name) || adapters.containsKey(name)) {
                continue;
            }
            String className = config.getBasicConfigValueFromAssets(application, "gsp_adapter_" + name);
            try {
                adapters.put(name, (ChannelAdapterBase) Class.forName(className).getDeclaredConstructor().newInstance());
                HeLog.d(TAG + "渠道[" + name + "]已创建: " + className);
            } catch (Exception e) {
                HeLog.e(TAG, "渠道[" + name + "]创建失败: " + className, e);
            }
        }
    }

    /**
     * @return the adapter of that channel, or null for a channel that has none
     */
    public ChannelAdapterBase getChannelAdapter(String name) {
        return name == null ? null : adapters.get(name);
    }
}
