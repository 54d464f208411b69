/*
 * Supplies spinner rows for color choices. Each row shows the color name and an image tinted to
 * that color through a color-matrix filter, or hides the image when the color code is too short.
 */
package com.obvitor.storeapp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.ColorModel;

import java.util.List;

public class ColorSpinnerAdapter extends BaseAdapter {

    private Context context;
    private List<ColorModel> modelList;

    public ColorSpinnerAdapter(Context context, List<ColorModel> modelList) {
        this.context = context;
        this.modelList = modelList;
    }

    @Override
    public int getCount() {
        return modelList.size();
    }

    @Override
    public Object getItem(int i) {
        return modelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The item id is the model's color id, not the row position.
        return modelList.get(i).getColorId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewgroup) {
        // A new row is inflated on every call; convertView is not reused.
        View row = LayoutInflater.from(context).inflate(R.layout.row_color_spinner, viewgroup, false);
        // Only codes longer than six characters, such as "#RRGGBB", are parsed; shorter codes hide
        // the image, and a parse failure leaves it untinted.
        if (modelList.get(position).getColorCode().length() > 6) {
            try {
                int color = Color.parseColor(modelList.get(position).getColorCode());
                // Channels are taken out by division instead of shifting; for a channel value of
                // 0x80, 0x800000 / 0xFFFF and 0x8000 / 0xFF both round down to 128.
                int r = (color & 0xFF0000) / 0xFFFF;
                int g = (color & 0xFF00) / 0xFF;
                int b = color & 0xFF;

                // A 4×5 row-major matrix: the first three rows drop the source color and use r, g
                // and b as constant offsets, and the last row copies alpha, so every pixel becomes
                // the flat color while keeping its transparency.
                float[] matrix = {0, 0, 0, 0, r, 0, 0, 0, 0,
                        g, 0, 0, 0, 0, b, 0, 0, 0, 1, 0};

                // mutate() gives this drawable its own state, so the filter does not tint other
                // drawables loaded from the same resource.
                ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
                ((ImageView) row.findViewById(R.id.image)).getDrawable().mutate().setColorFilter(colorFilter);
            } catch (Exception e) {
            }
        } else {
            row.findViewById(R.id.image).setVisibility(View.INVISIBLE);
        }
        ((TextView) row.findViewById(R.id.title)).setText(modelList.get(position).getColorName());

        return row;
    }
}
