/*
 * Shows the shopping-cart lines in a drawer list and lets the user raise, lower or remove each
 * line's quantity. Each bind fills one row from a ShoppingCartProductModel: it picks a picture,
 * sets the unit and line prices, and shows the chosen color, size and material. Every change edits
 * the shared modelList in place, saves the cart and its size to shared preferences as JSON (or
 * FALSE once empty), refreshes the list and asks the hosting activity to rebuild its drawer. The
 * int type passed to the constructor decides which activity the context is cast to, and so which
 * activity receives the rebuild call.
 */
package com.obvitor.storeapp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.activities.MainActivity;
import com.obvitor.storeapp.activities.ProductActivity;
import com.obvitor.storeapp.activities.ProductListActivity;
import com.obvitor.storeapp.model.ShoppingCartProductModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Snippets;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

import utils.Constants;

public class ProductShoppingCartDrawerAdapter extends RecyclerView.Adapter<ProductShoppingCartDrawerAdapter.ViewHolder> {

    /**
     * Kept as the list the caller passed in, not a copy, so removals and count changes here also
     * change the caller's list; a null list shows zero rows.
     */
    List<ShoppingCartProductModel> modelList = Collections.emptyList();
    Context context;
    MainActivity mainActivity;
    ProductActivity productActivity;
    ProductListActivity productListActivity;

    /**
     * 0 means the context is a MainActivity, 1 a ProductActivity and 2 a ProductListActivity; any
     * other value binds rows but never triggers a drawer rebuild.
     */
    int type;

    /**
     * The context must be the activity that matches type, and it must also implement
     * ShowAlertInterface, because the plus button casts it to that interface when stock runs out.
     */
    public ProductShoppingCartDrawerAdapter(List<ShoppingCartProductModel> modelList, Context context, int type) {
        this.modelList = modelList;
        this.context = context;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        if (modelList != null) {
            return modelList.size();
        } else {
            return 0;
        }
    }

