/*
 * A pair of integers, credit and debt, that can be read but has no setters.
 */
package com.obvitor.storeapp.model;

public class CreditModel {
    int credit;
    int debt;

    public int getCredit() {
        return credit;
    }

    public int getDebt() {
        return debt;
    }
}
