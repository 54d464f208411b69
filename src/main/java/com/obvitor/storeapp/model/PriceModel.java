/*
 * A titled price with a description. It is set through its constructors and has no getters.
 */
package com.obvitor.storeapp.model;

public class PriceModel {
    String title;
    int price;
    String desc;

    public PriceModel() {
    }

    public PriceModel(String title, int price, String desc) {
        this.title = title;
        this.price = price;
        this.desc = desc;
    }
}
