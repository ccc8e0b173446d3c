/*
 * Describes one order handed to a channel payment: the amount in yuan, goods details, the bill
 * number and notify URL, CP extension data, a sandbox flag, a gold exchange rate, a private key
 * and a pay type. The amount, goods name, description, goods ID, bill number and notify URL have
 * no setters, so only the full constructor can fill them. Derived getters turn the yuan amount
 * into fen, into formatted text, or into a coin-count label.
 */
package com.welbelix.fusionsdk.entity;

import com.welbelix.fusionsdk.util.MoneyFormatter;

import java.io.Serializable;

/**
 * SDK支付的订单对象
 * 
 */
public class FsOrderInfo implements Serializable {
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
	private String goodsId = "";

	/**
	 * 商品数量
	 */
	private int goodsCount = 1;

	/**
	 * 订单号
	 */
	private String usBillNo = "";

	/**
	 * 聚合SDK服务端通知地址
	 */
	private String usNotifyUrl = "";

	/**
	 * 支付类型
	 */
	private int payType = 0;

	/**
	 * cp扩展数据
	 */
	private String cpExt = "";

	/**
	 * 是否沙盒测试支付
	 */
	private int isSandbox = 0;

	/**
	 * 发起方扩展金币汇率
	 */
	private int exchangeGoldRate = 10;

	/**
	 * 发起方私钥
	 */
	private String privateKey = "";

	/**
	 * Leaves payMoney at 0.0 and goodsName and goodsDesc null, while the initialised strings start
	 * empty, goodsCount starts at 1 and exchangeGoldRate at 10.
	 */
	public FsOrderInfo() {
	}

	/**
	 * The fsBillNo and fsNotifyUrl arguments are stored into usBillNo and usNotifyUrl.
	 */
	public FsOrderInfo(double payMoney, String goodsName, String goodsDesc,
			String goodsId, int goodsCount, String fsBillNo,
			String fsNotifyUrl, String cpExt, int isSandbox,
			int exchangeGoldRate, String privateKey, int payType) {
		this.payMoney = payMoney;
		this.goodsName = goodsName;
		this.goodsDesc = goodsDesc;
		this.goodsId = goodsId;
		this.goodsCount = goodsCount;
		this.usBillNo = fsBillNo;
		this.usNotifyUrl = fsNotifyUrl;
		this.cpExt = cpExt;
		this.isSandbox = isSandbox;
		this.exchangeGoldRate = exchangeGoldRate;
		this.privateKey = privateKey;
		this.payType = payType;
	}

	public String getCpExt() {
		return cpExt;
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

	/**
	 * 获取游戏币完整名称，即金额乘汇率后接商品名
	 **/
	public String getGoodsFullName() {
		// The int cast truncates toward zero. At rate 10, 6.0 yuan gives "60" followed by the
		// goods name, and 0.99 yuan gives 9.9, which becomes 9.
		return new StringBuilder().append((int) (payMoney * exchangeGoldRate))
				.append(goodsName).toString();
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
	 * Converts yuan to fen and rounds to absorb binary error: 0.29 * 100 evaluates to
	 * 28.999999999999996, which rounds to 29.
	 */
	public long getPayMoneyLong() {
		return Math.round(payMoney * 100);
	}

	public String getPayMoneyString() {
		return MoneyFormatter.format(payMoney);
	}

	public int getPayType() {
		return payType;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public String getUsBillNo() {
		return usBillNo;
	}

	public String getUsNotifyUrl() {
		return usNotifyUrl;
	}

	public void setCpExt(String cpExt) {
		this.cpExt = cpExt;
	}

	public void setExchangeGoldRate(int exchangeGoldRate) {
		this.exchangeGoldRate = exchangeGoldRate;
	}

	public void setGoodsCount(int goodsCount) {
		this.goodsCount = goodsCount;
	}

	public void setIsSandbox(int isSandbox) {
		this.isSandbox = isSandbox;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	@Override
	public String toString() {
		// Lists the stored fields except payType and isSandbox, and labels the bill number and
		// notify URL as fsBillNo and fsNotifyUrl.
		return "UsOrderInfo [payMoney=" + payMoney + ", goodsName="
				+ goodsName + ", goodsDesc=" + goodsDesc + ", goodsId="
				+ goodsId + ", goodsCount=" + goodsCount + ", fsBillNo="
				+ usBillNo + ", fsNotifyUrl=" + usNotifyUrl + ", cpExt="
				+ cpExt + ", exchangeGoldRate=" + exchangeGoldRate
				+ ", privateKey=" + privateKey + "]";
	}

}