    @Override
    public ProductShoppingCartDrawerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with attachToRoot false, so the RecyclerView itself adds the row to the parent.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_product_shopping_drawer_cart, viewGroup, false);
        return new ViewHolder(itemView);
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final ProductShoppingCartDrawerAdapter.ViewHolder holder, final int position) {


        // The row background is cast to GradientDrawable, so the layout's background must be a
        // shape drawable. It gets a 5-pixel border in the theme color: settings color1 when it
        // parses, otherwise colorAccent.
        GradientDrawable rlt_bg = (GradientDrawable) holder.rlt_cart.getBackground();
        int color_main = ContextCompat.getColor(context, R.color.colorAccent);
        try {
            color_main = Color.parseColor(AppController.settingModel.getColor1());
        } catch (Exception e) {
            // keep the accent color when the setting is missing or invalid
        }
        rlt_bg.setStroke(5, color_main);


        Gson gson = new Gson();

        holder.title.setText(modelList.get(position).getTitle());
        holder.title.setTextColor(color_main);
        holder.englishTitle.setText(modelList.get(position).getEnglishTitle());
        // The empty-string prefix turns a null description into the text "null" rather than
        // passing null to Html.fromHtml.
        holder.desc.setText(Html.fromHtml("" + modelList.get(position).getDesc()));
        ShowPrice(holder.price, holder.totalItem, modelList.get(position));
        // The count is rounded for display, so a count of 2.6 shows as 3.
        holder.count.setText("" + Math.round(modelList.get(position).getCount()));
        // The thumbnail always loads first; the block below may start a second load into the same
        // ImageView, and Picasso then shows that later request.
        Picasso.with(context)
                .load(Constants.WEB_SERVER + modelList.get(position).getThumbnail())
                .into(holder.image);

        // The matching activity field is only assigned here, during a bind, so callinitDrawer
        // works only for rows that have already been bound.
        if (type == 0) {
            mainActivity = (MainActivity) context;
        } else if (type == 1) {
            productActivity = (ProductActivity) context;
        } else if (type == 2) {
            productListActivity = (ProductListActivity) context;
        }
        // Picture priority depends on which options are set. With color, size and material all
        // set, the material picture wins. With color and size but no material, the size picture
        // wins. With color alone, the color picture wins. An empty or null picture, or any
        // exception, falls back to the thumbnail. With no color selected, the thumbnail stays.
        try {
            if (modelList.get(position).getSelectedColor() != null) {
                if (modelList.get(position).getSelectedSize() != null) {
                    if (modelList.get(position).getSelectedMaterial() != null) {
                        if (modelList.get(position).getSelectedMaterial().getPicture() != null && !modelList.get(position).getSelectedMaterial().getPicture().equals("")) {
                            Picasso.with(context)
                                    .load(Constants.WEB_SERVER + modelList.get(position).getSelectedMaterial().getPicture())
                                    .into(holder.image);
                        } else {
                            Picasso.with(context)
                                    .load(Constants.WEB_SERVER + modelList.get(position).getThumbnail())
                                    .into(holder.image);
                        }
                    } else {
                        if (modelList.get(position).getSelectedSize().getPicture() != null && !modelList.get(position).getSelectedSize().getPicture().equals("")) {
                            Picasso.with(context)
                                    .load(Constants.WEB_SERVER + modelList.get(position).getSelectedSize().getPicture())
                                    .into(holder.image);
                        } else {
                            Picasso.with(context)
                                    .load(Constants.WEB_SERVER + modelList.get(position).getThumbnail())
                                    .into(holder.image);
                        }
                    }
                } else {
                    if (modelList.get(position).getSelectedColor().getPicture() != null && !modelList.get(position).getSelectedColor().getPicture().equals("")) {
                        Picasso.with(context)
                                .load(Constants.WEB_SERVER + modelList.get(position).getSelectedColor().getPicture())
                                .into(holder.image);
                    } else {
                        Picasso.with(context)
                                .load(Constants.WEB_SERVER + modelList.get(position).getThumbnail())
                                .into(holder.image);
                    }
                }
            }
        } catch (Exception e) {
            Picasso.with(context)
                    .load(Constants.WEB_SERVER + modelList.get(position).getThumbnail())
                    .into(holder.image);
        }

        // The option rows are only filled for positive counts; zero-count lines are removed just
        // below.
        if (modelList.get(position).getCount() > 0) {
            ShowModelInfo(modelList.get(position), holder);
        }

        if (modelList.get(position).getCount() <= 0) {
            // the list may not change while the drawer lays its rows out: drop the line after this pass
            final ShoppingCartProductModel emptyLine = modelList.get(position);
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    modelList.remove(emptyLine);
                    // Once the last line is gone, both preference keys are set to FALSE instead of
                    // an empty JSON array.
                    if (modelList.size() == 0) {
                        Snippets.setSP(com.obvitor.storeapp.utilities.Constants.SP_SHOPPING_CART_SIZE, com.obvitor.storeapp.utilities.Constants.FALSE);
                        Snippets.setSP(com.obvitor.storeapp.utilities.Constants.SP_SHOPPING_CART, com.obvitor.storeapp.utilities.Constants.FALSE);
                    } else {
                        Snippets.setSP(com.obvitor.storeapp.utilities.Constants.SP_SHOPPING_CART_SIZE, "" + modelList.size());
                        Snippets.setSP(com.obvitor.storeapp.utilities.Constants.SP_SHOPPING_CART, gson.toJson(modelList));
                    }
                    notifyDataSetChanged();
                    // The rebuild runs after notifyDataSetChanged so the activity sees the
                    // shortened list.
                    callinitDrawer(type);
                }
            });
        }

        holder.countPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // a negative inventory count means unlimited stock
                if (modelList.get(position).getInventoryCount() < 0 || modelList.get(position).getInventoryCount() >= 1) {
                    // Inventory drops by one even when it is negative, so unlimited stock stays
                    // negative: -1 becomes -2. A stock of 1 becomes 0, and the next tap shows the
                    // alert.
                    modelList.get(position).increaseCount();

                    modelList.get(position).setInventoryCount(modelList.get(position).getInventoryCount() - 1);

                    notifyDataSetChanged();

                    // Only the cart JSON is rewritten here, because adding to an existing line
                    // does not change the number of lines.
                    Snippets.setSP(com.obvitor.storeapp.utilities.Constants.SP_SHOPPING_CART, gson.toJson(modelList));

                    callinitDrawer(type);
                } else {
                    ((ShowAlertInterface) context).show(context.getResources().getString(R.string.Inventory_count));
                }
            }
        });

        holder.countMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // position is the value captured at bind time. The list is refreshed after every
                // change, so each row is rebound with its current index.
                modelList.get(position).decreaseCount();

                // a negative inventory count (unlimited stock) stays negative
                if (modelList.get(position).getInventoryCount() >= 0) {
                    modelList.get(position).setInventoryCount(modelList.get(position).getInventoryCount() + 1);
                }

                // A line whose count reaches exactly 0 is removed at once; otherwise it stays with
                // its reduced count.
                if (modelList.get(position).getCount() == 0) {
                    modelList.remove(position);
                }

                // Both preference keys are rewritten because the number of lines may have changed.
                if (modelList.size() == 0) {
                    Snippets.setSP(com.obvitor.storeapp.utilities.Constants.SP_SHOPPING_CART_SIZE, com.obvitor.storeapp.utilities.Constants.FALSE);
                    Snippets.setSP(com.obvitor.storeapp.utilities.Constants.SP_SHOPPING_CART, com.obvitor.storeapp.utilities.Constants.FALSE);
                } else {
                    Snippets.setSP(com.obvitor.storeapp.utilities.Constants.SP_SHOPPING_CART_SIZE, "" + modelList.size());
                    Snippets.setSP(com.obvitor.storeapp.utilities.Constants.SP_SHOPPING_CART, gson.toJson(modelList));
                }
                notifyDataSetChanged();

                callinitDrawer(type);
            }
        });

        holder.img_remove_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole line is removed whatever its count, and no inventory is given back to
                // the model.
                modelList.remove(position);
                notifyDataSetChanged();

                if (modelList.size() == 0) {
                    Snippets.setSP(com.obvitor.storeapp.utilities.Constants.SP_SHOPPING_CART_SIZE, com.obvitor.storeapp.utilities.Constants.FALSE);
                    Snippets.setSP(com.obvitor.storeapp.utilities.Constants.SP_SHOPPING_CART, com.obvitor.storeapp.utilities.Constants.FALSE);
                } else {
                    Snippets.setSP(com.obvitor.storeapp.utilities.Constants.SP_SHOPPING_CART_SIZE, "" + modelList.size());
                    Snippets.setSP(com.obvitor.storeapp.utilities.Constants.SP_SHOPPING_CART, gson.toJson(modelList));
                }
                callinitDrawer(type);
            }
        });

        try {
            // If the selected color's name equals the product title, the color row is hidden. Any
            // exception here, for example from a missing color, is printed and the row is left as
            // ShowModelInfo set it.
            if (modelList.get(position).getSelectedColor().getColorName().equals(modelList.get(position).getTitle())) {
                holder.colorLay.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches to the activity field assigned during binding. Type values outside 0 to 2 do
     * nothing.
     */
    private void callinitDrawer(int type) {
        switch (type) {
            case 0:
                mainActivity.initDrawerCart();
                break;
            case 1:
                productActivity.initDrawerCart();
                break;
            case 2:
                productListActivity.initDrawerCart();
                break;
        }
    }

    /**
     * Caches the row's child views, mirrors the layout for the configured text direction, and sets
     * fonts once per created holder, not once per bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout productCV;
        ImageView image;
        TextView title;
        TextView englishTitle;
        TextView desc;
        RelativeLayout colorLay;
        TextView colorTitle;
        ImageView colorImage;
        TextView colorTxt;
        RelativeLayout sizeLay;
        TextView sizeTitle;
        TextView sizeTxt;
        RelativeLayout priceModelLay;
        TextView priceModelTitle;
        TextView priceModelTxt;
        TextView priceTitle;
        TextView price;
        TextView totalTitle;
        TextView totalItem;
        ImageView countMinus;
        EditText count;
        ImageView countPlus;
        ImageView img_remove_product;
        RelativeLayout rlt_cart;

        ViewHolder(View itemView) {
            super(itemView);
            // The direction comes from the global settings model, so that model must be loaded
            // before any row is created.
            if (AppController.settingModel.getLtr()) {
                com.obvitor.storeapp.utilities.Constants.setLtr(itemView.findViewById(R.id.rootLayout));
            } else {
                com.obvitor.storeapp.utilities.Constants.setRtl(itemView.findViewById(R.id.rootLayout));
            }
            productCV = (RelativeLayout) itemView.findViewById(R.id.productCV);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
            englishTitle = (TextView) itemView.findViewById(R.id.englishTitle);
            desc = (TextView) itemView.findViewById(R.id.desc);
            colorLay = (RelativeLayout) itemView.findViewById(R.id.colorLay);
            colorTitle = (TextView) itemView.findViewById(R.id.colorTitle);
            colorImage = (ImageView) itemView.findViewById(R.id.colorImage);
            colorTxt = (TextView) itemView.findViewById(R.id.colorTxt);
            sizeLay = (RelativeLayout) itemView.findViewById(R.id.sizeLay);
            sizeTitle = (TextView) itemView.findViewById(R.id.sizeTitle);
            sizeTxt = (TextView) itemView.findViewById(R.id.sizeTxt);
            priceModelLay = (RelativeLayout) itemView.findViewById(R.id.priceModelLay);
            priceModelTitle = (TextView) itemView.findViewById(R.id.priceModelTitle);
            priceModelTxt = (TextView) itemView.findViewById(R.id.priceModelTxt);
            priceTitle = (TextView) itemView.findViewById(R.id.priceTitle);
            price = (TextView) itemView.findViewById(R.id.price);
            totalTitle = (TextView) itemView.findViewById(R.id.totalTitle);
            totalItem = (TextView) itemView.findViewById(R.id.totalItem);
            countMinus = (ImageView) itemView.findViewById(R.id.countMinus);
            count = (EditText) itemView.findViewById(R.id.count);
            countPlus = (ImageView) itemView.findViewById(R.id.countPlus);

            img_remove_product = (ImageView) itemView.findViewById(R.id.img_remove_product);
            rlt_cart = (RelativeLayout) itemView.findViewById(R.id.rlt_cart);


            title.setTypeface(AppController.BoldFontiran);
            englishTitle.setTypeface(AppController.LightFontiran);
            desc.setTypeface(AppController.LightFontiran);
            colorTitle.setTypeface(AppController.LightFontiran);
            colorTxt.setTypeface(AppController.LightFontiran);
            sizeTitle.setTypeface(AppController.LightFontiran);
            sizeTxt.setTypeface(AppController.LightFontiran);
            priceModelTitle.setTypeface(AppController.LightFontiran);
            priceModelTxt.setTypeface(AppController.LightFontiran);
            priceTitle.setTypeface(AppController.LightFontiran);
            price.setTypeface(AppController.LightFontiran);
            totalTitle.setTypeface(AppController.BoldFontiran);
            totalItem.setTypeface(AppController.BoldFontiran);
            count.setTypeface(AppController.Fontiran);

        }
    }

    /**
     * All three option rows start INVISIBLE, so they keep their space in the layout; each is then
     * shown only when its option is selected.
     */
    private void ShowModelInfo(ShoppingCartProductModel model, ViewHolder holder) {
        holder.colorLay.setVisibility(View.INVISIBLE);
        holder.sizeLay.setVisibility(View.INVISIBLE);
        holder.priceModelLay.setVisibility(View.INVISIBLE);

        if (model.getSelectedColor() != null) {
            holder.colorLay.setVisibility(View.VISIBLE);
            holder.colorTxt.setText(model.getSelectedColor().getColorName());
            holder.colorTxt.setVisibility(View.VISIBLE);

            // A code must be longer than 6 characters, as "#RRGGBB" is, or no tint is applied.
            // Color.parseColor here is not wrapped in a try block.
            if (model.getSelectedColor().getColorCode().length() > 6) {

                // tint the color swatch with the selected color
                int colorInt = Color.parseColor(model.getSelectedColor().getColorCode());
                // For "#FF3366": red is 0x330000 divided by 0xffff, which is 51; green is 0x6600
                // divided by 0xff, which is 102; blue is 0x66, which is 102.
                int red = (colorInt & 0xff0000) / 0xffff;
                int green = (colorInt & 0xff00) / 0xff;
                int blue = colorInt & 0xff;
                // The first three rows have zero weights and the channel value as offset, so every
                // pixel becomes that solid color. The fourth row keeps each pixel's alpha, which
                // preserves the swatch's shape.
                float[] matrixA =
                        {
                                0, 0, 0, 0, red
                                , 0, 0, 0, 0, green
                                , 0, 0, 0, 0, blue
                                , 0, 0, 0, 1, 0};
                ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(matrixA);
                // mutate() keeps the filter from reaching other drawables that share the same
                // constant state.
                holder.colorImage.getDrawable().mutate().setColorFilter(colorFilter);
            }
        }

        // A selected size also makes the color row and its text visible again, even when no color
        // is chosen.
        if (model.getSelectedSize() != null) {
            holder.sizeLay.setVisibility(View.VISIBLE);
            holder.sizeTxt.setText(model.getSelectedSize().getTitle());
            holder.sizeTxt.setVisibility(View.VISIBLE);
            holder.colorLay.setVisibility(View.VISIBLE);
            holder.colorTxt.setVisibility(View.VISIBLE);
        }

        if (model.getSelectedMaterial() != null) {
            holder.priceModelLay.setVisibility(View.VISIBLE);
            // The material title goes into the price-model row.
            holder.priceModelTxt.setText(model.getSelectedMaterial().Gettitle());
            holder.priceModelTxt.setVisibility(View.VISIBLE);
        }
    }

    public interface ShowAlertInterface {
        void show(String text);
    }

    /**
     * Fills the unit-price and line-total texts, in rial with Persian digits. Material pricing is
     * used first, then size, then color, and the product's own price last. Returns the line total.
     */
    private double ShowPrice(TextView price, TextView totalItem, ShoppingCartProductModel model) {
        double totalPrice = 0;
        if (model.getSelectedMaterial() != null) {
            price.setText(com.obvitor.storeapp.utilities.Constants.persianNumbers(com.obvitor.storeapp.utilities.Constants.formatPrice(model.getSelectedMaterial().GetPriceString()) + context.getResources().getString(R.string.rial)));
            // The line total is the unit price times the count: a unit price of 1500 with a count
            // of 3 gives 4500.0, which is formatted through String.valueOf.
            totalPrice = model.getSelectedMaterial().GetPrice() * model.getCount();
            totalItem.setText(com.obvitor.storeapp.utilities.Constants.persianNumbers(com.obvitor.storeapp.utilities.Constants.formatPrice(String.valueOf(totalPrice))) + context.getResources().getString(R.string.rial));
        } else if (model.getSelectedSize() != null) {
            price.setText(com.obvitor.storeapp.utilities.Constants.persianNumbers(com.obvitor.storeapp.utilities.Constants.formatPrice(String.valueOf(model.getSelectedSize().Getprice()))) + context.getResources().getString(R.string.rial));
            totalPrice = model.getSelectedSize().Getprice() * model.getCount();
            totalItem.setText(com.obvitor.storeapp.utilities.Constants.persianNumbers(com.obvitor.storeapp.utilities.Constants.formatPrice(String.valueOf(totalPrice))) + context.getResources().getString(R.string.rial));
        } else if (model.getSelectedColor() != null) {
            price.setText(com.obvitor.storeapp.utilities.Constants.persianNumbers(com.obvitor.storeapp.utilities.Constants.formatPrice(String.valueOf(model.getSelectedColor().getPrice()))) + context.getResources().getString(R.string.rial));
            totalPrice = model.getSelectedColor().getPrice() * model.getCount();
            totalItem.setText(com.obvitor.storeapp.utilities.Constants.persianNumbers(com.obvitor.storeapp.utilities.Constants.formatPrice(String.valueOf(totalPrice))) + context.getResources().getString(R.string.rial));
        } else {
            // The unit price text is built from the raw price string. The total below needs that
            // string to be a whole number.
            price.setText(com.obvitor.storeapp.utilities.Constants.persianNumbers(com.obvitor.storeapp.utilities.Constants.formatPrice(model.getPrice()) + context.getResources().getString(R.string.rial)));
            try {
                // Integer.valueOf throws on text such as "12.5" or "" or null, leaving the total
                // at 0 and totalItem with its earlier text.
                totalPrice = Integer.valueOf(model.getPrice()) * model.getCount();
                totalItem.setText(com.obvitor.storeapp.utilities.Constants.persianNumbers(com.obvitor.storeapp.utilities.Constants.formatPrice(String.valueOf(totalPrice))) + context.getResources().getString(R.string.rial));
            } catch (Exception e) {
                // a non-numeric price leaves the total unset
            }
        }
        return totalPrice;
    }
}
