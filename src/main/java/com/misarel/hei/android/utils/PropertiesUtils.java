/*
 * Loads the config asset into a cached Properties object on the first lookup and answers every
 * later lookup from that cache.
 */
package com.misarel.hei.android.utils;

import android.content.Context;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Reads the SDK's settings, shipped as assets/he_config.properties.
 */
public class PropertiesUtils {
    private static final String CONFIG = "he_config.properties";
    private static PropertiesUtils instance = null;
    /**
     * Null until the first lookup; set on that lookup and kept from then on.
     */
    private Properties properties = null;

    private PropertiesUtils() {
    }

    public static PropertiesUtils getInstance() {
        if (instance == null) {
            instance = new PropertiesUtils();
        }
        return instance;
    }

    /**
     * @return the value for the key, or "" when the key or the file is missing
     */
    public synchronized String getBasicConfigValueFromAssets(Context context, String key) {
        if (properties == null) {
            // The object is assigned before loading, so a missing or unreadable file leaves it
            // empty and is not retried: every key then reads as "".
            properties = new Properties();
            try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG), StandardCharsets.UTF_8)) {
                properties.load(reader);
                HeLog.d("[PropertiesUtils] " + CONFIG + " : " + properties.size() + " settings");
            } catch (Exception e) {
                HeLog.e("[PropertiesUtils] ", "read " + CONFIG + " failed", e);
            }
        }
        // Surrounding spaces are trimmed from the value.
        return properties.getProperty(key, "").trim();
    }
}
