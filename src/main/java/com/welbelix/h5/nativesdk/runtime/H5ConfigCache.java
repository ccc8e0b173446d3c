/*
 * Loads the mk_h5_config.json asset once into a map of string values with lower-cased keys, and
 * serves case-insensitive lookups from a lazily created singleton. getValue returns only an empty
 * string until loadConfig has succeeded.
 */
package com.welbelix.h5.nativesdk.runtime;

import android.content.Context;
import android.text.TextUtils;

import com.welbelix.h5.nativesdk.util.CommonUtils;
import com.welbelix.h5.nativesdk.util.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

public final class H5ConfigCache {
    private static H5ConfigCache instance = null;
    private HashMap configMap;

    public static H5ConfigCache getInstance() {
        if (instance == null) {
            instance = new H5ConfigCache();
        }
        return instance;
    }

    public final String getValue(String key) {
        // Returns "" until a config has been loaded, and null for a key the config lacks. The key
        // is lower-cased with Locale.US, so "APPID" finds an entry stored from "AppId".
        return instance != null && configMap != null ? (String) configMap.get(key.toLowerCase(Locale.US)) : "";
    }

    public final boolean loadConfig(Context context) {
        try {
            byte[] configBytes = CommonUtils.readAssetBytes(context, "mk_h5_config.json");
            // Once the map exists, the call reports success without parsing again; the asset bytes
            // are still read but ignored.
            if (configMap != null) {
                return true;
            }
            // A missing asset, empty text or invalid JSON returns false and leaves the map null,
            // so a later call can try again.
            if (configBytes == null) {
                return false;
            }
            // The bytes are decoded with the platform default charset.
            String configText = new String(configBytes);
            if (TextUtils.isEmpty(configText)) {
                return false;
            }
            JSONObject config = new JSONObject(configText);
            String lowerKey = null;
            configMap = new HashMap();
            Iterator it = config.keys();
            // keys are stored lower-cased so lookups are case-insensitive
            while (it.hasNext()) {
                String key = (String) it.next();
                lowerKey = key.toLowerCase(Locale.US);
                String value = config.optString(key);
                // Keys that differ only in case collapse into one entry, and the one iterated
                // later overwrites the earlier.
                configMap.put(lowerKey, value);
            }
            return true;
        } catch (Exception exception) {
            Logger.logError(exception.getMessage(), exception);
            return false;
        }
    }

}
