/*
 * A payment entry with an id, an amount and a description. The amount and description have setters
 * but no getters, and only the id can be read back.
 */
package com.obvitor.storeapp.model;

public class CustomPaymentModel {
    int id;
    int amount;
    String description;

    public CustomPaymentModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
