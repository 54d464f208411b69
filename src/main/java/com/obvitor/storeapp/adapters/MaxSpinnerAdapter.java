/*
 * Backs a spinner of strings in which the rows between the first and disable_position are greyed
 * and cannot be picked. The closed view and the drop-down rows both use the Fontiran typeface at
 * size 18. getDropDownView colours each row by asking isEnabled.
 */
package com.obvitor.storeapp.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obvitor.storeapp.R;
import com.obvitor.storeapp.utilities.AppController;

import java.util.List;

public class MaxSpinnerAdapter extends ArrayAdapter<String> {

    /**
     * With a value of 3, rows 1 and 2 are disabled and rows 0 and 3 onward are enabled. A value of
     * 0 or 1 enables every row.
     */
    int disable_position;
    Context context;

    public MaxSpinnerAdapter(Context context, int textViewResourceId, List<String> objects,
                                int disable_position) {
        super(context, textViewResourceId, objects);
        this.disable_position = disable_position;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds only when the layout passed to the constructor is a bare TextView.
        TextView v = (TextView) super.getView(position, convertView, parent);
        v.setTypeface(AppController.Fontiran);
        v.setTextSize(18);
        return v;
    }


    //  Positions below disable_position are disabled, except the first one.
    @Override
    public boolean isEnabled(int position) {
        if (position >= disable_position ||position==0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        // a new row each time: a reused one would keep a disabled row's colours
        TextView tv = (TextView) super.getDropDownView(position, null,
                parent);
        tv.setTypeface(AppController.Fontiran);
        tv.setTextSize(18);
        if (!isEnabled(position)) {
            tv.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
            // Enabled rows keep the default look of the row layout.
            tv.setTextColor(context.getResources().getColor(R.color.white));
        }
        return tv;
    }
}
