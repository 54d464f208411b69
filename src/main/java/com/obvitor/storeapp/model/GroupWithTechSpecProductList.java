/*
 * A named group of products, each carrying its technical specifications; both fields can only be
 * read.
 */
package com.obvitor.storeapp.model;

import java.util.List;

public class GroupWithTechSpecProductList {
    String gName;
    List<ProductListWithTechSpecModel> listKala;

    public String getgName() {
        return gName;
    }

    public List<ProductListWithTechSpecModel> getListKala() {
        return listKala;
    }
}
