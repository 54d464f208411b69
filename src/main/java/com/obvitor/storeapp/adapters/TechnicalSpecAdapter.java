/*
 * Shows the list of technical spec groups, with one highlighted row and a badge in each row
 * counting the values chosen in that group. The highlighted index lives in selectedPosition. A tap
 * moves it, tells the hosting context through ShowSelectedFilter.onSelect with the tapped index,
 * and rebinds all rows so the old highlight is cleared. The hosting context must implement that
 * interface.
 */
package com.obvitor.storeapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.TechnicalSpecMadel;
import com.obvitor.storeapp.utilities.AppController;

import java.util.Collections;
import java.util.List;

public class TechnicalSpecAdapter extends RecyclerView.Adapter<TechnicalSpecAdapter.ViewHolder> {

    List<TechnicalSpecMadel> modelList = Collections.emptyList();
    Context context;
    /**
     * Index of the highlighted row; it starts at the first group.
     */
    int selectedPosition = 0;

    public TechnicalSpecAdapter(List<TechnicalSpecMadel> modelList, Context context) {
        this.modelList = modelList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_technical_spec, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.lbl_tech_name.setText(modelList.get(position).getGiName());
        // The badge text is always set, but the badge is hidden when the count is zero or below. A
        // group with 3 chosen values shows "3", and one with 0 shows no badge.
        holder.lbl_number.setText("" + modelList.get(position).getNumberOfSelection());

        if (modelList.get(position).getNumberOfSelection() <= 0) {
            holder.fml_number.setVisibility(View.GONE);
        } else {
            holder.fml_number.setVisibility(View.VISIBLE);
        }
        // The selected row gets a white background with black text, and every other row dark grey
        // with white text; the badge text is white in both cases.
        if (selectedPosition == position) {
            holder.lin_back.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.lbl_tech_name.setTextColor(context.getResources().getColor(R.color.black));
            holder.lbl_number.setTextColor(context.getResources().getColor(R.color.white));

        } else {
            holder.lin_back.setBackgroundColor(context.getResources().getColor(R.color.dark_grey3));
            holder.lbl_tech_name.setTextColor(context.getResources().getColor(R.color.white));
            holder.lbl_number.setTextColor(context.getResources().getColor(R.color.white));
        }

        holder.lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before calling the host, so getSelectedPosition already returns the tapped
                // index inside onSelect.
                selectedPosition = position;

                ShowSelectedFilter listener = (ShowSelectedFilter) context;
                listener.onSelect(position);
                // A full refresh is needed because the previously highlighted row must also be
                // redrawn.
                notifyDataSetChanged();

            }
        });

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    public interface ShowSelectedFilter {
        void onSelect(int pos);

        void onDeSelect(int pos);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Does not refresh the list; callers must call notifyDataSetChanged for the new highlight to
     * appear.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout lin_back;
        TextView lbl_tech_name;
        FrameLayout fml_number;
        TextView lbl_number;

        ViewHolder(View itemView) {
            super(itemView);
            lin_back = (LinearLayout) itemView.findViewById(R.id.lin_back);
            lbl_tech_name = (TextView) itemView.findViewById(R.id.lbl_tech_name);
            fml_number = (FrameLayout) itemView.findViewById(R.id.fml_number);
            lbl_number = (TextView) itemView.findViewById(R.id.lbl_number);
            lbl_tech_name.setTypeface(AppController.Fontiran);
            lbl_number.setTypeface(AppController.Fontiran);

        }
    }
}
