/*
 * A request body that names a product and a model together with a new count. It has setters only,
 * and the count is a double.
 */
package com.obvitor.storeapp.model;

public class UpdateCountPriceModel {
    int kalaId;
    int modelId;
    double count;

    public void setKalaId(int kalaId) {
        this.kalaId = kalaId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public void setCount(double count) {
        this.count = count;
    }
}
