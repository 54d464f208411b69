/*
 * Holds a material or product line with public fields, next to getter-style accessors. Some
 * fields, such as id, title and qyt, have no setter and are written directly.
 */
package com.obvitor.storeapp.model;

public class MaterialModel {

    public int id;
    public String title;
    public int qyt;
    public int price;
    public String picture;
    public int priceType;
    /**
     * orderCount is a double, so it can hold fractional quantities, unlike the int qyt.
     */
    public double orderCount;

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public double getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(double orderCount) {
        this.orderCount = orderCount;
    }

    public int GetID(){return  id;}
    public String Gettitle(){return  title;}
    public int GetQty(){return  qyt;}
    public int GetPrice(){return  price;}
    /**
     * Returns the plain decimal form of price with no grouping. For example, 25000 becomes
     * "25000".
     */
    public String GetPriceString(){return String.valueOf(price);}
    public String Getpicture(){return picture;}
}
