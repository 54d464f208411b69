/*
 * Holds product filter settings: a sort code, an availability flag, a cost range and three
 * selection lists. The lists hold technical specs, kinds and marks. The getters return the live
 * lists, so callers edit them in place.
 */
package com.obvitor.storeapp.model;

import java.util.ArrayList;

public class FilterModel {

    /**
     * The sort code and the min/max bounds carry no meaning or check here. Nothing enforces
     * minCost <= maxCost.
     */
    int sort;
    boolean Available;
    int minCost;
    int maxCost;
    /**
     * The lists start empty, so the getters never return null unless a setter was given null. The
     * setters store the passed reference rather than a copy, so the caller and the model share one
     * list.
     */
    ArrayList<TechnicalSpecMadel> specList = new ArrayList<>();
    ArrayList<KindModel> kindList = new ArrayList<>();
    ArrayList<MarkModel> marklist = new ArrayList<>();

    public boolean isAvailable() {
        return Available;
    }

    public void setAvailable(boolean available) {
        Available = available;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public ArrayList<MarkModel> getMarklist() {
        return marklist;
    }

    public void setMarklist(ArrayList<MarkModel> marklist) {
        this.marklist = marklist;
    }

    public ArrayList<TechnicalSpecMadel> getSpecList() {
        return specList;
    }

    public void setSpecList(ArrayList<TechnicalSpecMadel> specList) {
        this.specList = specList;
    }

    public ArrayList<KindModel> getKindList() {
        return kindList;
    }

    public void setKindList(ArrayList<KindModel> kindList) {
        this.kindList = kindList;
    }

    public int getMinCost() {
        return minCost;
    }

    public void setMinCost(int minCost) {
        this.minCost = minCost;
    }

    public int getMaxCost() {
        return maxCost;
    }

    public void setMaxCost(int maxCost) {
        this.maxCost = maxCost;
    }
}
