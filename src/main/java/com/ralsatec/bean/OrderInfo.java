package com.ralsatec.bean;

/**
 * An order the game asks the SDK to pay: the game's order id, goods and extra params. The plugins
 * also read an SDK order id, goods name, amount, currency and count, which nothing fills in.
 */
public class OrderInfo {
    private String cpOrderId;
    private String sdkOrderId;
    private String goodsId;
    private String goodsName;
    private String extraParams;
    private String currency;
    private double amount;
    private int count;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }

    public String getCurrency() {
        return currency;
    }

    public double getAmount() {
        return amount;
    }

    public int getCount() {
        return count;
    }
}
