/*
 * A user profile holding name, email, password, address, postal code, phone numbers, referrer,
 * user and membership ids, credit and debt, city and province, an enable flag, a national id and
 * map coordinates. It is built either empty or with the sign-up fields, and the rest is filled
 * through setters. Only plain getters and setters exist; none of them validates or converts a
 * value.
 */
package com.obvitor.storeapp.model;

public class UserModel {
    String fullName;
    String email;
    /**
     * password and reagent have no getters here, so once set through the constructor they can't be
     * read back through this class.
     */
    String password;
    String address;
    String postalCode;
    String tell;
    String mobile;
    String reagent;
    String userId;
    String membershipId;
    int credit;
    int debt;
    int cityId;
    String cityName;
    int provinceId;
    String provinceName;
    /**
     * Read with isEnable and written with setIsEnable, and defaults to false.
     */
    boolean isEnable;
    String nationalId;
    /**
     * Both start at 0.0 and change only through setLat and setLon.
     */
    double lat, lon;

    public UserModel() {
    }

    /**
     * Fills only the sign-up fields. The user and membership ids, city and province names, and
     * national id stay null; credit, debt, city and province ids stay 0; isEnable stays false; and
     * lat and lon stay 0.0.
     */
    public UserModel(String fullName, String email, String password, String address, String postalCode, String tell, String mobile, String reagent) {
        this.fullName = fullName;
        this.email = email;
        this.password = password;
        this.address = address;
        this.postalCode = postalCode;
        this.tell = tell;
        this.mobile = mobile;
        this.reagent = reagent;
    }

    public String getFullName() {
        return fullName;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getTell() {
        return tell;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMembershipId() {
        return membershipId;
    }

    public void setMembershipId(String membershipId) {
        this.membershipId = membershipId;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public int getDebt() {
        return debt;
    }

    public void setDebt(int debt) {
        this.debt = debt;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setIsEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    public String getNationalId() {
        return nationalId;
    }

    public void setNationalId(String nationalId) {
        this.nationalId = nationalId;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
