package com.onestore.iap.api;

/** Stand-in for ONE store's IapResult (see PurchaseClient): why a request failed. */
public enum IapResult {
    RESULT_USER_CANCELED("The player cancelled the payment"),
    RESULT_ITEM_UNAVAILABLE("The product is not sold"),
    RESULT_ITEM_ALREADY_OWNED("The product is already owned"),
    RESULT_ITEM_NOT_OWNED("The product is not owned"),
    RESULT_NEED_LOGIN("ONE store needs the player to log in"),
    RESULT_NEED_UPDATE("ONE store must be installed or updated");

    private final String description;

    IapResult(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
