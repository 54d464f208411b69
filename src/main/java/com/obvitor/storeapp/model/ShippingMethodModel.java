/*
 * One shipping method with an id, a title, a price, a free-above amount and its delivery time
 * slots.
 */
package com.obvitor.storeapp.model;

import java.util.ArrayList;

public class ShippingMethodModel {
    int id;
    String title;
    int price;
    int freeAbove;
    /**
     * Starts as an empty list, so getTimes returns null only after setTimes is given null.
     */
    ArrayList<TimeSpanModel> times = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getPrice() {
        return price;
    }

    public int getFreeAbove() {
        return freeAbove;
    }

    public ArrayList<TimeSpanModel> getTimes() {
        return times;
    }

    public void setTimes(ArrayList<TimeSpanModel> times) {
        this.times = times;
    }
}
