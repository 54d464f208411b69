/*
 * One product line returned by a count and price check: id, product id, unit price, count,
 * availability and an enable flag. count is the only field with a setter.
 */
package com.obvitor.storeapp.model;

public class CountPriceResponseModel {
    int id;
    int productId;
    int price;
    int count;
    int availibility;
    boolean enable;

    public int getId() {
        return id;
    }

    public int getProductId() {
        return productId;
    }

    public int getPrice() {
        return price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getAvailibility() {
        return availibility;
    }

    public boolean isEnable() {
        return enable;
    }
}
