/*
 * An id and count pair in which only the count has a setter.
 */
package com.obvitor.storeapp.model;

public class SentModelForCheckCount {
    int id;
    int count;

    public int getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
