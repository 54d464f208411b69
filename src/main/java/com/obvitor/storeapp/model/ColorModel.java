/*
 * One colour option of a product, with its price, stock quantities, picture, order count and the
 * list of sizes offered in that colour.
 */
package com.obvitor.storeapp.model;

import java.util.List;

public class ColorModel {
    int colorId;
    String colorName;
    String colorCode;
    int price;
    int qyt;
    int sumQty;
    String picture;
    double orderCount;
    List<SizeModel> size;

    public ColorModel() {
    }

    /**
     * Sets only the name, code and id; price, quantities, picture and sizes stay at zero or null.
     */
    public ColorModel(String colorName, String colorCode, int colorId) {
        this.colorName = colorName;
        this.colorCode = colorCode;
        this.colorId = colorId;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    /**
     * A missing colour code comes back as "", so callers can use the result without a null check.
     */
    public String getColorCode() {
        return colorCode == null ? "" : colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * The accessors are named Qty while the field is spelled qyt; both read and write the same
     * value.
     */
    public int getQty() {
        return qyt;
    }

    public void setQty(int qyt) {
        this.qyt = qyt;
    }

    /**
     * sumQty has a setter but no getter in this class.
     */
    public void setsumQty(int sumQty) {
        this.sumQty = sumQty;
    }

    public double getOrderCount() {
        return orderCount;
    }

    public String getPicture() {
        return picture;
    }

    public List<SizeModel> getSize() {
        return size;
    }

    /**
     * Counts the sizes and gives 0 when the list is null; a list of three sizes gives 3.
     */
    public int GetSizeCount() {
        return size != null ? size.size() : 0;
    }
}
