/*
 * Orders time-span models by ascending id; Integer.compare avoids the overflow that subtracting
 * the ids could cause.
 */
package com.obvitor.storeapp.activities;

import com.obvitor.storeapp.model.TimeSpanModel;

import java.util.Comparator;

class IdComparator implements Comparator<TimeSpanModel> {

    @Override
    public int compare(TimeSpanModel model1, TimeSpanModel model2) {

        return Integer.compare(model1.getId(), model2.getId());
    }

}
