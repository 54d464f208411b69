/*
 * One product in a list that includes specifications: id, names, description, image, price,
 * availability and update time as text, a call-for-price flag, a group, the consumer price and its
 * spec rows. Only the name and group have setters.
 */
package com.obvitor.storeapp.model;

import java.util.List;

public class ProductListWithTechSpecModel {
    int kId;
    String kName;
    String kEName;
    String kMoreDesc;
    String kAksAdd;
    /**
     * kPrice is an int while consumerPrice is a string, so one has to be converted before the two
     * can be compared.
     */
    int kPrice;
    String kAvailability;
    String kUpdateDate;
    boolean kCallForPrice;
    int kGroup;
    String consumerPrice;
    /**
     * May be null when no spec rows were set, since getListInfo returns the field as it is.
     */
    List<InfoModel> listInfo;

    /**
     * A single specification row holding a name and its value, both read-only.
     */
    public static class InfoModel {
        String infoName;
        String infoValue;

        public String getInfoName() {
            return infoName;
        }

        public String getInfoValue() {
            return infoValue;
        }
    }

    public ProductListWithTechSpecModel() {
    }

    public int getkId() {
        return kId;
    }

    public String getkName() {
        return kName;
    }

    public void setkName(String kName) {
        this.kName = kName;
    }

    public String getkEName() {
        return kEName;
    }

    public String getkMoreDesc() {
        return kMoreDesc;
    }

    public String getkAksAdd() {
        return kAksAdd;
    }

    public int getkPrice() {
        return kPrice;
    }

    public String getkAvailability() {
        return kAvailability;
    }

    public String getkUpdateDate() {
        return kUpdateDate;
    }

    public boolean iskCallForPrice() {
        return kCallForPrice;
    }

    public int getkGroup() {
        return kGroup;
    }

    public void setkGroup(int kGroup) {
        this.kGroup = kGroup;
    }

    public String getConsumerPrice() {
        return consumerPrice;
    }

    public List<InfoModel> getListInfo() {
        return listInfo;
    }
}
