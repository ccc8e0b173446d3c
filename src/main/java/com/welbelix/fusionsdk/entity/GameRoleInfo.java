/*
 * Keeps the role data a game reports (role, server, family, VIP level, coins, payment and timing
 * details) together with the event type it was reported under. All data lives in static fields.
 * The lazily created instance is only a handle, so every reference sees whatever the latest
 * accepted JSON wrote. Each parse overwrites only the keys present in the payload. Instance
 * getters read the shared statics, and getDataType and getDataTypeInfo map the stored type string
 * to a numeric code or a Chinese label.
 */
package com.welbelix.fusionsdk.entity;

import android.text.TextUtils;

import com.welbelix.fusionsdk.define.GameDataType;
import com.welbelix.fusionsdk.util.MkLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 角色信息类
 * 
 * 
 */
public class GameRoleInfo {
	/**
	 * The COMMIT_ codes pair with the TYPE_ strings; getDataType compares against the same
	 * literals to return these numbers.
	 */
	public static final int COMMIT_CREATE_ROLE = 2;
	public static final int COMMIT_LEVEL_UP = 4;
	public static final int COMMIT_LOGOUT = 5;
	public static final int COMMIT_SELECT_SERVER = 1;
	public static final int COMMIT_START_GAME = 3;
	public static final String TYPE_CREATE_ROLE = "createRole";
	public static final String TYPE_LEVEL_UP = "levelUp";
	public static final String TYPE_LOGOUT = "logout";
	public static final String TYPE_SELECT_SERVER = "selectServer";
	public static final String TYPE_START_GAME = "startGame";

	/**
	 * Public and created on the first getInstance call; it holds no per-object data because every
	 * field is static.
	 */
	public static GameRoleInfo instance;
	private static long createRoleTime;
	private static String dataTypeStr;
	private static String extras;
	private static String familyName;
	private static String familyRoleId;
	private static String familyRoleName;
	private static JSONArray friendList;
	private static String jsonData;
	private static long levelupTime;
	private static boolean paramsIsEmpty;
	private static String roleCategory;
	private static String roleCategoryId;
	private static String roleGender;
	private static String roleID;
	private static int roleLevel;
	private static String rolePower;
	private static String roleName;
	private static int serverID;
	private static String serverName;
	private static int vipLevel;
	private static String cardType;
	private static String giftType;
	private static double payMoney;
	private static int coinNum;
	private static int consumeNum;
	private static String phylum;
	private static String classfield;

	static {
		roleID = "";
		roleName = "";
		roleLevel = 1;
		vipLevel = 0;
		familyName = "无";
		coinNum = 0;
		dataTypeStr = "";
		extras = "";
		roleCategory = "";
		serverID = 1;
		serverName = "S1";
		roleGender = "无";
		rolePower = "0";
		familyRoleId = "0";
		familyRoleName = "无";
		roleCategoryId = "0";
		friendList = new JSONArray();
		createRoleTime = 0L;
		levelupTime = 0L;
		payMoney = 0;
		cardType = "";
		giftType = "";
		consumeNum = 0;
		phylum = "";
		classfield = "";
		jsonData = "";
		paramsIsEmpty = true;
	}

	private GameRoleInfo() {
	}

	/**
	 * 获取消费虚拟币的数量
	 */
	public static int getConsumeNum() {
		return consumeNum;
	}

	/**
	 * Parses on every call, even when the instance already exists; empty arguments leave the
	 * earlier data and return the same instance.
	 */
	public static GameRoleInfo getInstance(String dataType,
			String jsonString) {
		if (instance == null) {
			instance = new GameRoleInfo();
		}
		parseJsonStr(dataType, jsonString);
		return instance;
	}

