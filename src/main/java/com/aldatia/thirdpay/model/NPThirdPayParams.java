/*
 * Carries a payment request's settings to the payment screen as one Serializable object. The
 * identity, price and server fields have getters and setters. testMode, orderId and
 * additionalParam have only getters, so on an object built here they stay false or null. Every
 * field is included when the object is serialized into the intent extra.
 */
package com.aldatia.thirdpay.model;

import java.io.Serializable;

/**
 * AldaTiaThirdPay 的參數，以 extra "NPThirdPayParams" 傳入。OpenID、帳號密碼與廣告 id 由 AldaTiaThirdPay 自行填入。
 */
public class NPThirdPayParams implements Serializable {

    /**
     * Fixed version id that Java serialization checks when the object is read back; changing it
     * makes instances written with the old value unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String appId;
    private String apiKey;
    private String itemPrice;
    private String serverId;
    private String uid;
    private String roleId;
    private boolean debugMode;
    private boolean testMode;
    private String orderId;
    private String additionalParam;
    private String openIDChannel;
    private String openid;
    private String advertisingId;
    /**
     * The account and password are held as plain strings and travel with the object whenever it is
     * serialized.
     */
    private String account;
    private String password;

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }

    public String getApiKey() { return apiKey; }
    public void setApiKey(String apiKey) { this.apiKey = apiKey; }

    public String getItemPrice() { return itemPrice; }
    public void setItemPrice(String itemPrice) { this.itemPrice = itemPrice; }

    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }

    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }

    public boolean isDebugMode() { return debugMode; }
    public void setDebugMode(boolean debugMode) { this.debugMode = debugMode; }

    public boolean isTestMode() { return testMode; }

    public String getOrderId() { return orderId; }

    public String getAdditionalParam() { return additionalParam; }

    public String getOpenIDChannel() { return openIDChannel; }
    public void setOpenIDChannel(String openIDChannel) { this.openIDChannel = openIDChannel; }

    public String getOpenid() { return openid; }
    public void setOpenid(String openid) { this.openid = openid; }

    public String getAdvertisingId() { return advertisingId; }
    public void setAdvertisingId(String advertisingId) { this.advertisingId = advertisingId; }

    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }

    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
}
