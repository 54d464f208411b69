/*
 * A generic response envelope holding a status code, a message, and a payload either as one value
 * of type T or as a list of T. Only getters exist.
 */
package com.obvitor.storeapp.model;

import java.util.List;

public class FeedBackModel<T> {
    int status;
    String message;
    T value;
    List<T> valueList;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getValue() {
        return value;
    }

    public List<T> getValueList() {
        return valueList;
    }
}
