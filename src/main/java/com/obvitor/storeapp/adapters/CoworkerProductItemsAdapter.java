/*
 * Shows the products of one group as rows, each with a title and either a price or an out-of-stock
 * label, and sends every tap to the product list of the group the adapter was built with. The
 * list, context and group come in through the constructor and are kept as given.
 * GridGroupWithProductAdapter builds one of these for a group once that group's products have
 * downloaded. Rows are bound straight from the list by position, so the list must not change size
 * without a notify call.
 */
package com.obvitor.storeapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.obvitor.storeapp.R;
import com.obvitor.storeapp.activities.AhanyabProductListActivity;
import com.obvitor.storeapp.activities.ProductActivity;
import com.obvitor.storeapp.model.GroupModel;
import com.obvitor.storeapp.model.ProductListModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;

import java.util.Collections;
import java.util.List;

public class CoworkerProductItemsAdapter extends RecyclerView.Adapter<CoworkerProductItemsAdapter.ViewHolder> {


    /**
     * The constructor replaces this empty list, so a null argument makes getItemCount throw.
     */
    List<ProductListModel> modelList = Collections.emptyList();
    Context context;
    /**
     * Every row links to this group; its title, count, link and id become the extras of the list
     * screen.
     */
    GroupModel groupModel;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cv_coworker_product_item;
        TextView lbl_coworker_product_title, lbl_coworker_product_price;
        RelativeLayout rltItemBack;


        ViewHolder(View v) {
            super(v);

            cv_coworker_product_item = (CardView) v.findViewById(R.id.cv_coworker_product_item);
            rltItemBack = (RelativeLayout) v.findViewById(R.id.rltItemBack);
            lbl_coworker_product_title = (TextView) v.findViewById(R.id.lbl_coworker_product_title);
            lbl_coworker_product_price = (TextView) v.findViewById(R.id.lbl_coworker_product_price);

            // Fonts are read from static fields on AppController each time a holder is created.
            lbl_coworker_product_price.setTypeface(AppController.Fontiran);
            lbl_coworker_product_title.setTypeface(AppController.BoldFontiran);
        }
    }


    public CoworkerProductItemsAdapter(List<ProductListModel> modelList, Context context, GroupModel groupModel) {
        this.modelList = modelList;
        this.context = context;
        this.groupModel = groupModel;
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    @Override
    public CoworkerProductItemsAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_coworker_items, viewGroup, false);

        return new CoworkerProductItemsAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CoworkerProductItemsAdapter.ViewHolder viewHolder, final int i) {
        viewHolder.lbl_coworker_product_title.setText(modelList.get(i).getTitle());

        // Availability 0 shows the price, turned into a string for formatPrice, with the rial
        // label appended. Availability 1 shows a fixed Persian out-of-stock label. Any other value
        // leaves the label as it was, which on a recycled holder is the previous row's text.
        if (modelList.get(i).getAvailability() == 0) {
            viewHolder.lbl_coworker_product_price.setText(Constants.formatPrice(modelList.get(i).getPrice() + "") + context.getResources().getString(R.string.rial));

        } else if (modelList.get(i).getAvailability() == 1)
            viewHolder.lbl_coworker_product_price.setText("ناموجود");

        // The listener ignores the position i. Every row opens the same list, built from
        // groupModel with list type 0, whichever product was tapped.
        viewHolder.rltItemBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAhanyabProductListActivity(0, groupModel.getTitle(), groupModel.getKalaCount(), groupModel.getLink(), groupModel.getId());
            }
        });

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Starts ProductActivity for one product, passing its id, title, header image, special-offer
     * flag and link as extras under the keys from Constants.
     */
    private void openProductActivity(int id, String title, String thumb, String link, boolean offer) {
        Intent intent = new Intent(context, ProductActivity.class);
        intent.putExtra(Constants.PRODUCT_ID, id);
        intent.putExtra(Constants.TITLE, title);
        intent.putExtra(Constants.HEADER_IMAGE, thumb);
        intent.putExtra(Constants.IS_SPECIAL_OFFER, offer);
        intent.putExtra(Constants.LINK, link);
        context.startActivity(intent);
    }

    /**
     * Starts AhanyabProductListActivity with the list type, title, maximum count, link and group
     * id as extras under the keys from the app's utilities Constants.
     */
    private void openAhanyabProductListActivity(int listType, String title, int number, String link, int groupId) {
        Intent intent = new Intent(context, AhanyabProductListActivity.class);
        intent.putExtra(Constants.LIST_TYPE, listType);
        intent.putExtra(Constants.TITLE, title);
        intent.putExtra(Constants.MAX_NUMBER, number);
        intent.putExtra(Constants.LINK, link);
        intent.putExtra(Constants.GROUP_ID, groupId);
        context.startActivity(intent);
    }


}
