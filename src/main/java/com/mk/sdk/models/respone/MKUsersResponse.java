/*
 * Holds the user and session details of a login response as plain fields. String fields start as
 * empty strings and int fields as 0, so unset values read as "" or 0 rather than null. The one
 * exception is oldPassword, which starts null. Only token, username, userId, phoneNumber and the
 * three int fields have setters; the rest are exposed through getters alone.
 */
package com.mk.sdk.models.respone;

public class MKUsersResponse {
    private String token = "";
    private String username = "";
    private String userId = "";
    private String phoneNumber = "";

    /**
     * Has no getter or setter in this class; only toString reads it, printing "null" while it is
     * unassigned.
     */
    private String oldPassword;

    /**
     * accessToken, the two group fields and serviceMobile have getters but no setters in this
     * class.
     */
    private String accessToken = "";
    private String qqServiceGroup = "";
    private String qqPlayerGroup = "";
    private String serviceMobile = "";
    private int idFlag = 0;
    private int loginAuthType = 0;
    private int orderAuthType = 0;

    public String getAccessToken() {
        return accessToken;
    }


    public int getIdFlag() {
        return idFlag;
    }

    public int getLoginAuthType() {
        return loginAuthType;
    }

    public int getOrderAuthType() {
        return orderAuthType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getQQPlayerGroup() {
        return qqPlayerGroup;
    }

    public String getQQServiceGroup() {
        return qqServiceGroup;
    }

    public String getServiceMobile() {
        return serviceMobile;
    }


    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public void setIdFlag(int idFlag) {
        this.idFlag = idFlag;
    }

    public void setLoginAuthType(int loginAuthType) {
        this.loginAuthType = loginAuthType;
    }

    public void setOrderAuthType(int orderAuthType) {
        this.orderAuthType = orderAuthType;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // Prints every field, wrapping the int ones in single quotes too, for example idFlag='0'.
        return "MKUsersResponse{" +
                "token='" + token + '\'' +
                ", username='" + username + '\'' +
                ", userId='" + userId + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", oldPassword='" + oldPassword + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", qqServiceGroup='" + qqServiceGroup + '\'' +
                ", qqPlayerGroup='" + qqPlayerGroup + '\'' +
                ", serviceMobile='" + serviceMobile + '\'' +
                ", idFlag='" + idFlag + '\'' +
                ", loginAuthType='" + loginAuthType + '\'' +
                ", orderAuthType='" + orderAuthType + '\'' +
                '}';
    }
}
