package com.obvitor.storeapp.model;

import java.util.ArrayList;

public class ShippingMethodModel {
    ArrayList<TimeSpanModel> times = new ArrayList<>();

    public ArrayList<TimeSpanModel> getTimes() {
        return times;
    }

    public void setTimes(ArrayList<TimeSpanModel> times) {
        this.times = times;
    }
}
