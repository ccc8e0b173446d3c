/*
 * Order data supplied by the game. MKPayActivity receives it as Gson JSON in the "order" extra,
 * shows orderId, productName, roleName and totalFee in its header, and passes the object to
 * MKPayManager.createOrder. Getters and setters do no checks, so any string the game never sets
 * stays null.
 */
package com.mk.sdk.models.biz.output;

/**
 * 游戏下的订单（mkPay）；totalFee 以分计，orderId 是游戏的订单号（上报为 cpOrderId）。
 */
public class MKOrder {
    /**
     * Shown unchanged in the cashier header. A null here leaves that text view empty, because
     * TextView treats a null text as empty.
     */
    private String orderId;
    private String productId;
    private String productName;
    private String productDescription;
    /**
     * Whole cents. MKPayActivity divides by 100.0 for display, so 1250 shows as 12.50元 and 5 shows
     * as 0.05元.
     */
    private int totalFee;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String customInfo;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public int getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }
}
