/*
 * Holds the result of a login: a numeric account ID, account name, access token and channel user
 * ID. It is a mutable bean with no validation.
 */
package com.welbelix.fusionsdk.entity;

public class LoginUserInfo {
	/**
	 * 帐号ID
	 */
	private int accountID = 0;

	/**
	 * 帐号名称
	 */
	private String accountName = "";

	/**
	 * token
	 */
	private String accessToken = "";

	/**
	 * 渠道用户UID
	 */
	private String channelUID = "";

	/**
	 * Leaves accountID at 0 and the three strings empty, so getters return null only if a setter
	 * or the four-argument constructor passes null.
	 */
	public LoginUserInfo() {

	}

	/**
	 * Stores the arguments as given, so null or empty values replace the defaults unchecked.
	 */
	public LoginUserInfo(int accountID, String accountName, String accessToken,
			String channelUID) {
		super();
		this.accountID = accountID;
		this.accountName = accountName;
		this.accessToken = accessToken;
		this.channelUID = channelUID;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public int getAccountID() {
		return accountID;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getChannelUID() {
		return channelUID;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setAccountID(int accountID) {
		this.accountID = accountID;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setChannelUID(String channelUID) {
		this.channelUID = channelUID;
	}

	@Override
	public String toString() {
		return "LoginUserInfo [accountID=" + accountID + ", accountName="
				+ accountName + ", accessToken=" + accessToken
				+ ", channelUID=" + channelUID + "]";
	}

}
