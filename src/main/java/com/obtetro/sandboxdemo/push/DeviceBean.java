/*
 * A mutable data object for one app install, filled by RemotePush.registerDevice and turned into
 * JSON by Jackson. Jackson names each JSON field after its getter, so renaming a getter or setter
 * changes the key that is sent.
 */
package com.obtetro.sandboxdemo.push;

public class DeviceBean {
    private String clientDeviceId;
    private String clientDeviceName;
    private String clientDeviceToken;
    private String clientLang;
    private String clientOS;
    /**
     * registerDevice does not set isPremium, loginIp, productIDFA or productlListUpdateTime, so
     * with Jackson's default settings these four are written as null.
     */
    private String isPremium;
    private String loginIp;
    private String productID;
    private String productIDFA;
    private String productVersion;
    private String productlListUpdateTime;

    public String getClientDeviceId() {
        return clientDeviceId;
    }

    public void setClientDeviceId(String clientDeviceId) {
        this.clientDeviceId = clientDeviceId;
    }

    public String getClientDeviceName() {
        return clientDeviceName;
    }

    public void setClientDeviceName(String clientDeviceName) {
        this.clientDeviceName = clientDeviceName;
    }

    public String getClientDeviceToken() {
        return clientDeviceToken;
    }

    public void setClientDeviceToken(String clientDeviceToken) {
        this.clientDeviceToken = clientDeviceToken;
    }

    public String getClientLang() {
        return clientLang;
    }

    public void setClientLang(String clientLang) {
        this.clientLang = clientLang;
    }

    public String getClientOS() {
        return clientOS;
    }

    public void setClientOS(String clientOS) {
        this.clientOS = clientOS;
    }

    /**
     * Jackson strips only the "get" prefix, so this property is written under the key "isPremium".
     */
    public String getIsPremium() {
        return isPremium;
    }

    public void setIsPremium(String isPremium) {
        this.isPremium = isPremium;
    }

    public String getLoginIp() {
        return loginIp;
    }

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductIDFA() {
        return productIDFA;
    }

    public void setProductIDFA(String productIDFA) {
        this.productIDFA = productIDFA;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    /**
     * The JSON key follows this getter's spelling letter for letter: "productlListUpdateTime".
     */
    public String getProductlListUpdateTime() {
        return productlListUpdateTime;
    }

    public void setProductlListUpdateTime(String productlListUpdateTime) {
        this.productlListUpdateTime = productlListUpdateTime;
    }
}
