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

/**
 * Holds the SDK config read from the asset "mk_fusionsdk_config". Keys are stored lower-cased with
 * Locale.US, so lookups ignore case.
 */
public class FusionConfigParamsHelper {
    private static FusionConfigParamsHelper instance;
    private HashMap configParams;

    /**
     * Reads the whole asset into memory in 1024-byte chunks. Returns null for a null context or on
     * any read error, which is logged.
     */
    private static byte[] readAssetBytes(Context context, String str) {
        if (context == null) {
            return null;
        }
        try {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(context.getResources().getAssets().open(str));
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
            MkLog.e("getBytesFromAssets error!!!!!! fileName = " + str);
            return null;
        }
    }

    public static FusionConfigParamsHelper getInstance() {
        if (instance == null) {
            instance = new FusionConfigParamsHelper();
        }
        return instance;
    }

    /**
     * Returns "" only if the lookup throws. A key that is absent from a loaded config yields null,
     * so callers must handle both.
     */
    public String getApiKey() {
        String str;
        try {
            str = getSDKParam("mk_fusionsdk_apikey");
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            str = "";
        }
        return str;
    }

    public String getBiGameID() {
        String str;
        try {
            str = getSDKParam("mk_bi_gameid");
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            str = "";
        }
        return str;
    }

    public String getBiSNID() {
        String str;
        try {
            str = getSDKParam("mk_bi_snid");
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            str = "";
        }
        return str;
    }

    /**
     * A missing or non-numeric value is logged and gives 0. For example, "1001" gives 1001, and ""
     * or null gives 0. The same applies to the game and sub-game IDs.
     */
    public int getChannelID() {
        int i = 0;
        try {
            i = Integer.parseInt(getSDKParam("mk_fusionsdk_channelid"));
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        return i;
    }

    public String getFsIsDebug() {
        String str;
        try {
            str = getSDKParam("mk_fusionsdk_isdebug");
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            str = "";
        }
        return str;
    }

    public int getGameID() {
        int i = 0;
        try {
            i = Integer.parseInt(getSDKParam("mk_fusionsdk_gameid"));
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        return i;
    }

    public String getSDKName() {
        String str;
        try {
            str = getSDKParam("mk_fusionsdk_sdkname");
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            str = "";
        }
        return str;
    }

    /**
     * Returns "" before the config is loaded, and null for a key the loaded config lacks. A null
     * key throws; the getters above catch that.
     */
    public String getSDKParam(String str) {
        if (instance == null || this.configParams == null) {
            return "";
        }
        return (String) this.configParams.get(str.toLowerCase(Locale.US));
    }

    public int getSubGameID() {
        int i = 0;
        try {
            i = Integer.parseInt(getSDKParam("mk_fusionsdk_subgameid"));
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        return i;
    }

    /**
     * Loads only once. Later calls return true and keep the first values. If the asset is
     * unreadable or decoding or parsing fails, it returns false and the map stays null, so a later
     * call can try again.
     */
    public boolean setFusionConfig(Context context) {
        byte[] bytes = readAssetBytes(context, "mk_fusionsdk_config");
        if (this.configParams != null) {
            return true;
        }
        if (bytes == null) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(ConfigDecoder.decode(new String(bytes, "utf-8")));
            this.configParams = new HashMap();
            Iterator keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                // optString stores every value as text; a JSON number 1001 becomes "1001". Keys
                // that differ only in case overwrite each other.
                this.configParams.put(key.toLowerCase(Locale.US), jsonObject.optString(key));
            }
            return true;
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return false;
        }
    }
}
