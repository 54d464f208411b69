/*
 * One payment option with an id, name, description, image, URL, extra cost and a selected flag.
 */
package com.obvitor.storeapp.model;

public class PaymentMethodModel {
    String id;
    String name;
    String desc;
    String image;
    String url;
    int extraCost;
    boolean selected;

    public String getId() {
        return id;
    }

    /**
     * The name, description and image getters give "" for a missing value, while id and url can
     * still return null.
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public String getDesc() {
        return desc == null ? "" : desc;
    }

    public String getImage() {
        return image == null ? "" : image;
    }

    public String getUrl() {
        return url;
    }

    public int getExtraCost() {
        return extraCost;
    }

    public boolean getSelected() {
        return selected;
    }

    /**
     * selected is the only field that can be changed here.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
