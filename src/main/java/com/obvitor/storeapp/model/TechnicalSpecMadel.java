/*
 * A named group of filter options together with a count of how many are selected.
 */
package com.obvitor.storeapp.model;

import java.util.ArrayList;

public class TechnicalSpecMadel {
    String giName;
    /**
     * Starts as an empty list rather than null.
     */
    ArrayList<SelectedFilterModel> items = new ArrayList<>();
    /**
     * Stored separately from the items' flags and not recalculated here, so code that toggles
     * items must set it as well.
     */
    int numberOfSelection;

    public String getGiName() {
        return giName;
    }

    public void setGiName(String giName) {
        this.giName = giName;
    }

    public ArrayList<SelectedFilterModel> getItems() {
        return items;
    }

    public void setItems(ArrayList<SelectedFilterModel> items) {
        this.items = items;
    }

    public int getNumberOfSelection() {
        return numberOfSelection;
    }

    public void setNumberOfSelection(int numberOfSelection) {
        this.numberOfSelection = numberOfSelection;
    }
}
