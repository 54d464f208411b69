/*
 * A mutable record of one delivery address: contact numbers, post code, street text, province,
 * city, receiver, map coordinates and a selection flag. It is exposed through plain getters and
 * setters, none of which checks its input.
 */
package com.obvitor.storeapp.model;

public class AddressModel {
    String Tel;
    String Tel2;
    String PostCode;
    String Address;
    String Province;
    /**
     * Unlike the other strings, City starts empty, so getCity returns "" rather than null until it
     * is set.
     */
    String City = "";
    String Reciver;
    /**
     * Both coordinates default to 0.0 when never set, so an unset pair reads as a real point at
     * zero latitude and longitude.
     */
    double lat, lon;
    /**
     * Defaults to false until setIs_selected is called.
     */
    boolean is_selected;

    public AddressModel() {
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getTel2() {
        return Tel2;
    }

    public void setTel2(String tel2) {
        Tel2 = tel2;
    }

    public String getPostCode() {
        return PostCode;
    }

    public void setPostCode(String postCode) {
        PostCode = postCode;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getReciver() {
        return Reciver;
    }

    public void setReciver(String reciver) {
        Reciver = reciver;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public boolean isIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }
}
