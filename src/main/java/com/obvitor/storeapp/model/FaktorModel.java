/*
 * Holds six int amounts of an invoice, each with a plain getter and setter. No amount is derived
 * from the others here, so the caller must compute and set every total. All values are limited to
 * the int range.
 */
package com.obvitor.storeapp.model;

public class FaktorModel {

      /**
       * The fields are package-private, so other classes in this package can also write them
       * directly, bypassing the setters.
       */
      int sumBasket;
      int totalPrice;
      int totalDiscount;
      int karmozdePrdakht;
      int packagePrice;
      int ersalPrice;

    public int getErsalPrice() {
        return ersalPrice;
    }

    public void setErsalPrice(int ersalPrice) {
        this.ersalPrice = ersalPrice;
    }

    public int getSumBasket() {
        return sumBasket;
    }

    public void setSumBasket(int sumBasket) {
        this.sumBasket = sumBasket;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getTotalDiscount() {
        return totalDiscount;
    }

    public void setTotalDiscount(int totalDiscount) {
        this.totalDiscount = totalDiscount;
    }

    public int getKarmozdePrdakht() {
        return karmozdePrdakht;
    }

    public void setKarmozdePrdakht(int karmozdePrdakht) {
        this.karmozdePrdakht = karmozdePrdakht;
    }

    public int getPackagePrice() {
        return packagePrice;
    }

    public void setPackagePrice(int packagePrice) {
        this.packagePrice = packagePrice;
    }
}
