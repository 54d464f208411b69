/*
 * One line of an order, holding the product name, image path, price, count, description, colour,
 * size and material, all as strings. The image, colour, size and material getters turn null into
 * "", while name, price, count and description can return null.
 */
package com.obvitor.storeapp.model;

public class OrderItemModel {
    String kName;
    String kAksAdd;
    String oPrice;
    String oCount;
    String oDescription;
    String tColor;
    String tSize;
    String tmaterial;

    public String getkName() {
        return kName;
    }

    public String getkAksAdd() {
        return kAksAdd == null ? "" : kAksAdd;
    }

    public String getoPrice() {
        return oPrice;
    }

    public String getoCount() {
        return oCount;
    }

    public String getoDescription() {
        return oDescription;
    }

    public String gettColor() {
        return tColor == null ? "" : tColor;
    }

    public String gettSize() {
        return tSize == null ? "" : tSize;
    }

    public String getTmaterial() {
        return tmaterial == null ? "" : tmaterial;
    }
}
