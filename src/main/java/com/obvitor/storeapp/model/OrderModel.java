/*
 * Holds one order's record: amounts, shipping city, state and receiver, address, date, payment
 * method, ids, status and total. Each field has a plain getter and setter. No value is derived or
 * validated here.
 */
package com.obvitor.storeapp.model;

public class OrderModel {

    /**
     * cost and total are stored separately; nothing in this class computes one from the other.
     */
    int cost;
    int sCity;
    int sState;
    String sReceiver;
    String address;
    /**
     * The date is kept as received, a string that is never parsed, so its format is whatever the
     * source supplies.
     */
    String date;
    String paymethod;
    int ordID;
    int codeRahgiri;
    int sSalt;
    /**
     * status is a bare int. No codes for it are defined in this class.
     */
    int status;
    int total;

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public int getsCity() {
        return sCity;
    }

    public void setsCity(int sCity) {
        this.sCity = sCity;
    }

    public int getsState() {
        return sState;
    }

    public void setsState(int sState) {
        this.sState = sState;
    }

    public String getsReceiver() {
        return sReceiver;
    }

    public void setsReceiver(String sReceiver) {
        this.sReceiver = sReceiver;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getOrdID() {
        return ordID;
    }

    public void setOrdID(int ordID) {
        this.ordID = ordID;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCodeRahgiri() {
        return codeRahgiri;
    }

    public void setCodeRahgiri(int codeRahgiri) {
        this.codeRahgiri = codeRahgiri;
    }

    public int getsSalt() {
        return sSalt;
    }

    public void setsSalt(int sSalt) {
        this.sSalt = sSalt;
    }

    public String getPaymethod() {
        return paymethod;
    }

    public void setPaymethod(String paymethod) {
        this.paymethod = paymethod;
    }
}
