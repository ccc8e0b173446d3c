/*
 * Parameters for the payment endpoints. The numeric fields are boxed Integer rather than int, so a
 * field that is never set stays null instead of becoming 0.
 */
package com.mk.sdk.models.request;

/**
 * 支付接口的请求参数；Gson 转成表单并签名。未设置的字段为 null，不发送也不参与签名。
 */
public class MKPayRequest extends MKBaseRequset {
    /**
     * Cents. A value of 0 would still be sent and included in the signature; only null leaves the
     * field out.
     */
    private Integer totalFee;
    private String serverId;
    private String serverName;
    private String productId;
    private String productName;
    private String productDescription;
    private String roleId;
    private String roleName;
    /**
     * Takes the game's own order number, MKOrder.orderId, and sends it under the server's field
     * name.
     */
    private String cpOrderId;
    private String customInfo;
    /**
     * Numeric channel code. The note on MKPayWay lists 2 and 3 as values the server returns.
     */
    private Integer payWay;
    private Integer payType;
    private String orderIds;

    /**
     * These are the only two getters, so outside code can read back just the amount and the
     * product name. All other fields can only be set.
     */
    public Integer getTotalFee() {
        return totalFee;
    }

    public String getProductName() {
        return productName;
    }

    public void setTotalFee(Integer totalFee) {
        this.totalFee = totalFee;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    public void setPayWay(Integer payWay) {
        this.payWay = payWay;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public void setOrderIds(String orderIds) {
        this.orderIds = orderIds;
    }
}
