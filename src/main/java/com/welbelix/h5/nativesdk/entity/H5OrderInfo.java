/*
 * Parses a payment order from the game's JSON into string fields that default to "". The server
 * and role getters fall back to the role record held by GameRoleHolder when the order left those
 * fields empty. An order can therefore omit them once role data is held there.
 */
package com.welbelix.h5.nativesdk.entity;

import android.text.TextUtils;

import com.welbelix.h5.nativesdk.util.Logger;
import com.welbelix.h5.nativesdk.runtime.GameRoleHolder;

import org.json.JSONObject;

/**
 * 
 * 订单数据实体对象
 *
 */
public class H5OrderInfo {

	private String 	totalFee = "";//订单总金额
	private String 	cpOrderId = "";//游戏订单号
	private String 	serverId = "";//服务器id
	private String 	serverName = "";//服务器名称
	private String 	roleId = "";//角色id
	private String 	roleName = "";//角色名称
	private String 	productId = "";//商品id
	private String 	productName = "";//商品名称
	private String 	productDescription = "";//商品描述
	private String 	productCount = "";//商品数量
	private String 	reta = "";//游戏币比例
	private String 	customInfo = "";//自定义参数
	private String  number = "";

	/**
	 * Only keys present in jsonString are copied, and an empty or null string leaves every field
	 * at "". Malformed JSON is logged and the object keeps its defaults, because the JSONObject
	 * constructor throws before any assignment.
	 */
	public H5OrderInfo(String jsonString) {

		if(TextUtils.isEmpty(jsonString)){
			Logger.error("new H5OrderInfo, jsonString is empty");
			return;
		}

		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			if(jsonObject.has("totalFee"))
				totalFee = jsonObject.getString("totalFee");
			if(jsonObject.has("cpOrderId"))
				cpOrderId = jsonObject.getString("cpOrderId");
			if(jsonObject.has("serverId"))
				serverId = jsonObject.getString("serverId");
			if(jsonObject.has("serverName"))
				serverName = jsonObject.getString("serverName");
			if(jsonObject.has("roleId"))
				roleId = jsonObject.getString("roleId");
			if(jsonObject.has("roleName"))
				roleName = jsonObject.getString("roleName");
			if(jsonObject.has("productId"))
				productId = jsonObject.getString("productId");
			if(jsonObject.has("productName"))
				productName = jsonObject.getString("productName");
			if(jsonObject.has("productDescription"))
				productDescription = jsonObject.getString("productDescription");
			if(jsonObject.has("productCount"))
				productCount = jsonObject.getString("productCount");
			if(jsonObject.has("reta"))
				reta = jsonObject.getString("reta");
			if(jsonObject.has("customInfo"))
				customInfo = jsonObject.getString("customInfo");
			if(jsonObject.has("number"))
				number = jsonObject.getString("number");
		} catch (Exception e) {
			Logger.error("解析订单Json数据出错：");
			Logger.error("parseJsonStr Exception, H5OrderInfo jsonString="+jsonString);
			Logger.logError(e.getMessage(), e);
		}
	}


	public String getCpOrderId() {
		return cpOrderId;
	}

	public String getCustomInfo() {
		return customInfo;
	}

	public String getNumber() {
		return number;
	}

	public String getProductCount() {
		return productCount;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getReta() {
		return reta;
	}

	/**
	 * Reads the fallback and stores it in roleId, so later calls return the stored value even if
	 * the held role changes. If the held role id is also empty, the lookup repeats on the next
	 * call. The server id, server name and role name getters below follow the same pattern.
	 */
	public String getRoleId() {
		if(TextUtils.isEmpty(roleId) && GameRoleHolder.getInstance().getRoleInfo() != null){
			roleId = GameRoleHolder.getInstance().getRoleInfo().getRoleId();
		}
		return roleId;
	}

	public String getRoleName() {
		if(TextUtils.isEmpty(roleName)&& GameRoleHolder.getInstance().getRoleInfo() != null){
			roleName = GameRoleHolder.getInstance().getRoleInfo().getRoleName();
		}
		return roleName;
	}

	public String getServerId() {
		if(TextUtils.isEmpty(serverId)&& GameRoleHolder.getInstance().getRoleInfo() != null){
			serverId = GameRoleHolder.getInstance().getRoleInfo().getServerId();
		}
		return serverId;
	}

	public String getServerName() {
		if(TextUtils.isEmpty(serverName)&& GameRoleHolder.getInstance().getRoleInfo() != null){
			serverName = GameRoleHolder.getInstance().getRoleInfo().getServerName();
		}
		return serverName;
	}

	public String getTotalFee() {
		return totalFee;
	}

	/**
	 * Lists only the order and product fields; server and role values, including any fallback, are
	 * not included.
	 */
	@Override
	public String toString() {
		return "H5OrderInfo [totalFee=" + totalFee + ", cpOrderId="
				+ cpOrderId + ", productId=" + productId  + ", productName="
				+ productName + ", productDescription=" + productDescription
				+ ", productCount=" + productCount + ", reta=" + reta
				+ ", customInfo=" + customInfo + ", number="
				+ number + "]";
	}
}
