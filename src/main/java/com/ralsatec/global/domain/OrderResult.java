package com.ralsatec.global.domain;

import com.belneria.hierarchy.model.ApiResponse;

import org.json.JSONObject;

/**
 * The server's create-order reply: its order number (hgOrderNum, also the SDK order id) and the
 * order as it was stored (goods, amount, currency).
 */
public class OrderResult extends ApiResponse {
    private String hgOrderNum;
    private String goodsId;
    private String amount;
    private String currency;

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        hgOrderNum = json.optString("hgOrderNum");
        goodsId = json.optString("goodsId");
        amount = json.optString("amount");
        currency = json.optString("currency");
    }

    public String getHgOrderNum() {
        return hgOrderNum;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }
}
