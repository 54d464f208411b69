/*
 * Lists the values of one technical spec filter with a check mark per value and lets the user
 * toggle them. A tap flips the row and swaps in a new SelectedFilterModel with the new flag at the
 * same index. It then moves the running selection count by one, reports the list, the group index
 * pos and the count to the hosting context through SelectedFilterFunctions, and redraws every row.
 * The hosting context must implement that interface, and the list passed in must support remove
 * and add by index.
 */
package com.obvitor.storeapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.SelectedFilterModel;
import com.obvitor.storeapp.utilities.AppController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TechncalSpecSelectedAdapter extends RecyclerView.Adapter<TechncalSpecSelectedAdapter.ViewHolder> {

    List<SelectedFilterModel> modelList = Collections.emptyList();
    Context context;
    /**
     * pos is the index of the spec group this list belongs to and is passed back unchanged.
     * numberOfSelection starts from the caller's count and changes by one on each tap.
     */
    int pos, numberOfSelection;
    ArrayList<Integer> positions = new ArrayList<>();


    public TechncalSpecSelectedAdapter(List<SelectedFilterModel> modelList, Context context, int pos,int numberOfSelection) {
        this.modelList = modelList;
        this.context = context;
        this.pos = pos;
        this.numberOfSelection=numberOfSelection;
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_technical_spec_selected, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.lbl_tech_selected_name.setText(modelList.get(position).getTitle());
        // The raw titles "True" and "False" are shown as fixed labels instead of the text itself;
        // any other title is shown as is.
        if (modelList.get(position).getTitle().equals("True")) {
            holder.lbl_tech_selected_name.setText("دارد");
        }
        if (modelList.get(position).getTitle().equals("False")) {
            holder.lbl_tech_selected_name.setText("ندارد");
        }

        // The check mark follows the model flag, so each rebind after notifyDataSetChanged redraws
        // every row from modelList.
        if (modelList.get(position).isSelected()) {
            holder.img_check_box.setVisibility(View.VISIBLE);
        } else {
            holder.img_check_box.setVisibility(View.INVISIBLE);
        }

        holder.lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cast throws ClassCastException if the context does not implement
                // SelectedFilterFunctions.
                SelectedFilterFunctions listener = (SelectedFilterFunctions) context;

                // The toggle reads the check mark's visibility rather than the model flag. The two
                // agree because each bind sets the visibility from isSelected.
                if (holder.img_check_box.getVisibility() == View.VISIBLE) {
                    holder.img_check_box.setVisibility(View.INVISIBLE);
                    // Only title and kId are copied into the replacement model. Removing and then
                    // adding at the same index keeps the row order. For example, with
                    // numberOfSelection at 2, unchecking a row reports 1 and checking one reports
                    // 3.
                    SelectedFilterModel model = new SelectedFilterModel();
                    model.setTitle(modelList.get(position).getTitle());
                    model.setkId(modelList.get(position).getkId());
                    model.setSelected(false);
                    modelList.remove(position);
                    modelList.add(position, model);
                    numberOfSelection--;
                    listener.onListUpdate(modelList,pos,numberOfSelection);
                    notifyDataSetChanged();

                } else if (holder.img_check_box.getVisibility() == View.INVISIBLE) {

                    SelectedFilterModel model = new SelectedFilterModel();
                    model.setTitle(modelList.get(position).getTitle());
                    model.setkId(modelList.get(position).getkId());
                    model.setSelected(true);
                    modelList.remove(position);
                    modelList.add(position, model);
                    numberOfSelection++;
                    listener.onListUpdate(modelList,pos,numberOfSelection);
                    notifyDataSetChanged();
                }

            }
        });

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    public interface SelectedFilterFunctions {

        void onListUpdate(List<SelectedFilterModel> modelList,int pos, int numOfSelection);

        void onIncreaseOrDecrease(int state);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout lin_back;
        TextView lbl_tech_selected_name;
        FrameLayout fml_check_box;
        ImageView img_check_box;

        ViewHolder(View itemView) {
            super(itemView);
            lin_back = (RelativeLayout) itemView.findViewById(R.id.lin_back);
            lbl_tech_selected_name = (TextView) itemView.findViewById(R.id.lbl_tech_selected_name);
            fml_check_box = (FrameLayout) itemView.findViewById(R.id.fml_check_box);
            img_check_box = (ImageView) itemView.findViewById(R.id.img_check_box);
            lbl_tech_selected_name.setTypeface(AppController.Fontiran);

        }
    }
}
