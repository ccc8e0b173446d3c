/*
 * Plain holder for one stored order. Its fields match the MKOrderStatus columns one to one, and
 * the integer time column is held as a long.
 */
package com.mk.sdk.models.biz;

/**
 * 本地待查订单（表 MKOrderStatus 的一行）：time 是下次查询的时间（秒），count 是已查次数。
 * status 是服务器的订单状态：1 未支付，2 支付成功，3 失败。
 */
public class MKOrderIdStatusModel {
    private String orderId;
    private String productName;
    /**
     * This is in seconds, not milliseconds, so compare it against a seconds clock when deciding
     * whether an order is due for another query.
     */
    private long time;
    private int count;
    /**
     * Cents, the same unit as MKOrder.totalFee: 600 means 6.00 yuan.
     */
    private int totalFee;
    private int status;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
