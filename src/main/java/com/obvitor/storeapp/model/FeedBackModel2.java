/*
 * A response envelope with a status code, a list of T and a single value of a second type U, so
 * one reply can carry both.
 */
package com.obvitor.storeapp.model;

import java.util.List;

public class FeedBackModel2<T, U> {
    int status;
    List<T> valueList;
    U value;

    public int getStatus() {
        return status;
    }

    public List<T> getValueList() {
        return valueList;
    }

    public U getValue() {
        return value;
    }
}
