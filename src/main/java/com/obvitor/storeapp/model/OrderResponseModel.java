/*
 * Holds two strings: a payment URL and a tracking code, each with a getter and setter.
 */
package com.obvitor.storeapp.model;

public class OrderResponseModel {
    String paymentUrl;
    String trackingCode;

    public String getPaymentUrl() {
        return paymentUrl;
    }

    public void setPaymentUrl(String paymentUrl) {
        this.paymentUrl = paymentUrl;
    }

    public String getTrackingCode() {
        return trackingCode;
    }

    public void setTrackingCode(String trackingCode) {
        this.trackingCode = trackingCode;
    }
}
