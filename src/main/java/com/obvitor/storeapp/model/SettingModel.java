/*
 * Holds the store's app settings: colours and template, splash and download details, feature
 * switches, login rules, ordering limits, contact details and locale. The Boolean switches start
 * as false, except forceLogin, which starts as null, and the setters accept null. Only a few
 * getters map null to a safe value, so reading the others into a boolean can fail on unboxing.
 */
package com.obvitor.storeapp.model;

public class SettingModel {
    private String template;
    private String hcolor;
    private String color1;
    private String color2;
    private String statusBarColor;
    private String iosDownloadlink;
    private String androidDownloadLink;
    private String iosVersion;
    private String androidVersion;
    private String spalshScreen;
    private String gradientColor1;
    private String gradientColor2;
    /**
     * These start as false, but a setter given null stores null, and their getters return it
     * unchanged; unboxing that null into a boolean throws NullPointerException.
     */
    private Boolean fastLogin = false;
    private Boolean showPreviusPrice = false;
    private Boolean addToQuickCart = false;
    private Boolean showFreeShippingProgressBar = false;
    /**
     * A primitive with no initial value, so it reads 0 until set.
     */
    private int listDisplayType;
    /**
     * Has no initial value, unlike the other switches, so getForceLogin returns null until a value
     * is set.
     */
    private Boolean forceLogin;
    private String callForPriceLink;
    private String appAddressRange;
    private Boolean isShopSuperMarket = false;
    private Boolean affiliatePlan = false;
    /**
     * A whole number that defaults to 0 when it is never set.
     */
    private int minOrderPrice;
    private String shopPhoneNumber;
    private String chatToken;
    /**
     * Start as empty text rather than null, so these two getters return "" until a value is set.
     */
    private String currency ="";
    private String language ="";
    private Boolean isLtr = false;

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getHcolor() {
        return hcolor;
    }

    public void setHcolor(String hcolor) {
        this.hcolor = hcolor;
    }

    public String getColor1() {
        return color1;
    }

    public void setColor1(String color1) {
        this.color1 = color1;
    }

    public String getColor2() {
        return color2;
    }

    public void setColor2(String color2) {
        this.color2 = color2;
    }

    public String getGradientColor1() {
        return gradientColor1;
    }

    public void setGradientColor1(String gradientColor1) {
        this.gradientColor1 = gradientColor1;
    }

    public String getGradientColor2() {
        return gradientColor2;
    }

    public void setGradientColor2(String gradientColor2) {
        this.gradientColor2 = gradientColor2;
    }

    public String getStatusBarColor() {
        return statusBarColor;
    }

    public void setStatusBarColor(String statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    public String getSpalshScreen() {
        return spalshScreen;
    }

    public void setSpalshScreen(String spalshScreen) {
        this.spalshScreen = spalshScreen;
    }

    public Boolean getFastLogin() {
        return fastLogin;
    }

    public void setFastLogin(Boolean fastLogin) {
        this.fastLogin = fastLogin;
    }

    public Boolean getShowPreviusPrice() {
        return showPreviusPrice;
    }

    public void setShowPreviusPrice(Boolean showPreviusPrice) {
        this.showPreviusPrice = showPreviusPrice;
    }

    /**
     * A null version comes back as empty text; getIosVersion does no such mapping and can return
     * null.
     */
    public String getAndroidVersion() {
        return androidVersion==null? "":androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getIosVersion() {
        return iosVersion;
    }

    public void setIosVersion(String iosVersion) {
        this.iosVersion = iosVersion;
    }

    public int getListDisplayType() {
        return listDisplayType;
    }

    public void setListDisplayType(int listDisplayType) {
        this.listDisplayType = listDisplayType;
    }

    public Boolean getForceLogin() {
        return forceLogin;
    }

    public void setForceLogin(Boolean forceLogin) {
        this.forceLogin = forceLogin;
    }

    public String getAndroidDownloadLink() {
        return androidDownloadLink;
    }

    public void setAndroidDownloadLink(String androidDownloadLink) {
        this.androidDownloadLink = androidDownloadLink;
    }

    public String getIosDownloadlink() {
        return iosDownloadlink;
    }

    public void setIosDownloadlink(String iosDownloadlink) {
        this.iosDownloadlink = iosDownloadlink;
    }

    public Boolean getAddToQuickCart() {
        return addToQuickCart;
    }

    public void setAddToQuickCart(Boolean addToQuickCart) {
        this.addToQuickCart = addToQuickCart;
    }

    public Boolean getShowFreeShippingProgressBar() {
        return showFreeShippingProgressBar;
    }

    public void setShowFreeShippingProgressBar(Boolean showFreeShippingProgressBar) {
        this.showFreeShippingProgressBar = showFreeShippingProgressBar;
    }

    public String getCallForPriceLink() {
        return callForPriceLink;
    }

    public void setCallForPriceLink(String callForPriceLink) {
        this.callForPriceLink = callForPriceLink;
    }

    public String getAppAddressRange() {
        return appAddressRange;
    }

    public void setAppAddressRange(String appAddressRange) {
        this.appAddressRange = appAddressRange;
    }

    /**
     * Returns the stored Boolean as it is, so this is null whenever setShopSuperMarket was given
     * null.
     */
    public Boolean getShopSuperMarket() {
        return isShopSuperMarket;
    }

    public void setShopSuperMarket(Boolean shopSuperMarket) {
        isShopSuperMarket = shopSuperMarket;
    }

    /**
     * Of the Boolean getters, only this one maps null to false.
     */
    public Boolean getAffiliatePlan() {
        return affiliatePlan==null? false :affiliatePlan;
    }

    public void setAffiliatePlan(Boolean affiliatePlan) {
        this.affiliatePlan = affiliatePlan;
    }

    public int getMinOrderPrice() {
        return minOrderPrice;
    }

    public void setMinOrderPrice(int minOrderPrice) {
        this.minOrderPrice = minOrderPrice;
    }

    public String getShopPhoneNumber() {
        return shopPhoneNumber;
    }

    public void setShopPhoneNumber(String shopPhoneNumber) {
        this.shopPhoneNumber = shopPhoneNumber;
    }

    /**
     * Both null and the text "0" come back as empty text, so callers can test one condition for
     * "no chat token"; any other value is returned as stored.
     */
    public String getChatToken() {
        return chatToken==null? "": chatToken.equals("0")?"" : chatToken;
    }

    public void setChatToken(String chatToken) {
        this.chatToken = chatToken;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Boolean getLtr() {
        return isLtr;
    }

    public void setLtr(Boolean ltr) {
        isLtr = ltr;
    }
}
