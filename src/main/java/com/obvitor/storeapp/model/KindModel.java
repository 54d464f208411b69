/*
 * A selectable kind with an id, a title and an isSelected flag that defaults to false. Every field
 * has a getter and a setter.
 */
package com.obvitor.storeapp.model;

public class KindModel {
    int kId;
    String kTitle;
    boolean isSelected;

    public int getkId() {
        return kId;
    }

    public void setkId(int kId) {
        this.kId = kId;
    }

    public String getkTitle() {
        return kTitle;
    }

    public void setkTitle(String kTitle) {
        this.kTitle = kTitle;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
