/*
 * Gathers device and app facts for the SDK, namely a device identifier, network type, screen size,
 * channel name and asset configuration, and adds MD5 hashing, random strings and switchable
 * logging. The identifier path runs from getImei through isMarshmallow, getPhoneIMEI and
 * hasGetImeiPermission, falling back to getClientUUID, which saves a generated id through
 * MKSharedPreferencesUtils so it stays the same across launches. All methods are static and keep
 * no state of their own beyond that saved id.
 */
package com.mk.sdk.utils.biz;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.welbelix.permission.MkPermissionHandler;
import com.mk.sdk.common.MKMacro;
import com.mk.sdk.utils.MKSharedPreferencesUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MKBizUtils
{
    /**
     * 通过wifi获取mac地址
     * 
     * @param context
     * @return
     */
    public static String getLocalMacAddressFromWifiInfo(Context context)
    {
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = null;
        if (wifi != null)
            info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }
    
    public  static int getOperators(Context context)
    {
         return 0;
    }
    
    /** 
     * 获取本地保存的uuid,没有则生成并保存
    * @Title: getClientUUID 
    * @return
     */  
    private static String getClientUUID(Context activity) 
    {  
        // Reuses the id saved under the key "imei" in the "loginInfo" preferences; the empty
        // default means nothing has been saved yet.
        String uuid = (String) MKSharedPreferencesUtils.getParam(activity,
                "imei", "");  
        if (TextUtils.isEmpty(uuid))
        {  
            //生成带"mk"前缀的imei
            uuid = "mk" + md5(UUID.randomUUID().toString());
            
            // A new id is "mk" followed by the 32 hex digits of an MD5 of a random UUID, 34
            // characters in all, and is saved at once so later calls return it unchanged.
            MKSharedPreferencesUtils.setParam(activity,
                    "imei", uuid);
        }  
      
        return uuid;  
    }
    
    /**
     * 生成imei
     * @param activity
     * @return
     */
    public static String getImei(Activity activity)
    {
        MKBizUtils.mkPrivateLogE("getImei");
        String imei = "";
        try 
        {
            // Where runtime permissions apply, the saved generated id is always used and the
            // hardware IMEI is never read; elsewhere the IMEI is preferred and the generated id
            // covers an empty result.
            if (isMarshmallow(activity))
            {
                imei = getClientUUID(activity);
            }
            else
            {
                if (!TextUtils.isEmpty(getPhoneIMEI(activity)))
                {
                    imei = getPhoneIMEI(activity);
                }
                else
                {
                    imei = getClientUUID(activity);
                }
            }
        } 
        catch (Exception e)
        {
            // Any exception leaves imei as the empty string, so callers must handle "".
            e.printStackTrace();
        }
        
        return imei;
    }
    
    public static boolean isMarshmallow(Context context)
    {
        boolean isMarshmallow = false;
        // Both the app's targetSdkVersion and the device's SDK level must be at least M (API 23);
        // an app targeting API 22 on an API 30 device gets false.
        try 
        {
            //获取当前应用targetSdkVersion
            int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
            
            //获取当前手机的sdk版本
            int sdkVersion = Build.VERSION.SDK_INT;
            
            //6.0及以上的时候才进行动态权限申请
            if (targetSdkVersion >= Build.VERSION_CODES.M && sdkVersion >= Build.VERSION_CODES.M)
            {
                isMarshmallow = true;
            }
        } 
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return isMarshmallow;
    }
    
    
    /**
     * 通过电话设备 获取手机imei
     * 
     * @param context
     * @return
     */
    public static String getPhoneIMEI(Activity context)
    {
        String identifyID = "";

        try
        {
            // Without READ_PHONE_STATE the device id is not read and "" is returned; errors from
            // the telephony service also end in "".
            if (hasGetImeiPermission(context))
            {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                
                identifyID = telephonyManager.getDeviceId();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return identifyID;
    }
    
    /**
     * 获取android_id,做为imei
     * @param context
     * @return
     */
    public static String getAndroidId(Context context)
    {
        String androidId = "";

        // Any exception is swallowed and "" is returned.
        try
        {
            androidId = android.provider.Settings.System.getString(
                    context.getContentResolver(), 
                    Settings.Secure.ANDROID_ID);
            
        }
        catch (Exception e)
        {
        	
        }

        return androidId;
    }
    
    
    /**
     * 是否有获取imei权限
     * @param context
     * @return
     */
    public static boolean hasGetImeiPermission(Activity context)
    {
        // The permission state comes from the MkPermissionHandler singleton's check for
        // READ_PHONE_STATE.
        MkPermissionHandler permissionHandler = MkPermissionHandler.getInstance();
        
        //判断是否有申请通讯权限
        boolean isPassPhonePermission = permissionHandler.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        
        return isPassPhonePermission;
    }
    
    public static String md5(String string)
    {
        // Null or empty input returns "" without hashing.
        if (TextUtils.isEmpty(string))
        {
            return "";
        }
        
        MessageDigest md5 = null;
        try
        {
            md5 = MessageDigest.getInstance("MD5");
            // String.getBytes uses the platform default charset, so the hash of non-ASCII text
            // depends on that charset.
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            
            for (byte b : bytes)
            {
                // Masking with 0xff turns a negative byte such as -1 into 255, giving "ff" instead
                // of a sign-extended "ffffffff".
                String temp = Integer.toHexString(b & 0xff);
                // Single-digit values are zero-padded, so byte 10 becomes "0a" and the result is
                // always 32 hex characters.
                if (temp.length() == 1)
                {
                    temp = "0" + temp;
                }
                result += temp;
            }
            
            return result;
            
        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        
        // Reached only when MD5 is unavailable, giving "".
        return "";
    }
    
    public static String getScreenDensity_ByResources(Context context)
    {
        Resources resources=context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int sWidth = dm.widthPixels;
        int sHeight= dm.heightPixels;
        mkPrivateLogE("Screen Ratio: [" + sWidth + "x" + sHeight + "]" +",density=" + dm.density + ",densityDpi=" + dm.densityDpi);    
        mkPrivateLogE("Screen mDisplayMetrics: "+ dm);    
        
        StringBuilder buffer = new StringBuilder();
        // Returns only the pixel size as "{width, height}", for example "{1080, 1920}"; the
        // density is logged but not returned.
        buffer.append("{").append(sWidth).append(", ").append(sHeight).append("}");
        return buffer.toString();    
    }
    
    public static String getRandomString(int length)
    {
        String characters="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random=new Random();
        StringBuffer sb=new StringBuffer();
        // Each character is one of the 62 letters and digits in characters, and nextInt(62) covers
        // every index. A length of 0 or less gives an empty string.
        for(int i=0;i<length;i++){
          int index=random.nextInt(62);
          sb.append(characters.charAt(index));
        }
        return sb.toString();
    }
    
    public static boolean isSDMOUNTED()
    {
        String sdcardState = Environment.getExternalStorageState();
        // A read-only mount gives false, because its state is MEDIA_MOUNTED_READ_ONLY.
        return Environment.MEDIA_MOUNTED.equals(sdcardState);
    }
    
    public static void getImage()
    {
    }
    
    public static String getAPNType(Context context)
    {
        // "2G" is the starting value, so a connection that is neither Wi-Fi nor mobile, such as
        // Ethernet, is also reported as "2G".
        String apnname = "2G";
        
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo == null)
        {
            // Callers therefore see one of "WIFI", "4G", "3G", "2G" or this no-network text.
            return "没有网络";
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI)
        {
            apnname = "WIFI";
        }
        else if (nType == ConnectivityManager.TYPE_MOBILE)
        {
            int subType = networkInfo.getSubtype();
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            // While roaming, LTE, EVDO_0 and CDMA drop through to "2G", as do all unlisted
            // subtypes.
            if (subType == TelephonyManager.NETWORK_TYPE_LTE && !telephonyManager.isNetworkRoaming())
            {
                apnname = "4G";
            }
            else if ((subType == TelephonyManager.NETWORK_TYPE_UMTS) || (subType == TelephonyManager.NETWORK_TYPE_HSDPA)
                    || ((subType == TelephonyManager.NETWORK_TYPE_EVDO_0 && !telephonyManager.isNetworkRoaming())))
            {
                // UMTS and HSDPA count as 3G whether or not the device is roaming.
                apnname = "3G";
            }
            else if (subType == TelephonyManager.NETWORK_TYPE_GPRS || subType == TelephonyManager.NETWORK_TYPE_EDGE
                    || (subType == TelephonyManager.NETWORK_TYPE_CDMA && !telephonyManager.isNetworkRoaming()))
            {
                apnname = "2G";
            }
            else
            {
                apnname = "2G";
            }
        }
        
        return apnname;
    }
    
    public static String getChannelFromApk(Context context, String channelPrefix)
    {
        String channel = "";
        
        String apkPath = context.getApplicationInfo().sourceDir;
        // The channel comes from the name of an entry in the APK's META-INF directory that starts
        // with the given prefix; the first match in entry order wins.
        String prefix = "META-INF/" + channelPrefix;
        
        ZipFile apkFile = null;
        try
        {
            apkFile = new ZipFile(apkPath);
            Enumeration<?> entries = apkFile.entries();
            while (entries.hasMoreElements())
            {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                if (entryName.startsWith(prefix))
                {
                    channel = entryName;
                    break;
                }
            }
        } 
        catch (IOException e)
        {
            // A read error is logged and leaves channel empty, so the method returns "".
            MKBizUtils.mkManagerLogE("e -  " + e);
        } 
        finally
        {
            if (apkFile != null)
            {
                try
                {
                    apkFile.close();
                } 
                catch (IOException e)
                {
                    MKBizUtils.mkManagerLogE("e -  " + e);
                }
            }
        }
        
        // Keeps the text after the first underscore: with prefix "mkchannel", the entry
        // "META-INF/mkchannel_abc" gives "abc" and "META-INF/mkchannel_a_b" gives "a_b"; a name
        // without an underscore, or no match at all, gives "".
        String[] temp = channel.split("_");
        if (temp != null && temp.length >= 2)
        {
            channel = channel.substring((temp[0].length() + 1));
        }
        else
        {
            channel = "";
        }
        
        return  channel;
    }
    
    
    public static Map<String,String> getAssetPropConfig(Context context ,String fileName)
    {
        Map<String,String> configMap = null;
        
        // try-with-resources closes the asset stream whether loading succeeds or fails.
        try (InputStream in = context.getAssets().open(fileName))
        {
            Properties properties = new Properties();
            properties.load(in);
            configMap = new HashMap<String, String>();
            for (Map.Entry<Object, Object> entry : properties.entrySet()) 
            {
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                // Keys and values are trimmed; if two keys trim to the same text, only the first
                // met in the unordered iteration is kept.
                if (!configMap.containsKey(key))
                {
                    configMap.put(key, value);
                }
            }
        } 
        catch (Exception e)
        {
            e.printStackTrace();
            // A missing file or any parse error returns null rather than an empty map, so callers
            // must check for null.
            configMap = null;
        }
        
        return configMap;
    }
    
    
    /**
     * Each of the three log methods has its own MKMacro switch, and all of them write at error
     * level under the one "MKSDK" tag.
     */
    public static void mLogE(String msg)
    {
        if (MKMacro.ISMKLOG)
        {
            Log.e("MKSDK", msg);   
        }
    }
    
    public static void mkManagerLogE(String msg)
    {
        if (MKMacro.ISMKMANAGERLOG)
        {
            Log.e("MKSDK", msg);   
        }
    }
    
    public static void mkPrivateLogE(String msg)
    {
        if (MKMacro.ISMKPRIVATELOG)
        {
            Log.e("MKSDK", msg);   
        }
    }
}
