package com.ralsatec.global;

/**
 * The game's identity towards the account server (game id, product code and key) and its
 * login-screen choice (rectangle buttons instead of round ones; this game keeps the round ones).
 */
public class Config {
    private final String gameId;
    private final String productCode;
    private final String productKey;
    private boolean enableRectangleLoginUI;

    public Config(String gameId, String productCode, String productKey) {
        this.gameId = gameId;
        this.productCode = productCode;
        this.productKey = productKey;
    }

    public String getGameId() {
        return gameId;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductKey() {
        return productKey;
    }

    public boolean isEnableRectangleLoginUI() {
        return enableRectangleLoginUI;
    }
}
