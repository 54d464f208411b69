/*
 * Lists shopping-cart products with price, line total, description, count and thumbnail, and lets
 * the user change the count with plus and minus buttons. Each button changes the
 * ShoppingCartProductModel directly, calls increaseOrDecreaseCount on the owning
 * ProductShoppingCartActivity, and then redraws the row's count and total itself. When a decrement
 * brings the count to 0, the activity's removeFromList is called instead and the row is not
 * redrawn. Tapping the thumbnail opens ProductActivity for that product.
 */
package com.obvitor.storeapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.obvitor.storeapp.R;
import com.obvitor.storeapp.activities.ProductActivity;
import com.obvitor.storeapp.activities.ProductShoppingCartActivity;
import com.obvitor.storeapp.model.ShoppingCartProductModel;
import com.obvitor.storeapp.utilities.Constants;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProductShoppingCartAdapter extends RecyclerView.Adapter<ProductShoppingCartAdapter.GroupViewHolder> {

    Context context;
    /**
     * Must not be null, since getItemCount reads its size directly.
     */
    List<ShoppingCartProductModel> modelList;
    ProductShoppingCartActivity activity;

    public ProductShoppingCartAdapter(List<ShoppingCartProductModel> modelList, Context context,ProductShoppingCartActivity activity) {
        this.modelList = modelList;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_product_shopping_cart, viewGroup, false);

        return new ProductShoppingCartAdapter.GroupViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final ProductShoppingCartAdapter.GroupViewHolder holder, final int position) {

        // The font is loaded from assets on every bind and applied to every text view except
        // count.
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(),  "fonts/theme.ttf");

        final ShoppingCartProductModel model = modelList.get(position);

        holder.title.setText(model.getTitle());
        holder.title.setTypeface(custom_font);

        holder.price.setText(Constants.persianNumbers(Constants.formatPrice(model.getUnitPrice())) + context.getString(R.string.rial));
        holder.price.setTypeface(custom_font);

        // The line total is the unit price parsed as an int times the count cast to int; e.g.
        // "12000" and a count of 3 give 36000. A unit price that is not a plain integer string
        // throws NumberFormatException here.
        int total = Integer.parseInt(model.getUnitPrice()) * (int) model.getCount();
        holder.total.setText(Constants.persianNumbers(Constants.formatPrice(String.valueOf(total))) + context.getString(R.string.rial));
        holder.total.setTypeface(custom_font);

        holder.englishTitle.setText(model.getEnglishTitle());
        holder.englishTitle.setTypeface(custom_font);

        // The description is rendered as HTML, so markup in it shows as styled text.
        holder.desc.setText(Html.fromHtml(model.getDesc()));
        holder.desc.setTypeface(custom_font);

        holder.count.setText(Html.fromHtml(String.valueOf(model.getCount())));

        // The thumbnail path is appended to the server base with no encoding.
        Picasso.with(context)
                .load(utils.Constants.WEB_SERVER + model.getThumbnail())
                .into(holder.image);

        // The listeners capture the bound model rather than looking it up by position, so each tap
        // acts on the model this row was last bound to.
        holder.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order: the model changes first, then the activity is notified, then the row's
                // count and total text are refreshed. The total here is computed as a double.
                model.increaseCount();
                activity.increaseOrDecreaseCount();
                holder.count.setText(Html.fromHtml(String.valueOf(model.getCount())));
                double total = Integer.parseInt(model.getUnitPrice()) * model.getCount();

                holder.total.setText(Constants.persianNumbers(Constants.formatPrice(String.valueOf(total))) + context.getString(R.string.rial));

            }
        });

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProductActivity.class);
                // Passes the product id, title and thumbnail so ProductActivity can open without
                // another lookup of the cart item.
                intent.putExtra(Constants.PRODUCT_ID, model.getProductId());
                intent.putExtra(Constants.TITLE, model.getTitle());
                intent.putExtra(Constants.HEADER_IMAGE, model.getThumbnail());
                context.startActivity(intent);
            }
        });

        holder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                model.decreaseCount();
                activity.increaseOrDecreaseCount();

                // At a count of zero the activity is asked to remove the model, with null as the
                // second argument, and the row's text is left to the list update.
                if (model.getCount() == 0) {
                    activity.removeFromList(model,null);
                } else {
                    holder.count.setText(Html.fromHtml(String.valueOf(model.getCount())));
                    double total = Integer.parseInt(model.getUnitPrice()) * model.getCount();
                    holder.total.setText(Constants.persianNumbers(Constants.formatPrice(String.valueOf(total))) + context.getString(R.string.rial));
                }
            }
        });

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        ImageView image;
        TextView title;
        TextView price;
        TextView englishTitle;
        TextView desc;
        TextView count;
        TextView total;
        /**
         * The plus and minus buttons are found by the countPlus and countMinus ids.
         */
        Button plus,minus;

        GroupViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
            title = (TextView) itemView.findViewById(R.id.title);
            price = (TextView) itemView.findViewById(R.id.price);
            total = (TextView) itemView.findViewById(R.id.total);
            englishTitle = (TextView) itemView.findViewById(R.id.englishTitle);
            desc = (TextView) itemView.findViewById(R.id.desc);
            count = (TextView) itemView.findViewById(R.id.count);
            image = (ImageView) itemView.findViewById(R.id.image);
            plus = (Button)itemView.findViewById(R.id.countPlus);
            minus = (Button)itemView.findViewById(R.id.countMinus);
        }
    }
}
