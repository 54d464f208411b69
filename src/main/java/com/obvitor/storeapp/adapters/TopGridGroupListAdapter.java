/*
 * Binds group records to card cells in a grid. Each cell shows the group's image and title,
 * colored from AppController.settingModel. A tap on a group with subgroups reopens MainActivity
 * one level down. A tap on any other group opens one of two product list screens, chosen by
 * utils.Constants.PRODUCT_LIST_TYPE. Both paths read the tapped row from modelList at the position
 * captured when the cell was bound, and start the next screen from the constructor's context,
 * which also supplies resources and the Glide image load.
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.activities.AhanyabProductListActivity;
import com.obvitor.storeapp.activities.MainActivity;
import com.obvitor.storeapp.activities.ProductListActivity;
import com.obvitor.storeapp.model.GroupModel;
import com.obvitor.storeapp.utilities.AppController;

import java.util.Collections;
import java.util.List;

import utils.Constants;

public class TopGridGroupListAdapter extends RecyclerView.Adapter<TopGridGroupListAdapter.ViewHolder> {

    /**
     * Holds the caller's list by reference, not a copy. The constructor may replace the empty
     * default with null, and getItemCount then reports zero rows.
     */
    List<GroupModel> modelList = Collections.emptyList();
    Context context;

    public TopGridGroupListAdapter(List<GroupModel> modelList, Context context) {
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
        // attachToRoot is false so RecyclerView adds the cell itself while the inflated layout
        // still gets the parent's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_allgroups_top_grid_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // A setting longer than three characters, such as "#3F51B5" (7), is handed to
        // Color.parseColor and must be a color it accepts, or binding throws. Shorter values fall
        // back to the app's color resource.
        if(AppController.settingModel.getHcolor().length()>3){
            holder.groupCV.setCardBackgroundColor(Color.parseColor(AppController.settingModel.getHcolor().trim()));
            holder.groupCV.setCardBackgroundColor(Color.parseColor("#ababab"));
        }else {
            holder.groupCV.setCardBackgroundColor(context.getResources().getColor(R.color.topHorizontalList));
        }

        // Same length rule for the title text color, read from color2.
        if(AppController.settingModel.getColor2().length()>3){
            holder.lbl_group_name.setTextColor(Color.parseColor(AppController.settingModel.getColor2()));
        }else {
            holder.lbl_group_name.setTextColor(context.getResources().getColor(R.color.topHorizontalListText));
        }

        String imgUrl = modelList.get(position).GroupImage();

        // Relative image paths are resolved against the web server
        try {
            // A path such as "/img/a.jpg" that lacks WEB_SERVER gets it prepended. A null URL
            // throws inside contains, the catch swallows it, and imgUrl stays null.
            if (!imgUrl.contains(utils.Constants.WEB_SERVER)) {
                imgUrl = utils.Constants.WEB_SERVER + imgUrl;
            }
        } catch (Exception er) {

        }

        // Glide fetches the image asynchronously into group_image, so the cell shows before the
        // picture arrives.
        Glide.with(context).load(imgUrl).into(holder.group_image);

        holder.lbl_group_name.setText(modelList.get(position).getTitle());

        // The listener is set again on every bind, so it always refers to the position of the
        // current binding rather than a recycled one.
        holder.groupCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A group whose id has subgroups opens MainActivity with that id as PARENT_ID plus
                // its title. Otherwise the group is a leaf and opens a product list.
                if (GroupModel.groupHasSubgroup(modelList.get(position).getId())) {

                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra(com.obvitor.storeapp.utilities.Constants.PARENT_ID, modelList.get(position).getId());
                    intent.putExtra(com.obvitor.storeapp.utilities.Constants.TITLE, modelList.get(position).getTitle());
                    context.startActivity(intent);

                } else {
                    // Only values 2 and 1 navigate. With any other PRODUCT_LIST_TYPE, a tap on a
                    // leaf group does nothing. Both calls pass list type 0, the group id, title,
                    // item count and link.
                    if (Constants.PRODUCT_LIST_TYPE == 2)
                        openProductListActivity(0, modelList.get(position).getId(), modelList.get(position).getTitle(), modelList.get(position).getKalaCount(), modelList.get(position).getLink());
                    else if (Constants.PRODUCT_LIST_TYPE == 1)
                        openAhanyabProductListActivity(0, modelList.get(position).getId(), modelList.get(position).getTitle(), modelList.get(position).getKalaCount(), modelList.get(position).getLink());
                }

            }
        });

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Looks up the cell's views once per inflated layout so that binding does not repeat
     * findViewById. The font is applied here because it is the same for every row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView groupCV;
        TextView lbl_group_name;
        ImageView group_image;
        LinearLayout lin_grid_group;

        ViewHolder(View itemView) {
            super(itemView);
            groupCV = (CardView) itemView.findViewById(R.id.groupCV);
            lbl_group_name = (TextView) itemView.findViewById(R.id.lbl_group_name);
            group_image = (ImageView) itemView.findViewById(R.id.group_image);

            lbl_group_name.setTypeface(AppController.LightFontiran);
        }
    }

    /**
     * Packs the list type, group id, title, item count (as MAX_NUMBER) and link into extras, then
     * starts ProductListActivity from the adapter's context.
     */
    private void openProductListActivity(int listType, int parentGroupId, String groupTitle, int kalaCount, String listLink) {

        Intent productListIntent = new Intent(context, ProductListActivity.class);
        productListIntent.putExtra(com.obvitor.storeapp.utilities.Constants.LIST_TYPE, listType);
        productListIntent.putExtra(com.obvitor.storeapp.utilities.Constants.GROUP_ID, parentGroupId);
        productListIntent.putExtra(com.obvitor.storeapp.utilities.Constants.TITLE, groupTitle);
        productListIntent.putExtra(com.obvitor.storeapp.utilities.Constants.MAX_NUMBER, kalaCount);
        productListIntent.putExtra(com.obvitor.storeapp.utilities.Constants.LINK, listLink);
        context.startActivity(productListIntent);
    }

    /**
     * Same extras as openProductListActivity, sent to AhanyabProductListActivity instead.
     */
    private void openAhanyabProductListActivity(int listType, int parentGroupId, String groupTitle, int kalaCount, String listLink) {
        Intent productListIntent = new Intent(context, AhanyabProductListActivity.class);
        productListIntent.putExtra(com.obvitor.storeapp.utilities.Constants.LIST_TYPE, listType);
        productListIntent.putExtra(com.obvitor.storeapp.utilities.Constants.GROUP_ID, parentGroupId);
        productListIntent.putExtra(com.obvitor.storeapp.utilities.Constants.TITLE, groupTitle);
        productListIntent.putExtra(com.obvitor.storeapp.utilities.Constants.MAX_NUMBER, kalaCount);
        productListIntent.putExtra(com.obvitor.storeapp.utilities.Constants.LINK, listLink);
        context.startActivity(productListIntent);
    }

}
