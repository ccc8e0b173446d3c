/*
 * Loads the packaged asset mk_fusionsdk_config once, passes its UTF-8 text through
 * ConfigDecoder.decode, parses the result as a JSON object and keeps every entry in a map under a
 * lower-cased key. setFusionConfig must succeed before any getter returns real values. The typed
 * getters wrap getSDKParam: the text ones turn exceptions into "", and the numeric ones turn any
 * parse failure into 0.
 */
package com.welbelix.fusionsdk.helper;

import android.content.Context;

import com.welbelix.fusionsdk.util.ConfigDecoder;
import com.welbelix.fusionsdk.util.MkLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

public class FusionConfigParamsHelper {
    private static FusionConfigParamsHelper instance;
    /**
     * Null until setFusionConfig parses the asset; once set it is not replaced, and it maps
     * lower-cased keys to string values.
     */
    private HashMap configParams;

    /**
     * Reads the whole asset into memory in 1024-byte chunks; returns null for a null context or on
     * any open or read error, such as a missing asset.
     */
    private static byte[] readAssetBytes(Context context, String fileName) {
        if (context == null) {
            return null;
        }
        try {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(context.getResources().getAssets().open(fileName));
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            bufferedInputStream.close();
            byteArrayOutputStream.close();
            return byteArray;
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            MkLog.e("getBytesFromAssets error!!!!!! fileName = " + fileName);
            return null;
        }
    }

    public static FusionConfigParamsHelper getInstance() {
        if (instance == null) {
            instance = new FusionConfigParamsHelper();
        }
        return instance;
    }

    public String getApiKey() {
        String apiKey;
        try {
            apiKey = getSDKParam("mk_fusionsdk_apikey");
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            apiKey = "";
        }
        return apiKey;
    }

    public String getBiGameID() {
        String biGameId;
        try {
            biGameId = getSDKParam("mk_bi_gameid");
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            biGameId = "";
        }
        return biGameId;
    }

    public String getBiSNID() {
        String biSnid;
        try {
            biSnid = getSDKParam("mk_bi_snid");
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            biSnid = "";
        }
        return biSnid;
    }

    /**
     * A missing key passes null to parseInt, which throws NumberFormatException, so the id becomes
     * 0; non-numeric text such as "12a" also gives 0.
     */
    public int getChannelID() {
        int channelId = 0;
        try {
            channelId = Integer.parseInt(getSDKParam("mk_fusionsdk_channelid"));
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        return channelId;
    }

    public String getFsIsDebug() {
        String isDebug;
        try {
            isDebug = getSDKParam("mk_fusionsdk_isdebug");
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            isDebug = "";
        }
        return isDebug;
    }

    public int getGameID() {
        int gameId = 0;
        try {
            gameId = Integer.parseInt(getSDKParam("mk_fusionsdk_gameid"));
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        return gameId;
    }

    public String getSDKName() {
        String sdkName;
        try {
            sdkName = getSDKParam("mk_fusionsdk_sdkname");
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            sdkName = "";
        }
        return sdkName;
    }

    public String getSDKParam(String key) {
        // Before the config loads the result is "", but after loading, a key absent from the file
        // gives null, so callers can see either empty result.
        if (instance == null || this.configParams == null) {
            return "";
        }
        // Lookups ignore case because both sides use Locale.US lower-casing; for example
        // "MK_Bugly_AppKey" finds the entry stored as "mk_bugly_appkey".
        return (String) this.configParams.get(key.toLowerCase(Locale.US));
    }

    public int getSubGameID() {
        int subGameId = 0;
        try {
            subGameId = Integer.parseInt(getSDKParam("mk_fusionsdk_subgameid"));
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        return subGameId;
    }

    public boolean setFusionConfig(Context context) {
        // The asset is read before the map check, so a repeated call returns true whatever the
        // asset holds now.
        byte[] bytes = readAssetBytes(context, "mk_fusionsdk_config");
        if (this.configParams != null) {
            return true;
        }
        if (bytes == null) {
            return false;
        }
        try {
            // A decode or parse failure here happens before the map is created, so it stays null,
            // false is returned, and a later call can try again.
            JSONObject jsonObject = new JSONObject(ConfigDecoder.decode(new String(bytes, "utf-8")));
            this.configParams = new HashMap();
            Iterator keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                // optString turns every value into text, so a number 101 is stored as "101"; if
                // two keys differ only in case, the one iterated later wins.
                this.configParams.put(key.toLowerCase(Locale.US), jsonObject.optString(key));
            }
            return true;
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return false;
        }
    }
}
