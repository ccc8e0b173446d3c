/*
 * Parses role data reported by the H5 game from JSON and keeps it as one process-wide record. All
 * data fields are static, so every getInstance call updates the same values, and each returned
 * object reads them. A key missing from a later JSON keeps the value from the earlier call.
 * getDataType and getDataTypeInfo turn the uploadRoleAction string into a numeric report type and
 * a readable label, and toString includes that label.
 */
package com.welbelix.h5.nativesdk.entity;

import android.text.TextUtils;

import com.welbelix.h5.nativesdk.util.Logger;

import org.json.JSONObject;

/**
 * 角色数据实体对象
 */
public class H5GameRoleInfo {

    /**
     * Numeric report types returned by getDataType; each equals the number written in the matching
     * TYPE_ string below.
     */
    public static final int COMMIT_SELECT_SERVER = 1;//选择服务器
    public static final int COMMIT_CREATE_ROLE = 2;//创建角色
    public static final int COMMIT_START_GAME = 3;//进入游戏/登录游戏
    public static final int COMMIT_LEVEL_UP = 4;//角色升级
    public static final int COMMIT_LOGOUT = 5;//退出游戏

    /**
     * String forms of the report types, as they arrive under the uploadRoleAction key.
     */
    public static final String TYPE_SELECT_SERVER = "1";//选择服务器
    public static final String TYPE_CREATE_ROLE = "2";//创建角色
    public static final String TYPE_START_GAME = "3";//进入游戏/登录游戏
    public static final String TYPE_LEVEL_UP = "4";//角色升级
    public static final String TYPE_LOGOUT = "5";//退出游戏

    /**
     * Created lazily on the first getInstance call and then reused; it holds no per-instance state
     * of its own.
     */
    private static H5GameRoleInfo instance;

    /**
     * These fields are static, so their values persist across getInstance calls and are shared by
     * the single instance. Each defaults to an empty string, except familyName.
     */
    private static String serverId = "";//服务器id
    private static String serverName = "";//服务器名称
    private static String roleId = "";//角色id
    private static String roleName = "";//角色名字
    private static String roleLevel = "";//角色等级
    private static String vipLevel = "";//VIP等级
    private static String roleChangeTime = "";//角色变更时间
    private static String jhMNum = "";
    private static String createRoleTime = "";//角色创建时间
    private static String uploadRoleAction = "";//数据上报类型
    private static String familyName = "无";//家族（氏族）名称
    private static String roleCategory = "";//角色类别
    private static String extras = "";//预留字段（扩展字段）

    private H5GameRoleInfo() {
    }

