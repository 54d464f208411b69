/*
 * Feeds a list of strings to a spinner through ArrayAdapter and restyles each row after the base
 * class creates or recycles it.
 */
package com.obvitor.storeapp.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obvitor.storeapp.utilities.AppController;

import java.util.List;

// Applies the app font and text size to spinner items
public class SpinnerAdapter extends ArrayAdapter<String> {

    public SpinnerAdapter(Context context, int resource, List<String> list ) {
        super(context, resource, list);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        // The row from the base adapter is cast to TextView, so the resource layout must be a
        // single TextView. The size of 18 is in scaled pixels.
        View view = super.getView(position, convertView, parent);
        TextView textView = (TextView) view;
        textView.setTypeface(AppController.Fontiran);
        textView.setTextSize(18);
        return view;
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Dropdown rows get the same font and size as the closed spinner.
        View view = super.getDropDownView(position, convertView, parent);
        TextView textView = (TextView) view;
        textView.setTypeface(AppController.Fontiran);
        textView.setTextSize(18);
        return view;
    }
}