	/**
	 * Errors never propagate: empty arguments return early, and JSON failures are caught and
	 * logged.
	 */
	public static void parseJsonStr(String dataType, String jsonString) {
		try {
			// Either argument being null or empty leaves all state untouched, including
			// paramsIsEmpty.
			if (TextUtils.isEmpty(dataType)) {
				MkLog.e("参数不能为空, metric is empty");
				return;
			}
			if (TextUtils.isEmpty(jsonString)) {
				MkLog.e("参数不能为空, jsonString is empty");
				return;
			}
		
			// These assignments run before parsing, so malformed JSON still records the type and
			// raw text and clears paramsIsEmpty while leaving every role field unchanged.
			dataTypeStr = dataType;
			jsonData = jsonString;

			paramsIsEmpty = false;

			JSONObject jsonObject = new JSONObject(jsonString);
			// Absent keys keep their earlier value. A levelUp payload without serverName therefore
			// keeps the server from the previous call.
			if (jsonObject.has("roleID"))
				roleID = jsonObject.optString("roleID");
			if (jsonObject.has("roleName"))
				roleName = jsonObject.optString("roleName");
			if (jsonObject.has("roleLevel"))
				roleLevel = jsonObject.optInt("roleLevel");
			if (jsonObject.has("vipLevel")) {
				vipLevel = jsonObject.optInt("vipLevel");
			}
			if (jsonObject.has("familyName")) {
				familyName = jsonObject.optString("familyName");
			}
			if (jsonObject.has("coinNum")) {
				coinNum = jsonObject.optInt("coinNum");
			}
			if (jsonObject.has("extras")) {
				extras = jsonObject.optString("extras");
			}
			if (jsonObject.has("roleCategory")) {
				roleCategory = jsonObject.optString("roleCategory");
			}
			if (jsonObject.has("serverID")) {
				serverID = jsonObject.optInt("serverID");
			}
			if (jsonObject.has("serverName")) {
				serverName = jsonObject.optString("serverName");
			}
			if (jsonObject.has("roleGender")) {
				roleGender = jsonObject.optString("roleGender");
			}
			if (jsonObject.has("rolePower")) {
				rolePower = jsonObject.optString("rolePower");
			}
			if (jsonObject.has("familyRoleId")) {
				familyRoleId = jsonObject.optString("familyRoleId");
			}
			if (jsonObject.has("familyRoleName")) {
				familyRoleName = jsonObject.optString("familyRoleName");
			}
			if (jsonObject.has("roleCategoryId")) {
				roleCategoryId = jsonObject.optString("roleCategoryId");
			}
			if (jsonObject.has("createRoleTime")) {
				createRoleTime = jsonObject.optLong("createRoleTime");
			}
			if (jsonObject.has("levelupTime")) {
				levelupTime = jsonObject.optLong("levelupTime");
			}
			if (jsonObject.has("friendList")) {
				// optJSONArray returns null when the value is not an array, so friendList can
				// become null here.
				friendList = jsonObject.optJSONArray("friendList");
			}
			if (jsonObject.has("payMoney")) {
				payMoney = jsonObject.optDouble("payMoney", 0);
			}
			if (jsonObject.has("cardType")) {
				cardType = jsonObject.optString("cardType");
			}
			if (jsonObject.has("giftType")) {
				giftType = jsonObject.optString("giftType");
			}
			if (jsonObject.has("consumeNum")) {
				consumeNum = jsonObject.optInt("consumeNum");
			}
			if (jsonObject.has("phylum")) {
				phylum = jsonObject.optString("phylum");
			}
			if (jsonObject.has("classfield")) {
				classfield = jsonObject.optString("classfield");
			}

		} catch (Exception e) {
			MkLog.e("new GameRoleInfo Exception=" + e.getMessage(),
					e);
			MkLog.e("jsonString=" + jsonString);
		}
	}

	public String getCardType() {
		return cardType;
	}

	public String getClassfield() {
		return classfield;
	}

	public int getCoinNum() {
		return coinNum;
	}

	public long getCreateRoleTime() {
		return createRoleTime;
	}

