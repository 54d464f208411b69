package com.obvitor.storeapp.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obvitor.storeapp.model.CityModel;
import com.obvitor.storeapp.utilities.AppController;

import java.util.ArrayList;

/**
 * Spinner adapter that shows each CityModel by its name in the app font. The textViewResourceId
 * layout must have a TextView as its root, because the views from super are cast to TextView.
 */
public class CitySpinAdapter extends ArrayAdapter<CityModel> {


    ArrayList<CityModel> items = new ArrayList<>();
    private Context context;

    public CitySpinAdapter(Context context, int textViewResourceId, ArrayList<CityModel> items) {
        super(context, textViewResourceId, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count comes from the same list that was handed to super, so positions line up with
        // super's views.
        return items.size();
    }

    @Override
    public CityModel getItem(int i) {
        return items.get(i);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cast the spinner collapsed item (non-popup item) as a text view
        TextView tv = (TextView) super.getView(position, convertView, parent);
        // Set the items text for spinner item
        tv.setText(items.get(position).getName());
        // Set the text font family.
        tv.setTypeface(AppController.Fontiran);
        // Set the text size
        tv.setTextSize(18);

        // Return the modified view
        return tv;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Get the item view of the drop down (popup)
        TextView tv = (TextView) super.getDropDownView(position, convertView, parent);
        // Set the item text
        tv.setText(items.get(position).getName());
        // Font
        tv.setTypeface(AppController.Fontiran);
        // Change the item text size
        tv.setTextSize(18);

        // Return the modified view
        return tv;

    }
}
