/*
 * Holds a mark's id and name plus a selection flag that the UI can toggle. FilterModel keeps a
 * list of these.
 */
package com.obvitor.storeapp.model;

public class MarkModel {
    int markID;
    String markName;
    boolean isSelected;


    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public int getMarkID() {
        return markID;
    }

    public void setMarkID(int markID) {
        this.markID = markID;
    }
}
