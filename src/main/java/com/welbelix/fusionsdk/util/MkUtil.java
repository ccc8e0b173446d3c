/*
 * Collects static helpers that the SDK calls from many places: converting request and response
 * JSON into maps and back, AES encryption paired with hex encoding, device, package and screen
 * queries, screenshots and file I/O, and small dialogs and toasts. Several methods read or write
 * the shared preferences file "mk_game_sdk_settings", so the client UUID, the first-open flag and
 * the per-channel bind flags all live in one store. Configuration values come from the
 * FusionConfigParamsHelper and UsLocalSaveHelper singletons, and the resolved request URL is
 * cached there on first use. Many methods catch their exceptions, log through MkLog and return an
 * empty string, null, false or zero, so callers must check those results.
 */
package com.welbelix.fusionsdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.mk.sdk.utils.MKHttp;
import com.welbelix.fusionsdk.baseadapter.AdapterFactory;
import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.resource.text.StringResource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MkUtil {
	
	/**
	 * 判断app内是否在前台运行
	 * @param context
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static boolean appIsRunningForeground(Context context) { 
        // Only the single most recent task is requested. The result is true when the package of
        // that task's top activity equals this app's package.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); 
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity; 
        String currentPackageName = cn.getPackageName(); 
        if(!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName())) { 
                return true; 
        } 
        
        return false; 
	}

	/**
	 * 处理网络请求参数 数字类型位数不足情况
	 *
	 * @param param
	 * @return
	 */
	
	public static String completionRequestParamsValue(int param) {
		// Returns "" only if the conversion below throws. A value of three or more characters is
		// returned unchanged, for example 123 stays "123".
		String result = "";
		try {
			result = String.valueOf(param);
			// One- and two-character values are left-padded with zeros to three characters by
			// appending zeros to a reversed string and then reversing it back.
			if (result.length() < 3) {
				if (result.length() == 2) {
					// A two-digit value is reversed first so that the final reverse restores its
					// order: 42 becomes "24", then "240", then "042".
					result = new StringBuffer(result).reverse().toString();
				} 
				// The bound 4 - result.length() is re-evaluated after every append, which stops
				// padding at three characters. For 5: "5" becomes "50" (i=0 < 3), then "500" (i=1
				// < 2), then the loop stops (i=2 < 1 fails), and the reverse gives "005".
				for (int i = 0; i < 4 - result.length(); i++) {
					result += "0";
				}
				result = new StringBuffer(result).reverse().toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}

	/**
	 * 文本复制到 剪切板
	 *
	 * @param text
	 * @param context
	 */

	@SuppressLint({"InlinedApi", "NewApi"})
	@SuppressWarnings("deprecation")
	public static void copy(String text, Context context) {
		// Below Honeycomb, only the older text clipboard service exists. Both branches trim the
		// text, so a null text throws here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clip = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData textCd = ClipData.newPlainText("text/plain", text.trim());
			clip.setPrimaryClip(textCd);
		} else {
			android.text.ClipboardManager clip = (android.text.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(text.trim());
		}
	}

	/**
	 * 解密
	 *
	 * @param content
	 *            待解密内容
	 * @param key
	 *            解密的密钥
	 * @return 解密的数据
	 */
	public static byte[] decrypt(byte[] content, String key) {
		// Derives the key exactly as encrypt does, so bytes from encrypt can only be read back
		// with the same key string. Any failure is logged and yields null.
		try {
			KeyGenerator kgen = KeyGenerator.getInstance("AES");
			SecureRandom sr = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
			} else {
				sr = SecureRandom.getInstance("SHA1PRNG");
			}
			// Both methods seed the generator with the UTF-8 bytes of the key string before
			// generating a 128-bit key, so that the same string leads to the same AES key in
			// encrypt and decrypt.
			sr.setSeed(key.getBytes("utf-8"));
			kgen.init(128, sr);
			SecretKey secretKey = kgen.generateKey();
			byte[] enCodeFormat = secretKey.getEncoded();
			SecretKeySpec key2 = new SecretKeySpec(enCodeFormat, "AES");
			// "AES" without a mode lets the provider choose its default transformation, and
			// encrypt asks for the same name, so the two stay compatible.
			Cipher cipher = Cipher.getInstance("AES");// 创建密码器
			cipher.init(Cipher.DECRYPT_MODE, key2);// 初始化
			return cipher.doFinal(content); // 明文
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
		return null;
	}
	
	/**
	 * AES加密
	 *
	 * @param content
	 *            待加密内容
	 * @param password
	 *            加密密码
	 * @return 返回Byte[]
	 */
	@SuppressLint("TrulyRandom")
	public static byte[] encrypt(String content, String password) {
		
		// Null or empty content returns null before any key work. A null password throws inside
		// the try block and also ends in null.
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		
		try {
			KeyGenerator kgen = KeyGenerator.getInstance("AES");

			SecureRandom sr = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
			} else {
				sr = SecureRandom.getInstance("SHA1PRNG");
			}
			sr.setSeed(password.getBytes("utf-8"));
			kgen.init(128, sr);
			SecretKey secretKey = kgen.generateKey();
			byte[] enCodeFormat = secretKey.getEncoded();
			SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");
			// The result is raw cipher bytes, and parseByte2HexStr below is the helper that turns
			// them into text.
			Cipher cipher = Cipher.getInstance("AES");// 创建密码器
			byte[] byteContent = content.getBytes("utf-8");
			cipher.init(Cipher.ENCRYPT_MODE, key);// 初始化
			return cipher.doFinal(byteContent); // 加密
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
		return null;
	}
	
	/**
	 * 强制退出
	 */
	public static void exitApp(Activity activity) {
		// Finishes the activity first, unless it is already finishing, and then kills the whole
		// process. Nothing after killProcess runs in this process.
		if (!activity.isFinishing()) {
			activity.finish();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Returns the target SDK declared by this app, or 0 if the lookup throws.
	 * needRequestPermission treats 0 as below M.
	 */
	public static int getApkTargetVersion(Context ctxt) {

		int targetSdkVersion = 0;

		try {
			final ApplicationInfo info = ctxt.getApplicationInfo();

			targetSdkVersion = info.targetSdkVersion;
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}

		return targetSdkVersion;

	}

	/**
	 * Returns "0" when the package is not found, because versionCode keeps its initial value.
	 */
	@SuppressWarnings("deprecation")
	public static String getApkVerionCode(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = null;
		int versionCode = 0;
		try {
			info = pm.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return String.valueOf(versionCode);
	}

	/**
	 * 获取app的 名字
	 *
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static String getAppName(Context context) {
		// Returns the app's display label, or "" if the package lookup or label loading fails.
		String packageName = context.getPackageName();
		PackageManager pm = context.getPackageManager();

		PackageInfo info = null;
		String title = "";
		try {
			info = pm.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);

			title = info.applicationInfo.loadLabel(context.getPackageManager()).toString();
		} catch (Exception e) {

			e.printStackTrace();

			MkLog.e(e.getMessage());
		}

		return title;

	}

	/**
	 * 获取BiGameID
	 *
	 * @return
	 */
	public static String getBiGameID() {
		return FusionConfigParamsHelper.getInstance().getBiGameID();
	}

	
	/**
	 * 获取BiSNID
	 *
	 * @return
	 */
	public static String getBiSNID() {
		return FusionConfigParamsHelper.getInstance().getBiSNID();
	}
	
	/**
	 * 获取BiTrackingRequestUrl
	 *
	 * @return
	 */
	public static String getBiTrackingRequestUrl() {
		// Without an adapter the method returns "". Otherwise the adapter's isForeign flag selects
		// one of two base URLs, which is then passed through MKHttp.serverUrl.
		IAdapter adapter = AdapterFactory.getAdapter();
		if (adapter != null) {
			return MKHttp.serverUrl(adapter.isForeign() ? "http://203.0.113.10/tracking/?" : "http://tracking.sdk.example/tracking/?");
		}
		return ""; 
	}
	
	/**
	 * 返回类的 public Fields 数组
	 * 
	 * @param className
	 * @return
	 */
	public static Field[] getClassFields(String className) {
		// Returns only the public fields, including inherited ones, or null if the class cannot be
		// loaded. The Class-based isSupportMethod depends on this list.
		try {
			Class<?> objectClass = Class.forName(className);
			return objectClass.getFields();
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * 获取本地存储 clientuuid 
	 *
	 * @param context
	 * @return
	 */
	public static String getClientUUID4SP(Context context) {
		// Returns "" until setClientUUID4SP has stored a value in the same preferences file.
		SharedPreferences sp = context.getSharedPreferences("mk_game_sdk_settings",
				Context.MODE_PRIVATE);
		return sp.getString("client_uuid", "");
	}
	

	/**
	 * 获取当前进程名字
	 * 
	 * @param context
	 */
	public static String getCurProcessName(Context context) {
		// Matches this process's pid against the running process list. Returns null when that list
		// is null or holds no matching entry with a name.
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
		if(list != null) {
			for (ActivityManager.RunningAppProcessInfo appProcess : list) {
				if (appProcess.pid == pid && null != appProcess.processName) {
					return appProcess.processName;
				}
			}
		}
		return null;
	}
	
	/**
	 * 取当前时间 格式 2013-02-17 16:18:55
	 *
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentData() {
		// Each call builds a new formatter, so no formatter state is shared between threads.
		// Output uses the default time zone, for example "2013-02-17 16:18:55".
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return s.format(curDate);
	}

	/**
	 * Same approach with a date-only pattern, for example "2013-02-17".
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentData4Day() {
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
		Date currentTime = new Date();
		return s.format(currentTime);
	}

	/**
	 * 当前时间取 seconds格式 21:04:05 20:29:19
	 *
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getCurrentData4seconds() {
		// Time only, in 24-hour form, for example "20:29:19".
		SimpleDateFormat s = new SimpleDateFormat("HH:mm:ss");
		Date currentTime = new Date();
		return s.format(currentTime);
	}

	/**
	 * 获取屏幕 宽高dpi
	 *
	 * @param activity
	 * @return 返回 宽 高 dpi 数组
	 */
	public static int[] getDisplayMetrics(Activity activity) {
		// Holds width, height and density in that order. It stays all zeros if reading the metrics
		// throws.
		int[] whdpi = {0, 0, 0};
		try {
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;// 手机屏幕的宽度
			int height = dm.heightPixels;// 手机屏幕的高度
			float dpi = activity.getResources().getDisplayMetrics().density;// 手机的dpi
			whdpi[0] = width;
			whdpi[1] = height;
			// The density is truncated, not rounded: 2.75 becomes 2 and 1.5 becomes 1.
			whdpi[2] = (int) dpi;
		} catch (Exception e) {
			MkLog.e(e.getMessage());
		}
		return whdpi;
	}

	/**
	 * @param srcObjectParams 源参数值
	 * @return 参数组合 例如 0=-2, 1=Hi, 2=true 
	 */
	public static String getExtPatamObjectsStr(Object... srcObjectParams) {
		// Renders the arguments as "index=value" pairs. A null varargs array throws inside the try
		// block, and the result is then "".
		StringBuilder params = new StringBuilder();
		try {
			for (int i = 0; i < srcObjectParams.length; i++) {
				// Each pair is followed by ", ", for example ("a", 1) builds "0=a, 1=1, ".
				params.append(i + "=" + MkUtil.parseStringParam(i, srcObjectParams) + ", ");
			}
			if(params.toString().length() > 0) {
				// Deletes the comma, which is the second-to-last character, and leaves the
				// trailing space: "0=a, 1=1, " becomes "0=a, 1=1 ".
				params.deleteCharAt(params.length() - 2);
			}
		} catch (Exception e) {
			
			MkLog.e(e.getMessage(), e);
		}
		
		return params.toString();
	}
	
	/**
	 * 从apk meta-inf 目录读取文件
	 */
	public static String getFileContent4ApkMeta(Context context, String fileName) {
		// Opens the installed APK as a zip file and reads one entry from its META-INF directory.
		// Line breaks are dropped, and "" is returned if nothing matches or reading fails.
		String apkFilePath = context.getApplicationInfo().sourceDir;
		String entryStr = "META-INF/" + fileName;
		StringBuilder content = new StringBuilder();
		ZipFile zipfile = null;
		try {
			zipfile = new ZipFile(apkFilePath);
			Enumeration<?> e = zipfile.entries();
			while (e.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) e.nextElement();
				// This is a prefix match, so "foo" also matches "META-INF/foo.txt". Only the first
				// matching entry is used.
				if (entry.getName().startsWith(entryStr)) {
					long size = entry.getSize();
					// The size is -1 when unknown and 0 when empty, and both skip reading. The
					// break below still ends the search, so the result is "".
					if (size > 0) {
						BufferedReader bufferReader = new BufferedReader(new InputStreamReader(
								zipfile.getInputStream(entry)));
						String line;
						while ((line = bufferReader.readLine()) != null) {
							content.append(line);
						}
						bufferReader.close();
					}
					break;
				}
			}
		} catch (IOException e) {
			MkLog.e(e.getMessage(), e);
		} finally {
			if (zipfile != null) {
				try {
					// Closing in finally releases the APK file handle even after a read error.
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return content.toString();
	}
	
	/**
	 * 从 assets 目录读取文件内容
	 * 
	 */
	public static String getFromAssets(Context context, String fileName) {

		// Lines are joined without separators. On an exception, whatever was read so far is
		// returned.
		String content = "";
		try {
			InputStreamReader inputReader = new InputStreamReader(context.getAssets()
					.open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null) {
				content += line;
			}
			bufReader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}
    
	/**
	 * 获取 fusionsdk Apikey
	 * 
	 * @return
	 */
	public static String getFusionSDKApiKey() {
		return FusionConfigParamsHelper.getInstance().getApiKey();
	}
 
	/**
	 * 获取 fusion sdk channelid
	 * 
	 * @return
	 */
	public static int getFusionSDKChannelID() {
		return FusionConfigParamsHelper.getInstance().getChannelID();
	}
	
	/**
	 * 获取 fusion sdk gameid
	 * 
	 * @return
	 */
	public static int getFusionSDKGameID() {
		return FusionConfigParamsHelper.getInstance().getGameID();
	}

	/**
	 * 获取 fusion sdk isdebug
	 * 
	 * @return
	 */
	public static Boolean getFusionSDKIsDebug() {
		// parseBoolean is true only for "true" in any letter case, so null or any other text means
		// false.
		return Boolean.parseBoolean(FusionConfigParamsHelper.getInstance().getFsIsDebug());
	}
	
	/**
	 * 获取 fusion sdk 网络请求路徑
	 * 
	 * @return
	 */
	public static String getFusionSDKRealUrl() {
		// Uses the cached URL when one is present. Otherwise it picks the built-in default, lets
		// the adapter's channel-specific URL override it, and stores the choice, so later calls
		// skip this block.
		String requestUrl = UsLocalSaveHelper.getInstance().getFsRealRequestUrl();
		if (TextUtils.isEmpty(requestUrl)) {
			// default request url
			requestUrl = "https://api.sdk.example";
			
			com.welbelix.fusionsdk.baseadapter.IAdapter adapter = AdapterFactory.getAdapter();
			if (adapter != null) {
				if (!TextUtils.isEmpty(adapter.getChannelFeatureFsUrl())) {
					requestUrl = adapter.getChannelFeatureFsUrl();
				}
			}
			
			UsLocalSaveHelper.getInstance().setFsRealRequestUrl(requestUrl);

		}
		// serverUrl is applied on every call to the stored raw URL, not to a cached processed
		// value.
		return MKHttp.serverUrl(requestUrl);
	}
	
	/**
	 * 获取 当前游戏真实类型
	 * 
	 * @param gameRoleInfo
	 * @return
	 */
	public static int getFusionSDKRoleRealType(GameRoleInfo gameRoleInfo) {
		// Converts the GameRoleInfo data type into the SDK's numeric report codes, for example
		// COMMIT_START_GAME becomes 1 and COMMIT_LOGOUT becomes 4. Any other type is returned
		// unchanged.
		int fsrealType = gameRoleInfo.getDataType();
		switch (fsrealType) {
		case GameRoleInfo.COMMIT_SELECT_SERVER:
			fsrealType = 5;
			break;
		case GameRoleInfo.COMMIT_CREATE_ROLE:
			fsrealType = 3;
			break;
		case GameRoleInfo.COMMIT_START_GAME:
			fsrealType = 1;
			break;
		case GameRoleInfo.COMMIT_LEVEL_UP:
			fsrealType = 2;
			break;
		case GameRoleInfo.COMMIT_LOGOUT:
			fsrealType = 4;
			break;
		default:
			break;
		}
		return fsrealType;
	}

	/**
	 * 获取 fusion sdk subgameid
	 * 
	 * @return
	 */
	public static int getFusionSDKSubGameID() {
		return FusionConfigParamsHelper.getInstance().getSubGameID();
	}
	/**
	 * 根据订单总金额 获取对应的商品id
	 * GoodsID目前是支持根据价格来,最小支持1元,如果小于1元的情况下默认都为1；
	 * 大于1元的，截取最小单位
	 * @param payMoney
	 * @return
	 */
	public static String getGoodsID4Paymoney(double payMoney) {
		// Amounts of 1 or less, including 0.5 and exactly 1, keep "1".
		String goodsID = "1";
		if(payMoney > 1) {
			try {
				// The cast truncates toward zero, so 6.99 becomes "6".
				goodsID = String.valueOf((int) payMoney);
			} catch (Exception e) {
				
				MkLog.e(e.getMessage(), e);
			}
		}
		
		return goodsID;
	}
	
	/**
	 * 获取本地存储 是否是首次打开应用标志
	 *
	 * @param context
	 * @return
	 */
	public static Boolean getIsFirstOpenAppTag(Context context) {
		// Reads and sets the flag in one step: the first call finds false, stores true and returns
		// true, and every later call returns false. setIsFirstOpenAppTag(context, false) resets
		// it.
		SharedPreferences sp = context.getSharedPreferences("mk_game_sdk_settings", Context.MODE_PRIVATE);
		boolean firstApp = sp.getBoolean("first_open_app", false);
		Boolean result = false;
		if(!firstApp) {
			setFirstOpenAppFlag(sp, true);
			
			result = true;
		}
		return result;
	}
	
	/**
	 * 读取本地存储是否 不再去提示绑定
	 * 
	 * @param context
	 * @param channelName
	 * @return
	 */
	public static Boolean getIsNotShowBindTag(Context context, String channelName) {
		SharedPreferences sp = context.getSharedPreferences("mk_game_sdk_settings", Context.MODE_PRIVATE);
		
		// One flag is kept per channel under "<channelName>_not_show_bind", and it defaults to
		// false.
		return sp.getBoolean(channelName + "_not_show_bind", false);
	}
	
	/**
	 * 根据map数据返回JsonObject 对象
	 *
	 * @param map
	 * @Return 返回 MapJsonObject 对象
	 */
	public static MapJsonObject getJsonObject4Map(Map map) {
		// A null map gives an empty object. Keys must be Strings, and only JSONException is caught
		// here, so a ClassCastException from another key type reaches the caller.
		MapJsonObject payInfoListJson = new MapJsonObject();
		if(map != null) {
			try {
				Set s = map.keySet();
				Iterator it = s.iterator();
				while (it.hasNext()) {
					String key = (String) it.next();
					payInfoListJson.put(key, map.get(key));
				} 
			} catch (JSONException e) {
				
				MkLog.e("getJsonObject4Map," + e.getMessage(), e);
			}
		}
		
		return payInfoListJson; 
	}

	/**
	 * 根据String 数据返回JsonObject 对象
	 *
	 * @param body 待转换成json的字符串
	 * @Return 返回 JSONObject 对象, 如果传入的 body 对象不合法，则返回一个空json
	 */
	public static JSONObject getJsonObject4Str(String body) {
		JSONObject srcObj = new JSONObject();
		try {
			if(!TextUtils.isEmpty(body)) {
				srcObj = new JSONObject(body);
			}
		} catch (Exception e) {
			
			MkLog.e("getJsonObject4Str," + e.getMessage(), e);
		}
		
		return srcObj; 
	}
	
	/**
	 * 根据map数据返回JsonStr 对象
	 *
	 * @param map
	 * @Return 返回 Json 对象
	 */
	public static String getJsonStr4Map(Map map) {
		// Same conversion as getJsonObject4Map, but a null map returns "" instead of "{}".
		if(map == null) {
			return "";
		}
		MapJsonObject payInfoListJson = new MapJsonObject();
		try {
			Set s = map.keySet();
			Iterator it = s.iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				payInfoListJson.put(key, map.get(key));
			}
		} catch (JSONException e) {
			MkLog.e("getUsPayExtArgsJson," + e.getMessage(), e);
		}
		return payInfoListJson.toString();
	}
	
	/**
	 * 返回 请求网络 解析结果 对象数组
	 *
	 * @param params
	 * @Return 返回 Map 对象
	 */
	public static HashMap getMap4RequestResponseJsonStr(String params) {
		HashMap map = new HashMap();
		try {
			// The string is parsed once only to check that it is JSON. A failure here skips
			// flattening and fills the map with errorCode 40001 and a localized error message,
			// which callers can check for.
			new JSONObject(params);
			map = parseJsonToMap(map, params);
		} catch (Exception e) {
			MkLog.e("jsonStr=" + String.valueOf(params));
			MkLog.e("getRequestResponseMap:" + e.getMessage(), e);
			map.put("errorCode", 40001);
			map.put("errorMsg", StringResource.getString("fs_msg_request_api_failed"));
		}
		return map;
	}
	
	/**
	 * 获取meta Apk中 meta-inf目录下的mike三方参数配置文件
	 * @param context
	 * @return
	 */
	public static JSONObject getMkThirdComponentsParams(Context context){
		// Returns the whole parsed config file, or null when the META-INF entry is missing, empty
		// or not valid JSON.
		JSONObject mkThirdComponentsParams = null;
		try {
			String content = getFileContent4ApkMeta(context, "mk_thirdcomponent_config");
			if(!TextUtils.isEmpty(content)) {
				mkThirdComponentsParams = new JSONObject(content);
			}
		} catch (Exception e) {
			
			MkLog.e(e.getMessage(), e);
		} 
		
		return mkThirdComponentsParams;
	}
	
	/**
	 * 获取meta Apk中 meta-inf目录下的mike三方参数配置文件
	 * @param context
	 * @param thirdComponentsName
	 * @return
	 */
	public static JSONObject getMkThirdComponentsParams(Context context, String thirdComponentsName) {
		JSONObject mkThirdComponentsParams = null;
		try {
			// Looks in the "mk_thirdcomponent" array for the first object whose "name" equals the
			// argument. If that array is missing, length() throws, which is caught, so the result
			// is null.
			String content = getFileContent4ApkMeta(context, "mk_thirdcomponent_config");
			if(TextUtils.isEmpty(content)) {
				return mkThirdComponentsParams;
			}

			JSONObject crrentComponentsParams = new JSONObject(content);
			JSONArray allComponentsParams = crrentComponentsParams.optJSONArray("mk_thirdcomponent");
			for (int i = 0; i < allComponentsParams.length(); i++) {
				JSONObject mkThirdComObj = allComponentsParams.getJSONObject(i);
				if(mkThirdComObj.optString("name").equals(thirdComponentsName)) {
					mkThirdComponentsParams = mkThirdComObj;
					break;
				}
			}
		} catch (Exception e) {
			
			MkLog.e(e.getMessage(), e);
		} 
		
		return mkThirdComponentsParams;
	}
	
	/**
	 * 获取一个随机账号
	 */
	public static String getRandomAccount() {
		// Produces "game_sdk_" followed by the last 8 digits of the current time in milliseconds,
		// for example a time ending in 12345678 gives "game_sdk_12345678". Two calls within the
		// same millisecond give the same account.
		StringBuffer result = new StringBuffer();
		String accountPrefix = "game_sdk_";
		result.append(accountPrefix);
		String time = "" + System.currentTimeMillis();
		time = time.substring(time.length() - 8);
		result.append(time);
		return result.toString();
	}
	
	/**
	 * 获取一个随机密码
	 * 
	 */
	public static String getRandomPassword() {
		// Builds 8 characters, each a decimal digit 0–9 drawn from SecureRandom.
		StringBuffer result = new StringBuffer();
		// 生成八位密码
		SecureRandom ran = new SecureRandom();
		for (int i = 0; i < 8; i++) {
			result.append(ran.nextInt(10));
		}
		return result.toString();
	}
	
	/**
	 * 获取屏幕高度
	 * 
	 * @param context
	 * @return 屏幕高度
	 */
	public static int getScreenHeight(Context context) {
		// Reads the default display's pixel metrics. snapShotWithStatusBar uses this value as the
		// crop height.
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels; // 屏幕高（像素，如：800px）
	}

	/**
	 * 获取屏幕宽度
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels; // 屏幕宽（像素，如：480px）
	}
	
	/**
	 * 获取本地手机设置的 国家代码
	 *
	 * @return
	 */
	public static String getSettingsLanguage(Context context) {
		// Returns the locale's country code, such as "US", not a language code. It returns "" when
		// the locale has no country or reading it throws.
		String country = "";
		try {
			country = context.getResources().getConfiguration().locale.getCountry();
		} catch (Exception e) {
			
			MkLog.e(e.getMessage(), e);
		}
		
		return country;
	}
	
	/**
	 * 根据传入的参数 返回展示用内容
	 * 
	 * @param content
	 * @return
	 */
	public static String getSubmitDataTipContent(String content) {
		// Renders each top-level key as "key= k, value= v" followed by a newline, in the key order
		// that JSONObject provides. Text that is not valid JSON returns "".
		StringBuffer result = new StringBuffer();
		try {
			JSONObject actVarMap = new JSONObject(content);
			Iterator<String> iter = actVarMap.keys();
			String key = "";
			String value = "";
			while (iter.hasNext()) {
				key = iter.next();
				value = String.valueOf(actVarMap.opt(key));
				result.append("key= " + key + ", value= " + value);
				result.append("\n");
			}
		} catch (Exception e) {
			
			MkLog.e("jsonStr=" + String.valueOf(content));
			MkLog.e("getMapForJson:" + e.getMessage(), e);
			return "";
		}
		return result.toString();
	}
	
	/**
	 * 判断当前手机是否安装应用
	 * 
	 * @param context
	 * @param packagename
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static boolean hasInstallApk(Context context, String packagename) {
		// An empty or null package name is treated as not installed.
		if (TextUtils.isEmpty(packagename)) {
			return false;
		}
		PackageManager pManager = context.getPackageManager();
		try {
			pManager.getPackageInfo(packagename, PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException e) {

			return false;
		} catch (Exception e) {
			// Any failure other than NameNotFoundException is rethrown as
			// Resources.NotFoundException, so callers see an exception instead of false.
			throw new Resources.NotFoundException();
		}
		return true;
	}

	/**
	 * 检测 游戏密码 是否只含字母和数字
	 * 
	 * @param password
	 * @return
	 */
	public static boolean isAWPwdFormat(String password) {
		// Only ASCII digits and letters pass, so an empty string is true and null is false.
		// "abc_1" fails because of the underscore.
		if(password != null){
			int len = password.length();
			char c;
			for (int i = 0; i < len; i++) {
				c = password.charAt(i);
				if ((c < '0' || c > '9') && (c < 'a' || c > 'z')
						&& (c < 'A' || c > 'Z')) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * 检测 游戏账号 是否只含字母、数字和下划线
	 * 
	 * @param account
	 * @return
	 */
	public static boolean isAWAccountFormat(String account) {
		// Same check as isAWPwdFormat, but the underscore is also allowed: "abc_1" passes and
		// "abc-1" fails.
		if(account != null){
			int len = account.length();
			char c;
			for (int i = 0; i < len; i++) {
				c = account.charAt(i);
				if (((c < '0' || c > '9') && (c < 'a' || c > 'z')
						&& (c < 'A' || c > 'Z') && c != '_')) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * 判断curl是否为 测试API 如果为测试API 则返回测试环境提示
	 * 
	 * @param params
	 * @return
	 */
	public static String isDebugNetApi(String params) {
		String tip = "";
		String testEnv = "http://test.sdk.example";
		// The argument must exactly equal the test base URL, with no trailing slash or path, and a
		// null argument throws.
		if (params.equals(testEnv)) {
			tip = "注意！！！当前是测试环境 " + params + "！！！";
		}
		return tip;
	}
	
	/**
	 * 判断 当前界面是否是横屏
	 * 
	 * @param activity
	 * @return true横向，false纵向
	 */
	public static boolean isLandScape(Activity activity) {
		
		// Stays true if reading the orientation throws. Only the fixed and sensor landscape
		// constants count, so reverse landscape or unspecified return false.
		boolean result = true;
		
		try {
			int orientation = activity.getRequestedOrientation();
			if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					&& orientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
				result = false;
			}
		} catch (Exception e) {
			
			MkLog.e(e.getMessage(), e);
		}
		return result;
	}

	public static boolean isQVersion(Context context) {
		boolean q = false;
		// Depends only on the device's API level, which must be Q or higher.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			q = true;
		}
		return q;
	}

	/**
	 * 判断 本地SDM卡是否可用
	 * 
	 * @return true 可用 false 不可用
	 */
	public static boolean isSDMOUNTED() {
		// Only MEDIA_MOUNTED counts, so read-only media returns false.
		return android.os.Environment.MEDIA_MOUNTED
				.equals(android.os.Environment.getExternalStorageState());
	}
	
	/**
	 * 根据 第三方 平台方法名称判断是否生效
	 * 
	 * @param methodName
	 * @param thridComClass
	 * @return
	 */
	public static boolean isSupportMethod(String methodName, Class thridComClass) {
		// Checks the names of public fields, not methods: a class with a public field named
		// "login" supports "login".
		boolean result = false;
		try {
			if(TextUtils.isEmpty(methodName)) {
				MkLog.e("isSupportMethod, methodName is empty");
				return result;
			}
			// If the class cannot be loaded, getClassFields returns null. The length check then
			// throws, which is caught, so the result is false.
			Field[] fields = MkUtil.getClassFields(thridComClass.getName());
			if (fields.length > 0) {
				for (Field field : fields) {
					if (methodName.equals(field.getName())) {
						result = true;
						break;
					}
				} 
			}
		} catch (Exception e) {
			
			MkLog.e(e.getMessage(), e);
		} 
		
		return result;
	}
	
	/**
	 * 根据 第三方 平台方法名称判断是否生效
	 * 
	 * 
	 * @param methodName
	 * @param fieldList
	 * @return
	 */
	public static boolean isSupportMethod(String methodName, List fieldList) {
		try {
			if(TextUtils.isEmpty(methodName)) {
				MkLog.e("isSupportMethod, methodName is empty");
				return false;
			}
			
			// Elements are cast to String. A null element or a non-String element throws, which is
			// caught, so the result is false.
			Iterator iter = fieldList.iterator();
			while (iter.hasNext()) {
				String fieldName = (String) iter.next();
				if(fieldName.equals(methodName)) {
					return true;
				}
			}
			
		} catch (Exception e) {
			
			MkLog.e(e.getMessage(), e);
		}
		
		return false;
	}
	
	/**
	 * 根据 第三方 平台方法名称判断是否生效
	 * 
	 * @param methodName
	 * @param allMethodName
	 * @return
	 */
	public static boolean isSupportMethod(String methodName, String... allMethodName) {
		boolean result = false;
		try {
			if(TextUtils.isEmpty(methodName)) {
				MkLog.e("isSupportMethod, methodName is empty");
				return result;
			}
			// Copies the names into a list so the List overload does the comparison.
			List fieldList = new ArrayList();
			for (String value : allMethodName) {
				fieldList.add(value);
			}
			
			result = isSupportMethod(methodName, fieldList);
			
		} catch (Exception e) {
			
			MkLog.e(e.getMessage(), e);
		}
		
		return result;
	}
	
	/**
	 * 判断 name是否首字母合法
	 * 
	 * @param conetnt
	 * @return
	 */
	public static boolean isValidFirstChar(String conetnt) {
		// Only an ASCII letter in the first position passes. Null, "", a digit or an underscore
		// first all return false.
		if(conetnt != null && conetnt.length() > 0){
			char ch = conetnt.charAt(0);
			if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
				return true;
			}
			return false;
		}
		return false;
	}

	
	/**
	 * 转换成 JSONObject
	 * 
	 * @param map
	 * @return
	 */
	public static JSONObject maptoJsonObject(HashMap map) {
		// Entries are cast to String keys without checking. A null map or a rejected value is
		// caught, and the entries added so far are returned.
		JSONObject json = new JSONObject();
		try {
			for (Map.Entry<String, Object> entry : (Set<Map.Entry<String, Object>>) map
					.entrySet()) {
				json.put(entry.getKey(), entry.getValue());
			}
		} catch (Exception e) {
			MkLog.e(e.toString(), e);
		}
		return json;
	}
	
	/**
	 *  判断是否需要请求权限
	 * @param context
	 * @return
	 */
	public static boolean needRequestPermission(Context context) {
		// Returns true only when the device runs M (API 23) or later and the app also targets M or
		// later. For example, device 29 with target 22 gives false.
		int activePermission = 0;
		int targetPermission = 0;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return false;
		} else {
			activePermission = 1;
		}

		targetPermission = MkUtil.getApkTargetVersion(context);

		if (targetPermission < Build.VERSION_CODES.M) {
			return false;
		} else {
			targetPermission = 1;
		}

		if (activePermission == 1 && targetPermission == 1) {
			return true;
		} else {
			return false;
		}
	} 

	/**
	 * Seconds since the epoch, truncated to int.
	 */
	public static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	/**
	 * 将字节转换为16进制字符串
	 *
	 * @param buf
	 */
	public static String parseByte2HexStr(byte buf[]) {
		// Writes two uppercase hex digits per byte. Masking with 0xFF makes negative bytes
		// positive, so -1 becomes "FF" and 10 becomes "0A".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < buf.length; i++) {
			String hex = Integer.toHexString(buf[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			sb.append(hex.toUpperCase(Locale.CHINA));
		}
		return sb.toString();
	}

	/**
	 * 将16进制字符串转换为字节数组
	 *
	 * @param hexStr 16进制字符串
	 */
	public static byte[] parseHexStr2Byte(String hexStr) {
		// Reverses parseByte2HexStr. An empty string returns null, and a null string throws.
		if (hexStr.length() <= 0)
			return null;
		// Each pair of characters forms one byte, so an odd final character is ignored. Non-hex
		// characters throw NumberFormatException to the caller.
		byte[] b = new byte[hexStr.length() / 2];
		for (int i = 0; i < hexStr.length() / 2; i++) {
			int l;
			int h = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
			l = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2), 16);
			// h*16+l ranges from 0 to 255, and the cast wraps values above 127: "FF" gives 255,
			// which becomes -1.
			b[i] = (byte) (h * 16 + l);
		}
		return b;
	}
	    
	/**
	 * 根据 索引获取参数 srcObjectParams
	 * 
	 * @param index
	 * @param srcObjectParams
	 * @return
	 */
	public static String parseStringParam(int index, Object... srcObjectParams) {
		// An out-of-range index or a null array gives "". A null element gives "null" through
		// String.valueOf.
		String rsutlParams = "";
		try {
			if (srcObjectParams != null && srcObjectParams.length > index) {
				rsutlParams = String.valueOf(srcObjectParams[index]);
			}
		} catch (Exception e) {
			
			MkLog.e(e.getMessage(), e);
		}

		return rsutlParams;
	}
	
	/**
	 * Logs the method name and the getExtPatamObjectsStr rendering of the arguments at debug
	 * level.
	 */
	public static void printParamObjcets(String methodName, Object... paramObjects) {
		try {
			MkLog.d("methodName=" + methodName + ", paramObjects:" + MkUtil.getExtPatamObjectsStr(paramObjects));
		} catch (Exception e) {
			
			MkLog.e(e.getMessage(), e);
		}
		
	}

	/**
	 * 读取文件内容
	 * 
	 * @param fileName
	 * @return
	 */
	public static String readerFile(String fileName) {
		// Joins all lines without separators. A path that does not exist or is a directory returns
		// "".
		StringBuilder confContent = new StringBuilder();

		File file = new File(fileName);
		if (file.exists() && file.isFile()) {
			FileReader reader = null;
			BufferedReader buffer = null;
			try {
				reader = new FileReader(file);
				buffer = new BufferedReader(reader);
				String tempString = null;
				while ((tempString = buffer.readLine()) != null) { 
					confContent.append(tempString);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (reader != null) {
						reader.close();
					}
					if (buffer != null) {
						buffer.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return confContent.toString();
	}
	
	/**
	 * Java反射机制进行方法调用
	 * @param object 传入对象
	 * @param methodName 方法名
	 * @param objects 待传入参数列表
	 */
	public static Object reflectInvoke(Object object, String methodName, Object... objects) {
		// Builds the argument types from each argument's runtime class, so a null argument throws
		// inside the try block and the result is null.
		Object invokeObject = null;
		try {
			// 根据对象获取class包
			Class cls = Class.forName(object.getClass().getName()); 
			// 根据传入的objects类型获取 参数类型列表
			Class[] clsArr = new Class[objects.length];
			for (int i = 0; i < objects.length; i++) {
				clsArr[i] = Class.forName(objects[i].getClass().getName()); 
			}
			Method method = null;
			// 同名且参数个数相同的方法，参数类型完全相同者优先；invoke 会拆箱，也接受子类对象
			for (Method m : cls.getMethods()) {
				if (methodName.equals(m.getName()) && m.getParameterTypes().length == objects.length
						&& (method == null || Arrays.equals(m.getParameterTypes(), clsArr))) {
					method = m;
				}
			}
			// Reached with a null method only when no public method has that name and argument
			// count. getMethod then throws NoSuchMethodException, which is caught, so the result
			// is null.
			method = method != null ? method : cls.getMethod(methodName, clsArr);
			// Exceptions from the target are caught together with reflection errors, so a null
			// result can also mean the target itself failed.
			invokeObject = method.invoke(object, objects);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
		return invokeObject;
	}
	/**
	 * 
	 * @param classPath className
	 * @param methodName 方法名
	 * @param objects 参数对象
	 * @return
	 */
	public static Object reflectInvoke(String classPath, String methodName, Object... objects) {
		// Loads the class by name and takes its parameter types from the first public method with
		// that name in getMethods() order.
		Object retobj = null;
		try {
			// 根据类名获取class
			Class cls = Class.forName(classPath); 

			Method[] methods = cls.getMethods();
			// 根据同名方法获取 参数类型列表
			Class[] clsArr = new Class[objects.length];
			for (int i = 0; i < methods.length; i++) {
				if (methodName.equals(methods[i].getName())) {
					Class[] parmArr = methods[i].getParameterTypes(); 
					// If that method declares more parameters than arguments were passed, writing
					// into clsArr throws, which is caught, and the result is null.
					for (int j = 0; j < parmArr.length; j++) {
						clsArr[j] = parmArr[j];
					}
					break;
				}
			}

			Method method = cls.getMethod(methodName, clsArr);
			// A new instance is made with the public no-argument constructor on every call,
			// including calls to static methods. A class without such a constructor yields null.
			Object instance = cls.newInstance();

			retobj = method.invoke(instance, objects);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
		return retobj;
	}
	
	/**
	 * 将截图 保存到本地
	 */
	public static boolean saveBitmap2SDcard(Activity mContext, Bitmap bitmap, String savePath, String saveName) {

		// Returns false when external storage is not mounted or an IOException occurs.
		boolean savetag = false;
		if (isSDMOUNTED()) {
			// The folder is resolved under the external storage root and created when missing. The
			// file name is then used as given.
			File dir = new File(Environment.getExternalStorageDirectory() + File.separator
					+ savePath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, saveName);

			MkLog.d(file.toString());

			try {
				FileOutputStream out = new FileOutputStream(file);
				try {
					// Compression uses JPEG at quality 20. The stream is closed in finally even if
					// compress or flush fails.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 20, out);
					out.flush();
				} finally {
					out.close();
				}
				
				savetag = true;
			} catch (IOException e) {

				MkLog.e(e.getMessage(), e);
			}
		}
		return savetag;
	}
	
	/**
	 * 存储本地 clientuuid 
	 *
	 * @param context
	 * @param clientUUId
	 */
	public static void setClientUUID4SP(Context context, String clientUUId) {
		// commit writes synchronously, so getClientUUID4SP sees the value as soon as this returns.
		SharedPreferences sp = context.getSharedPreferences("mk_game_sdk_settings",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("client_uuid", clientUUId);
		editor.commit();
	}
	
	/**
	 * 设置本地存储 是否是首次打开应用标志
	 *
	 * @param context
	 * @param tag
	 */
	public static void setIsFirstOpenAppTag(Context context, boolean tag) {
		// Passing false makes the next getIsFirstOpenAppTag call return true again.
		SharedPreferences sp = context.getSharedPreferences("mk_game_sdk_settings", Context.MODE_PRIVATE);
		setFirstOpenAppFlag(sp, tag);
	}
	
	/**
	 * 展示默认的退出确认框
	 */
	public static void showDefaultExitDialog(final Activity activity) {
		// The dialog cannot be cancelled with the back button, so it only closes through one of
		// its two buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("退出确认");
		builder.setMessage("确定要退出游戏吗？");
		builder.setCancelable(false);
		builder.setPositiveButton("继续",
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();
					}
				});
		
		builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// Finishes the activity and kills the process through exitApp.
				MkUtil.exitApp(activity);
			}
		});
		builder.show();
	}
	
	/**
	 * 展示sdk提交日志数据到服务端展示对话框
	 * 
	 * @param thridComName
	 * @param method
	 * @param requestParams
	 * @param isSuccess
	 */
	public static void showSubmitDataTipDialog(final Activity activity, String thridComName, String method, String requestParams, boolean isSuccess) 
	{
		// Shown only when both the init-parameter flag and the debug config value are true. The
		// dialog title carries the component name, the metric and the success flag, and the body
		// holds the raw request parameters.
		if(UsLocalSaveHelper.getInstance().getUsInitParams().showSubmitDataTipDialog && getFusionSDKIsDebug()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("调用" + thridComName + "发送数据接口:" + "\n" + "metric=" + method + ", isSuccess=" + isSuccess);
			builder.setMessage(requestParams);
			builder.setCancelable(false);
			builder.setPositiveButton("继续",
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							dialog.dismiss();
						}
					});
			builder.show();
		}
	}

	/**
	 * 根据 消息提示内容 提示
	 * 
	 * @param activity
	 * @param show_text
	 */
	public static void showTip(Activity activity, String show_text) {
		
		// Uses Toast.LENGTH_SHORT as the duration.
		showTip(activity, show_text, Toast.LENGTH_SHORT);
	}
	
	/**
	 * 根据 消息提示内容 和时间 提示
	 * 
	 * @param activity
	 * @param show_text
	 * @param showtime
	 */
	public static void showTip(Activity activity, String show_text, int showtime) {
		// A null activity or null text shows nothing. For a finishing activity, the text goes to
		// the log instead of a toast.
		if(activity != null && show_text != null) {
			if(!activity.isFinishing()) {
				Toast.makeText(activity, show_text, showtime).show();
			} else {
				MkLog.e("showTip:" + String.valueOf(show_text));
			}
		}
		
	}
	
	/**
	 * 截取屏幕内容
	 * 
	 * @param activity
	 * @return the bitmap
	 */
	public static Bitmap snapShotWithStatusBar(Activity activity) {

		// Captures the whole decor view, including the status bar, through its drawing cache. The
		// cache is then cropped to the default display's width and height.
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		int width = MkUtil.getScreenWidth(activity);
		int height = MkUtil.getScreenHeight(activity);
		Bitmap bp = Bitmap.createBitmap(bitmap, 0, 0, width, height);
		// The drawing cache is destroyed after cropping, so the view does not keep it.
		view.destroyDrawingCache();
		
		return bp;
	}
	
	/**
	 * 截取指定 view 的内容
	 * 
	 * @param activity
	 * @param view
	 * @return the bitmap
	 */
	public static Bitmap snapShotWithStatusBar(Activity activity, View view) {

		// Same cache-and-crop steps, but sized to the given view's own width and height.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		int width = view.getWidth();
		int height = view.getHeight();
		Bitmap bp = Bitmap.createBitmap(bitmap, 0, 0, width, height);
		view.destroyDrawingCache();

		return bp;
	}
	
	/**
	 * 截图 并将截图 保存到本地
	 * 
	 * @return
	 */
	public static boolean snapShotWithStatusBarAndSave(Activity activity, View view, String picFileName, String picName) {

		// Captures the given view and writes the result as a JPEG under external storage. The
		// return value is the result of saveBitmap2SDcard.
		Bitmap bitmap = snapShotWithStatusBar(activity, view);
		return saveBitmap2SDcard(activity, bitmap, picFileName, picName);
	}

	/**
	 * 将字符串转换成MD5
	 * 
	 * @param str
	 *            待转换的字符串
	 * @return
	 */
	public static String stringToMD5(String str) {
		// On success, returns 32 lowercase hex characters. The check below pads bytes under 0x10
		// with a leading zero, so 0x05 becomes "05".
		final String MD5_KEY = "MD5";
		try {
			byte[] hash = MessageDigest.getInstance(MD5_KEY).digest(
					str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				if ((b & 0xFF) < 0x10)
					hex.append("0");
				hex.append(Integer.toHexString(b & 0xFF));
			}
			return hex.toString();
		} catch (Exception e) {
			// If hashing fails, the input itself is returned, cut to at most 32 characters. A null
			// input throws again here.
			if(str.length() > 32) {
				return str.substring(0, 32);
			} else {
				return str;
			}
		}
	}

	/**
	 * 判断 用户 Token 是否为空
	 * 
	 * @return true is empty or false not empty
	 */
	public static boolean usersFusionTokenIsEmpty() {
		// True when the stored token is null or empty.
		return TextUtils.isEmpty(UsLocalSaveHelper.getInstance().getFusionToken());
	}

	/**
	 * 将内容写入到本地
	 * 
	 * @param content
	 *            :写入本地的内容
	 * @param fileDirPath
	 * @param fileName
	 *            :本地文件全名
	 * @return
	 */
	public static boolean writeTxtFile(String content, String fileDirPath, String fileName) {
		// Creates the folder if needed and overwrites any existing file with the UTF-8 bytes. Any
		// exception yields false.
		boolean writeSuccess = false;
		String fileFullPath = fileDirPath + File.separator + fileName;
		try {

			File f = new File(fileDirPath);
			if (!f.exists()) {
				f.mkdirs();
			}
			FileOutputStream fout = new FileOutputStream(fileFullPath);
			byte[] bytes = content.getBytes("utf-8");
			try {
				fout.write(bytes);
			} finally {
				fout.close();
			}
			writeSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return writeSuccess;
	}
	
	/**
	 * 解析json字符串为map对象  有jsonarray处理
	 *
	 * @param paramMap 待转换的map对象
	 * @param jsonStr 待转换的json字符串
	 * @return
	 */
	private static HashMap parseJsonToMap(HashMap paramMap,
			String jsonStr) {
		// Flattens the JSON into the given map. Values of nested objects are merged at the top
		// level, and later keys overwrite earlier ones, so {"code":0,"data":{"token":"t"}} gives
		// code=0 and token=t.
		HashMap result = paramMap;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			Iterator it = jsonObject.keys();
			String key = "";
			while (it.hasNext()) {
				key = (String) it.next();
				Object value = jsonObject.opt(key);
				if (value == null) { 
					MkLog.e("parseJson, key="+ key + ", value is null");
				}
				// An object under the key "ext" is stored whole instead of being flattened.
				// Recursive calls write into the same map, and their return value is ignored.
				if (jsonObject.opt(key) instanceof JSONObject && !key.equals("ext")) {
					JSONObject objItem = (JSONObject) jsonObject.opt(key);
					parseJsonToMap(result, objItem.toString());
				} else if(jsonObject.opt(key) instanceof JSONArray) {
					fillMapFromJsonArray(result, jsonObject, key, value);
				} else {
					result.put(key, value);
				}
			}
		} catch (Exception e) {
			
			MkLog.e("jsonStr=" + String.valueOf(jsonStr));
			MkLog.e("getMapForJson:" + e.getMessage(), e);
			// Returns null on failure even though entries may already have been added to the
			// caller's map.
			result = null;
		}
		return result;
	}
	
	/**
	 * 设置第一次打开app 标志位
	 *
	 * @param sp
	 * @param isFirstApp
	 */
	private static void setFirstOpenAppFlag(SharedPreferences sp, boolean isFirstApp){
		// Stored synchronously with commit. getIsFirstOpenAppTag reads this key and treats true as
		// "already opened".
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("first_open_app", isFirstApp);
		editor.commit();
	}
	
	/**
	 * JsonArrays数据进入map对象
	 * 
	 * @param resultMap
	 * @param jsonObject
	 * @param key
	 * @param value
	 */
	private static void fillMapFromJsonArray(HashMap resultMap, JSONObject jsonObject, String key, Object value) {
		// A single String or Integer element makes the whole array be stored under its key:
		// {"ids":[1,2]} gives ids set to the JSONArray.
		JSONArray lists = jsonObject.optJSONArray(key); 
		for (int i = 0; i < lists.length(); i++) {
			// Elements of other scalar types, such as Long or Double, match neither branch and are
			// skipped.
			if(lists.opt(i) instanceof String || lists.opt(i) instanceof Integer) {
				resultMap.put(key, value);
			} else if(lists.opt(i) instanceof JSONObject || lists.opt(i) instanceof JSONArray) {
				// Object elements are flattened into the same map, so for
				// {"list":[{"a":1},{"a":2}]} the last value wins and a=2.
				parseJsonToMap(resultMap, lists.opt(i).toString());
			}
		}
	}
}
