/*
 * A node in a flat list of specification rows, linked to its parent through parentId.
 */
package com.obvitor.storeapp.model;

import java.util.ArrayList;
import java.util.List;

public class TechSpecModel {
    String id;
    String parentId;
    String property;
    String propertyType;
    String value;

    /**
     * Returns, in list order, the rows whose parentId equals the given one, as a new list. A null
     * list or null parentId gives an empty list, and rows with a null parentId never match. For
     * example, a parentId of "5" collects every row whose parentId is "5".
     */
    public static List<TechSpecModel> getSubItems(List<TechSpecModel> list, String parentId) {
        List<TechSpecModel> subItems = new ArrayList<>();
        if (list != null)
            for (TechSpecModel m : list) {
                if (parentId != null && parentId.equals(m.parentId))
                    subItems.add(m);
            }
        return subItems;
    }

    public String getId() {
        return id;
    }

    public String getProperty() {
        return property;
    }

    public String getPropertyType() {
        return propertyType;
    }

    public String getValue() {
        return value;
    }
}
