/*
 * Shows product groups as a grid of cards, each with an image, a title and colors read from
 * AppController.settingModel, and turns a tap into navigation. onBindViewHolder styles the card,
 * builds the image URL and attaches a click listener. The listener asks
 * GroupModel.groupHasSubgroup which way to go: a group with children reopens MainActivity for that
 * parent, and any other group goes through openProductListActivity to ProductListActivity.
 */
package com.obvitor.storeapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.activities.MainActivity;
import com.obvitor.storeapp.activities.ProductListActivity;
import com.obvitor.storeapp.model.GroupModel;
import com.obvitor.storeapp.utilities.AppController;

import java.util.Collections;
import java.util.List;

import utils.Constants;

import static com.obvitor.storeapp.utilities.Constants.GROUP_ID;
import static com.obvitor.storeapp.utilities.Constants.LINK;
import static com.obvitor.storeapp.utilities.Constants.LIST_TYPE;
import static com.obvitor.storeapp.utilities.Constants.MAX_NUMBER;
import static com.obvitor.storeapp.utilities.Constants.PARENT_ID;
import static com.obvitor.storeapp.utilities.Constants.TITLE;

public class SuperMarketGridGroupListAdapter extends RecyclerView.Adapter<SuperMarketGridGroupListAdapter.ViewHolder> {

    /**
     * Replaced by the constructor argument; getItemCount treats a null list as zero rows.
     */
    List<GroupModel> modelList = Collections.emptyList();
    Context context;

    public SuperMarketGridGroupListAdapter(List<GroupModel> modelList, Context context) {
        this.modelList = modelList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (modelList != null) {
            return modelList.size();
        }else
            return 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_allgroups_top_grid_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // A settings color is used only when it is longer than three characters, and shorter or
        // empty values fall back to the resource color. Color.parseColor throws
        // IllegalArgumentException for text it cannot parse, so any longer value must be a valid
        // color string such as "#FF5722".
        if (AppController.settingModel.getHcolor().length() > 3) {
            holder.groupCV.setCardBackgroundColor(Color.parseColor(AppController.settingModel.getHcolor()));
        } else {
            holder.groupCV.setCardBackgroundColor(context.getResources().getColor(R.color.topHorizontalList));
        }

        if (AppController.settingModel.getColor2().length() > 3) {
            holder.lbl_group_name.setTextColor(Color.parseColor(AppController.settingModel.getColor2()));
        } else {
            holder.lbl_group_name.setTextColor(context.getResources().getColor(R.color.topHorizontalListText));
        }
        // Relative paths get the server prefix from utils.Constants, a different class from the
        // statically imported Constants. A path "img/g1.png" becomes WEB_SERVER + "img/g1.png",
        // while a path already containing the server is kept.
        String pic= modelList.get(position).GroupImage();
        // If the path is null, contains throws and the empty catch leaves pic unchanged, so
        // binding still goes on to Glide and the title.
        try {
            if (!pic.contains(Constants.WEB_SERVER)) {
                pic=Constants.WEB_SERVER+pic;
            }
        }catch (Exception e){}
        Glide.with(context).load(pic).into(holder.group_image);
        holder.lbl_group_name.setText(modelList.get(position).getTitle());
        // The listener keeps the position of this bind and reads modelList again when tapped, not
        // a model copied at bind time.
        holder.groupCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A group with children reopens MainActivity with PARENT_ID and TITLE, so that
                // screen shows its subgroups.
                if (GroupModel.groupHasSubgroup(modelList.get(position).getId())) {
                    Intent i = new Intent(context, MainActivity.class);
                    i.putExtra(PARENT_ID, modelList.get(position).getId());
                    i.putExtra(TITLE, modelList.get(position).getTitle());
                    context.startActivity(i);
                } else {
                    openProductListActivity(0, modelList.get(position).getId(), modelList.get(position).getTitle(), modelList.get(position).getKalaCount(), modelList.get(position).getLink());
                }
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * List type 0 is the only value callers here pass, and getKalaCount arrives as maxnumber.
     * Every argument goes under the shared Constants keys, and the quick cart setting is added as
     * "is_super_market", so ProductListActivity gets everything in one intent.
     */
    private void openProductListActivity(int type, int groupId, String title, int maxnumber, String link) {
        Intent i = new Intent(context, ProductListActivity.class);
        i.putExtra(LIST_TYPE, type);
        i.putExtra(GROUP_ID, groupId);
        i.putExtra(TITLE, title);
        i.putExtra(MAX_NUMBER, maxnumber);
        i.putExtra(LINK, link);
        boolean isSuperMarket = AppController.settingModel.getAddToQuickCart();
        i.putExtra("is_super_market", isSuperMarket);
        context.startActivity(i);
    }



    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView groupCV;
        LinearLayout lin_grid_group;
        TextView lbl_group_name;
        ImageView group_image;

        ViewHolder(View itemView) {
            super(itemView);
            groupCV = (CardView) itemView.findViewById(R.id.groupCV);
            lbl_group_name = (TextView) itemView.findViewById(R.id.lbl_group_name);
            group_image = (ImageView) itemView.findViewById(R.id.group_image);
            lbl_group_name.setTypeface(AppController.themeBold);
            lin_grid_group = (LinearLayout) itemView.findViewById(R.id.lin_grid_group);
        }
    }
}
