/*
 * Holds a single tag name.
 */
package com.obvitor.storeapp.model;

public class TagModel {
    String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
