/*
 * Holds one size option: its id, title, price and price type, stock count, picture, order step and
 * the materials available in that size. getMaterialsCount reports 0 when the material list is
 * null, and toString returns the title, so a size prints as its name.
 */
package com.obvitor.storeapp.model;

import java.util.List;

public class SizeModel {
    int id;
    int priceType;
    /**
     * The stock count, read and written through getQty and setQty despite the field's spelling.
     */
    int qyt;
    int price;
    String title;
    String picture;
    double orderCount;
    List<MaterialModel> materials;

    public int getPriceType() {
        return priceType;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public double getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(double orderCount) {
        this.orderCount = orderCount;
    }


    public SizeModel() {
    }

    public SizeModel(int id, String title, int qyt) {
        this.id = id;
        this.title = title;
        this.qyt = qyt;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getQty() {
        return qyt;
    }

    /**
     * Returns the int price, which defaults to 0 when setPrice was never called.
     */
    public int Getprice() {
        return price;
    }

    public void setQty(int qyt) {
        this.qyt = qyt;
    }

    public List<MaterialModel> getMaterials() {
        return materials;
    }

    public void SetMaterials(List<MaterialModel> materials) {
        this.materials = materials;
    }


    /**
     * Returns 0 for a null material list, while getMaterials returns that null unchanged.
     */
    public int getMaterialsCount() {
        return materials!=null? materials.size() : 0;
    }

    @Override
    public String toString() {
        return title;
    }
}
