/*
 * Orders time spans by ascending start value; Integer.compare avoids the overflow a subtraction
 * could cause, and equal starts compare as 0.
 */
package com.obvitor.storeapp.activities;

import com.obvitor.storeapp.model.TimeSpanModel;

import java.util.Comparator;

/**
 * Day comparator for sorting time spans
 */
class DayComparator implements Comparator<TimeSpanModel>{

    @Override
    public int compare(TimeSpanModel lhs, TimeSpanModel rhs) {
        return Integer.compare(lhs.getFrom(), rhs.getFrom());
    }
}
