/*
 * One row of the payment picker. MKPayActivity builds the rows and flips select on each tap,
 * MKPayAdapter draws them, and getPayTypeMenu tells createOrder which method the player chose.
 */
package com.mk.sdk.models.biz;

/**
 * 支付列表的一项（MKPayAdapter）：名称、图标资源 id、是否选中，以及它对应的支付方式。
 */
public class MKPayType {
    private String payName;
    /**
     * A drawable resource id looked up by name through MKResourceHelper, not image data.
     */
    private int payImage;
    private boolean select;
    private MKPayTypeMenu payTypeMenu;

    public MKPayType(String payName, int payImage, boolean select, MKPayTypeMenu payTypeMenu) {
        this.payName = payName;
        this.payImage = payImage;
        this.select = select;
        this.payTypeMenu = payTypeMenu;
    }

    public String getPayName() {
        return payName;
    }

    public int getPayImage() {
        return payImage;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public MKPayTypeMenu getPayTypeMenu() {
        return payTypeMenu;
    }
}
