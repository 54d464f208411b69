/*
 * A filter choice with an id, a title and a selected flag that defaults to false, all readable and
 * writable. TechnicalSpecMadel groups these under a heading.
 */
package com.obvitor.storeapp.model;

public class SelectedFilterModel {
    int kId;
    String title;
    boolean isSelected;

    public int getkId() {
        return kId;
    }

    public void setkId(int kId) {
        this.kId = kId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
