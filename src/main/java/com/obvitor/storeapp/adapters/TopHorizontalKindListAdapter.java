/*
 * Shows kind records as bordered cards that the user can toggle on and off, with any number
 * selected at once. A tap flips the tapped record's selected flag in the shared list. It then
 * rebinds every row so each border matches its flag, and hands the whole list to the hosting
 * context through SelectKindFromList. The constructor's context must implement that interface.
 */
package com.obvitor.storeapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.KindModel;
import com.obvitor.storeapp.utilities.AppController;

import java.util.Collections;
import java.util.List;

public class TopHorizontalKindListAdapter extends RecyclerView.Adapter<TopHorizontalKindListAdapter.ViewHolder> {

    /**
     * Held by reference, so setSelected changes are visible in the caller's list too. A null list
     * gives zero rows.
     */
    List<KindModel> modelList = Collections.emptyList();
    Context context;

    public TopHorizontalKindListAdapter(List<KindModel> modelList, Context context) {
        this.modelList = modelList;
        this.context = context;
    }

    @Override
    public int getItemCount() {

        if(modelList!=null){
            return modelList.size();
        }else {
            return 0;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kinds_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.lbl_kind_name.setText(modelList.get(position).getkTitle());

        // The border is set on every bind, dark when selected and light otherwise, because a
        // recycled card keeps the previous row's background.
        if(modelList.get(position).isSelected()){
            holder.kindCV.setBackground(context.getResources().getDrawable(R.drawable.dark_gray_border));
        }else {
            holder.kindCV.setBackground(context.getResources().getDrawable(R.drawable.light_gray_border));
        }

        // Toggle selection and report the updated list to the hosting context
        holder.kindCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling never clears other rows, so several kinds can be selected together.
                // notifyDataSetChanged repaints all borders before the callback runs. The cast
                // throws ClassCastException if the context does not implement SelectKindFromList.
                if(!modelList.get(position).isSelected()) {
                    modelList.get(position).setSelected(true);
                    notifyDataSetChanged();   ((SelectKindFromList)(context)).onSelectKind(modelList);
                }else {
                    modelList.get(position).setSelected(false);
                    notifyDataSetChanged();   ((SelectKindFromList)(context)).onSelectKind(modelList);
                }

            }
        });

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView kindCV;
        TextView lbl_kind_name;
        RelativeLayout rlt_kind_item;

        ViewHolder(View itemView) {
            super(itemView);

            rlt_kind_item = (RelativeLayout) itemView.findViewById(R.id.rlt_kind_item);
            kindCV = (CardView) itemView.findViewById(R.id.kindCV);
            lbl_kind_name = (TextView) itemView.findViewById(R.id.lbl_kind_name);

            lbl_kind_name.setTypeface(AppController.LightFontiran);
        }
    }

    /**
     * Receives the full list, selected and unselected records alike, so the receiver must filter
     * by isSelected itself.
     */
    public interface SelectKindFromList {
        void onSelectKind(List<KindModel> SelectedModelList);
    }

}
