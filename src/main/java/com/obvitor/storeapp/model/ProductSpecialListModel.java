/*
 * Adds a special offer's end, held both as a date string and as a millisecond value kept as text,
 * plus the offer's title, to a product listing.
 */
package com.obvitor.storeapp.model;

public class ProductSpecialListModel extends ProductListModel {

    String endDate;
    String endDateMS;

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    String offerTitle;

    public String getOfferTitle() {
        return offerTitle;
    }

    public void setOfferTitle(String offerTitle) {
        this.offerTitle = offerTitle;
    }

    public String getEndDateMS() {
        return endDateMS;
    }

    public void setEndDateMS(String endDateMS) {
        this.endDateMS = endDateMS;
    }
}