    /**
     * Creates the instance if needed, then overwrites only the fields whose keys appear in
     * jsonString. For example, a first call with serverId "s1" and roleLevel "10", followed by a
     * call with only roleLevel "11", leaves serverId at "s1" and roleLevel at "11". An empty or
     * null string returns the instance unchanged. Malformed JSON is logged and also returns it,
     * because the JSONObject constructor throws before any field is assigned.
     */
    public static H5GameRoleInfo getInstance(String jsonString) {
        if (instance == null) {
            instance = new H5GameRoleInfo();
        }
        try {
            if(TextUtils.isEmpty(jsonString)){
                Logger.error("new H5GameRoleInfo, jsonString is empty");
                return instance;
            }

            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("serverId"))
                serverId = jsonObject.getString("serverId");
            if (jsonObject.has("serverName"))
                serverName = jsonObject.getString("serverName");
            if (jsonObject.has("roleId"))
                roleId = jsonObject.getString("roleId");
            if (jsonObject.has("roleName"))
                roleName = jsonObject.getString("roleName");
            if (jsonObject.has("roleLevel"))
                roleLevel = jsonObject.getString("roleLevel");
            if (jsonObject.has("vipLevel"))
                vipLevel = jsonObject.getString("vipLevel");
            if (jsonObject.has("roleChangeTime"))
                roleChangeTime = jsonObject.getString("roleChangeTime");
            if (jsonObject.has("jhMNum"))
                jhMNum = jsonObject.getString("jhMNum");
            if (jsonObject.has("createRoleTime"))
                createRoleTime = jsonObject.getString("createRoleTime");
            if (jsonObject.has("uploadRoleAction"))
                uploadRoleAction = jsonObject.getString("uploadRoleAction");
            if (jsonObject.has("familyName"))
                familyName = jsonObject.getString("familyName");
            if (jsonObject.has("roleCategory"))
                roleCategory = jsonObject.getString("roleCategory");
            if (jsonObject.has("extras"))
                extras = jsonObject.getString("extras");
        } catch (Exception e) {
            Logger.error("解析角色Json数据出错：");
            Logger.error("parseJsonStr Exception, H5GameRoleInfo jsonString="+jsonString);
            Logger.logError(e.getMessage(), e);
        }
        return instance;
    }

    public String getCreateRoleTime() {
        return createRoleTime;
    }

    /**
     * Returns 1 to 5 when uploadRoleAction is "1" to "5", and 0 otherwise. For example, "4" gives
     * COMMIT_LEVEL_UP, while the default "" gives 0.
     */
    public int getDataType(){
        int dateType = 0;
        if (TYPE_SELECT_SERVER.equals(uploadRoleAction)) {
            dateType = COMMIT_SELECT_SERVER;
        }
        else if (TYPE_CREATE_ROLE.equals(uploadRoleAction)) {
            dateType = COMMIT_CREATE_ROLE;
        }
        else if (TYPE_START_GAME.equals(uploadRoleAction)) {
            dateType = COMMIT_START_GAME;
        }
        else if (TYPE_LEVEL_UP.equals(uploadRoleAction)) {
            dateType = COMMIT_LEVEL_UP;
        }
        else if (TYPE_LOGOUT.equals(uploadRoleAction)) {
            dateType = COMMIT_LOGOUT;
        }
        return dateType;
    }

    public String getDataTypeInfo(){
        // Starts from the fallback label with the raw value appended, so an unknown action "7"
        // yields "额外类型:7". A known action replaces this with its Chinese name.
        String dataInfo = "额外类型:"+uploadRoleAction;
        if (TYPE_SELECT_SERVER.equals(uploadRoleAction)) {
            dataInfo = "选择服务器";
        }
        else if (TYPE_CREATE_ROLE.equals(uploadRoleAction)) {
            dataInfo = "创建角色";
        }
        else if (TYPE_START_GAME.equals(uploadRoleAction)) {
            dataInfo = "进入游戏";
        }
        else if (TYPE_LEVEL_UP.equals(uploadRoleAction)) {
            dataInfo = "角色升级";
        }
        else if (TYPE_LOGOUT.equals(uploadRoleAction)) {
            dataInfo = "游戏退出 ";
        }
        return dataInfo;
    }

    public String getExtras() {
        return extras;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getJhMNum() {
        return jhMNum;
    }

    public String getRoleCategory() {
        return roleCategory;
    }

    public String getRoleChangeTime() {
        return roleChangeTime;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getUploadRoleAction() {
        return uploadRoleAction;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    /**
     * Includes the label from getDataTypeInfo rather than the numeric type.
     */
    @Override
    public String toString() {
        return "H5GameRoleInfo [serverId=" + serverId
                + ", serverName=" + serverName + ", roleId=" + roleId
                + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", vipLevel=" + vipLevel + ", roleChangeTime="
                + roleChangeTime + ", jhMNum=" + jhMNum + ", createRoleTime="
                + createRoleTime + ", uploadRoleAction=" + uploadRoleAction
                + ", familyName=" + familyName + ", roleCategory="
                + roleCategory + ", extras=" + extras + ", dateType="
                + getDataTypeInfo() + "]";
    }
}
