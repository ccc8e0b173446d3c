/*
 * Holds the profile of a user signed in through a channel: nickname, open ID, gender, three avatar
 * sizes, province, city and a free-form extension string. It is a plain mutable bean with one
 * getter and one setter per field and no validation. Every field starts null until set. It
 * implements Serializable so it can pass through Java serialization.
 */
package com.welbelix.fusionsdk.entity;

import java.io.Serializable;

/**
 * 用户信息
 * 
 */
public class ChannelUserInfo implements Serializable {
	/**
	 * 用户昵称
	 */
	private String nickName;
	/**
	 * 用户ID
	 */
	private String openId;

	/**
	 * 用户性别
	 */
	private String gender;

	/**
	 * 小用户图像
	 */
	private String pictureSmall;

	/**
	 * 中用户图像
	 */
	private String pictureMiddle;

	/**
	 * 大用户图像
	 */
	private String pictureLarge;

	/**
	 * 用户登录地区（省份）
	 */
	private String provice;

	/**
	 * 用户登录地区（市）
	 */
	private String city;

	/**
	 * 扩展数据
	 */
	private String ext;

	/**
	 * Getters return the stored reference as is, so any field that was never set comes back as
	 * null.
	 */
	public String getCity() {
		return city;
	}

	public String getExt() {
		return ext;
	}

	public String getGender() {
		return gender;
	}

	public String getNickName() {
		return nickName;
	}

	public String getOpenId() {
		return openId;
	}

	public String getPictureLarge() {
		return pictureLarge;
	}

	public String getPictureMiddle() {
		return pictureMiddle;
	}

	public String getPictureSmall() {
		return pictureSmall;
	}

	public String getProvice() {
		return provice;
	}

	/**
	 * Setters accept any value, including null or empty strings, without checks.
	 */
	public void setCity(String city) {
		this.city = city;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setPictureLarge(String pictureLarge) {
		this.pictureLarge = pictureLarge;
	}

	public void setPictureMiddle(String pictureMiddle) {
		this.pictureMiddle = pictureMiddle;
	}

	public void setPictureSmall(String pictureSmall) {
		this.pictureSmall = pictureSmall;
	}

	public void setProvice(String provice) {
		this.provice = provice;
	}

	/**
	 * Builds a one-line dump of all nine fields for logging, prefixed with SDKUserInfo; null
	 * fields appear as the text null.
	 */
	@Override
	public String toString() {
		return "SDKUserInfo [nickName=" + nickName + ", openId=" + openId
				+ ", gender=" + gender + ", pictureSmall=" + pictureSmall
				+ ", pictureMiddle=" + pictureMiddle + ", pictureLarge="
				+ pictureLarge + ", provice=" + provice + ", city=" + city
				+ ", ext=" + ext + "]";
	}
}
