/*
 * A single parameter class shared by the user endpoints. Account, password, phone-code, device,
 * ID-check and role fields sit side by side, and each request sets only the ones it uses. There
 * are setters only, so the values are read back solely through the Gson conversion.
 */
package com.mk.sdk.models.request;

/**
 * 用户接口的请求参数；Gson 转成表单并签名。未设置的字段为 null，不发送也不参与签名。
 */
public class MKUsersRequest extends MKBaseRequset {
    private String username;
    private String password;
    private String oldPassword;
    private String phoneNumber;
    private String verifyCode;
    /**
     * Boxed like codeType and roleLevel: null drops the field from the form, whereas an int would
     * always send 0 and sign it.
     */
    private Integer userType;
    private Integer codeType;
    /**
     * Device description strings. Their format is whatever the caller passes in; this class does
     * not check them.
     */
    private String os;
    private String op;
    private String deviceType;
    private String network;
    private String resolution;
    private String idName;
    private String idNo;
    /**
     * The role fields carry the same names as MKRole's fields, so a role can be copied across
     * directly. roleLevel is null only when setRoleLevel is never called; copying MKRole's unset
     * level gives 0, not null.
     */
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private Integer roleLevel;
    private String loginTime;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public void setCodeType(Integer codeType) {
        this.codeType = codeType;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(Integer roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }
}
