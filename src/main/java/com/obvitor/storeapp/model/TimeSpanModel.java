/*
 * One delivery time slot with an id, a day, from and to values, a capacity and a selected flag.
 * Only the selected flag can be changed.
 */
package com.obvitor.storeapp.model;

public class TimeSpanModel {
    int id;
    int day;
    int from;
    int to;
    int capacity;
    boolean selected;

    public int getId() {
        return id;
    }

    public int getDay() {
        return day;
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    public int getCapacity() {
        return capacity;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
