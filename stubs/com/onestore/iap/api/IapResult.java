package com.onestore.iap.api;

/** Stand-in for ONE store's IapResult (see PurchaseClient): why a request failed. */
public enum IapResult {
    RESULT_USER_CANCELED(1, "The player cancelled the payment"),
    RESULT_ITEM_UNAVAILABLE(4, "The product is not sold"),
    RESULT_ITEM_ALREADY_OWNED(7, "The product is already owned"),
    RESULT_ITEM_NOT_OWNED(8, "The product is not owned"),
    RESULT_NEED_LOGIN(10, "ONE store needs the player to log in"),
    RESULT_NEED_UPDATE(11, "ONE store must be installed or updated");

    private final int code;
    private final String description;

    IapResult(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
