/*
 * Carries the payment request a game supplies: the amount in yuan, goods details, the CP's own
 * order ID and extension data, a sandbox flag, the exchange rate, the pay type, a cp3rdPaySdk
 * string and the CP notify URL. Every field has a setter, so an instance can be built with the
 * no-argument constructor and filled in piece by piece. Its amount helpers match those of
 * FsOrderInfo.
 */
package com.welbelix.fusionsdk.entity;

import com.welbelix.fusionsdk.util.MoneyFormatter;

import java.io.Serializable;

/**
 * 支付参数
 * 
 */
public class FsPayParams implements Serializable {
	/**
	 * 支付的价格,元
	 */
	private double payMoney;
	/**
	 * 商品名,如"绑定钻石"
	 */
	private String goodsName;

	/**
	 * 商品描述,如"绑定钻石充值套餐"
	 */
	private String goodsDesc;

	/**
	 * 商品ID,自定义
	 */
	private String goodsId;

	/**
	 * 商品数量
	 */
	private int goodsCount = 1;

	/**
	 * cp订单号
	 */
	private String cpOrderId;

	/**
	 * cp扩展数据
	 */
	private String cpExt;

	/**
	 * 是否沙盒测试支付
	 */
	private int isSandbox = 0;

	/**
	 * 发起方扩展金币汇率
	 */
	private int exchangeGoldRate = 10;
	/**
	 * 支付类型
	 */
	private int payType = 0;

	/**
	 * cp第三方支付SDK
	 */
	private String cp3rdPaySdk;
	/**
	 * cp通知地址
	 */
	private String cpNotifyUrl;

	/**
	 * Starts with payMoney 0.0, goodsCount 1, isSandbox 0, exchangeGoldRate 10, payType 0, and
	 * every string field null.
	 */
	public FsPayParams() {
	}

	/**
	 * Leaves goodsCount, isSandbox, payType, cp3rdPaySdk and cpNotifyUrl at their defaults; use
	 * the setters to change them.
	 */
	public FsPayParams(double payMoney, String goodsName, String goodsDesc,
			String goodsId, String cpOrderId, String cpExt,
			int exchangeGoldRate) {
		this.payMoney = payMoney;
		this.goodsName = goodsName;
		this.goodsDesc = goodsDesc;
		this.goodsId = goodsId;
		this.cpOrderId = cpOrderId;
		this.cpExt = cpExt;
		this.exchangeGoldRate = exchangeGoldRate;
	}

	public String getCp3rdPaySdk() {
		return cp3rdPaySdk;
	}

	public String getCpExt() {
		return cpExt;
	}

	public String getCpNotifyUrl() {
		return cpNotifyUrl;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	public int getExchangeGoldRate() {
		return exchangeGoldRate;
	}

	public int getGoodsCount() {
		return goodsCount;
	}

	public String getGoodsDesc() {
		return goodsDesc;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public int getIsSandbox() {
		return isSandbox;
	}

	public double getPayMoney() {
		return payMoney;
	}

	/**
	 * Converts yuan to fen with Math.round, so 1.1 * 100, which evaluates to 110.00000000000001,
	 * still yields 110.
	 */
	public long getPayMoneyLong() {
		return Math.round(payMoney * 100);
	}

	/**
	 * Formatting is delegated to MoneyFormatter, the same call FsOrderInfo makes.
	 */
	public String getPayMoneyString() {
		return MoneyFormatter.format(payMoney);
	}

	public int getPayType() {
		return payType;
	}

	public void setCp3rdPaySdk(String cp3rdPaySdk) {
		this.cp3rdPaySdk = cp3rdPaySdk;
	}

	public void setCpExt(String cpExt) {
		this.cpExt = cpExt;
	}

	public void setCpNotifyUrl(String cpNotifyUrl) {
		this.cpNotifyUrl = cpNotifyUrl;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public void setExchangeGoldRate(int exchangeGoldRate) {
		this.exchangeGoldRate = exchangeGoldRate;
	}

	public void setGoodsCount(int goodsCount) {
		this.goodsCount = goodsCount;
	}

	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setIsSandbox(int isSandbox) {
		this.isSandbox = isSandbox;
	}

	public void setPayMoney(double payMoney) {
		this.payMoney = payMoney;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

}
