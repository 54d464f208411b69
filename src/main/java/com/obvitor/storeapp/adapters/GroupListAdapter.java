/*
 * Shows group cards, each with an image loaded by Picasso and a title, and hands taps back to the
 * screen that created the adapter. onBindViewHolder tags each card with its position and registers
 * the context itself as the click listener. That screen reads the tag to find the tapped group in
 * its own list.
 */
package com.obvitor.storeapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.GroupModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cv2;
        RelativeLayout rlt_group_item;
        ImageView image2;
        TextView title2;

        ViewHolder(View v) {
            super(v);
            cv2 = (CardView) v.findViewById(R.id.cv2);
            rlt_group_item = (RelativeLayout) v.findViewById(R.id.rlt_group_item);
            image2 = (ImageView) v.findViewById(R.id.image2);
            title2 = (TextView) v.findViewById(R.id.title2);
        }
    }


    ArrayList<GroupModel> modelList = new ArrayList<>();
    Context context;


    /**
     * The context must implement View.OnClickListener, or the cast in onBindViewHolder throws a
     * ClassCastException on the first bind.
     */
    public  GroupListAdapter (Context context, ArrayList<GroupModel> modelList) {
        this.modelList = modelList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_group_vertical, viewGroup, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        viewHolder.rlt_group_item.setBackgroundColor(context.getResources().getColor(R.color.gray_light_2));

        // The same drawable shows while the image loads and when the load fails.
        Picasso.with(context).load(modelList.get(i).getImage()).placeholder(R.drawable.ic_no_image).error(R.drawable.ic_no_image).into(viewHolder.image2);

        viewHolder.title2.setText(modelList.get(i).getTitle());
        // The tag holds the position as an Integer and is the only link from a click back to its
        // row.
        viewHolder.cv2.setTag(i);
        viewHolder.cv2.setOnClickListener((View.OnClickListener)context);

    }


}