	/** 返回常数编号 **/
	public int getDataType() {
		// An unknown or empty type gives 0; for example, "levelUp" gives 4.
		int dataType = 0;
		if ("selectServer".equals(dataTypeStr)) {
			dataType = COMMIT_SELECT_SERVER;
		} else if ("createRole".equals(dataTypeStr)) {
			dataType = COMMIT_CREATE_ROLE;
		} else if ("startGame".equals(dataTypeStr)) {
			dataType = COMMIT_START_GAME;
		} else if ("levelUp".equals(dataTypeStr)) {
			dataType = COMMIT_LEVEL_UP;
		} else if ("logout".equals(dataTypeStr)) {
			dataType = COMMIT_LOGOUT;
		}
		return dataType;
	}

	/** 返回中文描述 **/
	public String getDataTypeInfo() {
		// Unrecognised types keep the prefixed raw string, so "payEvent" becomes "额外类型:payEvent".
		String dataTypeInfo = "额外类型:" + dataTypeStr;
		if ("selectServer".equals(dataTypeStr)) {
			dataTypeInfo = "选择服务器";
		} else if ("createRole".equals(dataTypeStr)) {
			dataTypeInfo = "创建角色";
		} else if ("startGame".equals(dataTypeStr)) {
			dataTypeInfo = "进入游戏";
		} else if ("levelUp".equals(dataTypeStr)) {
			dataTypeInfo = "角色升级";
		} else if ("logout".equals(dataTypeStr)) {
			dataTypeInfo = "游戏退出 ";
		}
		return dataTypeInfo;
	}

	public String getDataTypeStr() {
		return dataTypeStr;
	}

	public String getExtras() {
		return extras;
	}

	public String getFamilyName() {
		return familyName;
	}

	public String getFamilyRoleId() {
		return familyRoleId;
	}

	public String getFamilyRoleName() {
		return familyRoleName;
	}

	public JSONArray getFriendList() {
		return friendList;
	}

	public String getGiftType() {
		return giftType;
	}

	public String getJsonData() {
		return jsonData;
	}

	public long getLevelupTime() {
		return levelupTime;
	}

	/**
	 * Stays true until a call passes both a non-empty type and non-empty JSON, and nothing sets it
	 * back to true.
	 */
	public boolean getParamsIsEmpty() {
		return paramsIsEmpty;
	}

	public double getPayMoney() {
		return payMoney;
	}

	public String getPhylum() {
		return phylum;
	}

	public String getRoleCategory() {
		return roleCategory;
	}

	public String getRoleCategoryId() {
		return roleCategoryId;
	}

	public String getRoleGender() {
		return roleGender;
	}

	public String getRoleID() {
		return roleID;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getRolePower() {
		return rolePower;
	}

	public int getServerID() {
		return serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	/**
	 * True when GameDataType classifies the stored type string as FUSION_TYPE, ATTACH_TYPE or
	 * CONTAINS_TYPE.
	 */
	public boolean isMajorGameRoleInfo() {
		return GameDataType.getDataType(dataTypeStr) == GameDataType.FUSION_TYPE
				|| GameDataType.getDataType(dataTypeStr) == GameDataType.ATTACH_TYPE
				|| GameDataType.getDataType(dataTypeStr) == GameDataType.CONTAINS_TYPE;
	}

	/**
	 * Prints a subset of the fields for logging, with the type shown as its Chinese label rather
	 * than the raw string.
	 */
	public String printMajorGameRoleInfo() {
		return "[roleID=" + roleID + ", roleName=" + roleName + ", roleLevel="
				+ roleLevel + ", vipLevel=" + vipLevel + ", familyName="
				+ familyName + ", coinNum=" + coinNum + ", dataType="
				+ getDataTypeInfo() + ", roleCategoryId=" + roleCategoryId
				+ ", createRoleTime=" + createRoleTime + ", levelupTime="
				+ levelupTime + ", serverID=" + serverID + ", serverName="
				+ serverName + ", consumeNum=" + consumeNum + "]";
	}

	@Override
	public String toString() {
		// Returns the raw JSON of the last accepted call, or an empty string before any call.
		return jsonData;
	}
}
