/*
 * Binds a list of products into cards that show the name, the price or stock state, selected spec
 * fields and an order button, and writes the list's update date into a separate label. The order
 * button does one of two things. For call-for-price products it opens a call page in a web view.
 * For other products it opens a quantity dialog, and the confirmed amount, scaled to units, goes
 * to addToCart. addToCart merges that amount into the JSON cart kept in shared preferences, saves
 * the cart and its row count, refreshes the host activity's cart icon and shows a snackbar that
 * leads to the cart screen. Where it parses, Color1 from the app settings replaces the accent
 * color on the buttons.
 */
package com.obvitor.storeapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.activities.AhanyabProductListActivity;
import com.obvitor.storeapp.activities.ProductActivity;
import com.obvitor.storeapp.activities.ProductShoppingCartActivity;
import com.obvitor.storeapp.model.ProductListWithTechSpecModel;
import com.obvitor.storeapp.model.ShoppingCartProductModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.ShamsiDate;
import com.obvitor.storeapp.utilities.Snippets;
import com.thefinestartist.finestwebview.FinestWebView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The two constructors differ in what they set: the first supplies the date label and leaves
 * chooser false, the second sets chooser and leaves updateDateView null.
 */
public class AhanyabProductListAdapter extends RecyclerView.Adapter<AhanyabProductListAdapter.GroupViewHolder> {

    List<ProductListWithTechSpecModel> modelList;
    private Activity activity;
    private boolean chooser = false;
    Context context;
    TextView updateDateView;
    View selectedItem;
    int selectedProductId;
    View selectedItemBackground;
    /**
     * Inventory value written into each newly created cart row; addToCart sets it to -1 just
     * before building the row.
     */
    double InventoryCount = -1;

    public AhanyabProductListAdapter(List<ProductListWithTechSpecModel> modelList, Activity activity, Context context, TextView updateDateView) {
        this.modelList = modelList;
        this.activity = activity;
        this.context = context;
        this.updateDateView = updateDateView;
    }

    /**
     * updateDateView stays null here, so the date step in onBindViewHolder throws inside its try
     * block and is skipped.
     */
    public AhanyabProductListAdapter(List<ProductListWithTechSpecModel> modelList, Activity activity, Context context, boolean chooser) {
        this.modelList = modelList;
        this.activity = activity;
        this.context = context;
        this.chooser = chooser;
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.item_ahanyab_product_list, viewGroup, false);
        return new GroupViewHolder(v);
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        final ProductListWithTechSpecModel model = modelList.get(position);
        // Every bind works the header date out from the first item, not the bound one. The value
        // is split on spaces into a date, a time and a third token. The date is split on '/' and
        // its parts are passed to ShamsiDate in reverse order, third part first. The label reads:
        // third token, the time, then the converted date, with digits passed through
        // Constants.persianNumbers. A null value, fewer than three tokens, non-numeric date parts
        // or a null label all throw and are swallowed, and the label keeps its old text.
        try {
            String[] dateTimeParts = modelList.get(0).getkUpdateDate().split(" ");
            // split never returns null, so only the empty-string test selects this branch.
            if (dateTimeParts == null || modelList.get(0).getkUpdateDate().equals("")) {
                updateDateView.setText(Constants.persianNumbers(""));
            } else {
                String[] dateParts = dateTimeParts[0].split("/");
                String[] timeParts = dateTimeParts[1].split(":");
                String amPm = dateTimeParts[2];
                String shamsiDate = new ShamsiDate().shamsiDate(Integer.parseInt(dateParts[2]), Integer.parseInt(dateParts[1]), Integer.parseInt(dateParts[0]));
                String date = amPm + "  " + timeParts[0] + ":" + timeParts[1] + ":" + timeParts[2] + "  " + shamsiDate;
                updateDateView.setText(Constants.persianNumbers("" + date));
            }
        } catch (Exception e) {

        }
        holder.lbl_product_name.setText(model.getkName());
        // Call-for-price items clear the price and keep the button enabled; the click handler then
        // opens the call page instead of the quantity dialog.
        if (model.iskCallForPrice()) {
            holder.lbl_product_price.setText("");
            holder.btn_do_order.setText("تماس بگیرید");
            holder.btn_do_order.setEnabled(true);
        } else {
            holder.btn_do_order.setText(R.string.order);
            // Availability "0" means orderable: the price is formatted and the rial suffix added.
            // "1" shows a fixed out-of-stock label and disables the button. Any other value leaves
            // the price text and enabled state from the item this recycled holder showed before.
            if (model.getkAvailability().equals("0")) {
                holder.btn_do_order.setEnabled(true);
                holder.lbl_product_price.setText(Constants.formatPrice("" + model.getkPrice()) + context.getResources().getString(R.string.rial));
            } else if (model.getkAvailability().equals("1")) {
                holder.lbl_product_price.setText("نا موجود");
                holder.btn_do_order.setEnabled(false);
            }
        }
        // Starts from the accent color and takes Color1 from the settings only when it parses; a
        // missing setting or a bad color string falls back to the accent without an error.
        int color = context.getResources().getColor(R.color.colorAccent);
        try {
            color = Color.parseColor(AppController.settingModel.getColor1());
        } catch (Exception e) {
        }
        holder.btn_do_order.setBackgroundColor(color);

        // The three spec labels are cleared first because holders are recycled; otherwise a
        // product without a given spec would show the previous product's value.
        holder.lbl_product_english_name.setText("");
        holder.lbl_product_size.setText("");
        holder.lbl_product_store_place.setText("");
        if (model.getListInfo() != null) {
            // Spec entries are matched by their exact Persian names and other names are ignored;
            // if a name appears twice, the later entry overwrites the earlier one.
            for (int i = 0; i < model.getListInfo().size(); i++) {
                if (model.getListInfo().get(i).getInfoName().equals("آنالیز")) {
                    holder.lbl_product_english_name.setText("آنالیز : " + model.getListInfo().get(i).getInfoValue());
                } else if (model.getListInfo().get(i).getInfoName().equals("ابعاد")) {
                    holder.lbl_product_size.setText("ابعاد : " + model.getListInfo().get(i).getInfoValue());
                } else if (model.getListInfo().get(i).getInfoName().equals("محل تحویل")) {
                    holder.lbl_product_store_place.setText("محل تحویل : " + model.getListInfo().get(i).getInfoValue());
                }
            }
        }

        // The listener captures this position's model, and each rebind replaces it with a listener
        // for the new item.
        holder.btn_do_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (model.iskCallForPrice()) {
                    call_store();
                } else {
                    showCountDialog(model);
                }
            }
        });

    }

    /**
     * Builds the call page URL from utils.Constants: CALL_LINK is used as it is when it already
     * contains WEB_SERVER, and otherwise WEB_SERVER is put in front. The page opens in an in-app
     * FinestWebView with the accent color on the toolbar and status bar.
     */
    private void call_store() {
        String link;
        if (!utils.Constants.CALL_LINK.contains(utils.Constants.WEB_SERVER)) {
            link = utils.Constants.WEB_SERVER + utils.Constants.CALL_LINK;
        } else {
            link = utils.Constants.CALL_LINK;
        }
        new FinestWebView.Builder(context)
                .toolbarColorRes(R.color.colorAccent)
                .statusBarColorRes(R.color.colorAccent)
                .show(link);


    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * count arrives already scaled by showCountDialog (tons × 1000 or capacity × 24000). The cart
     * is a JSON list in shared preferences; the stored FALSE constant or the text "null" means
     * there is no cart yet, so an empty list is started.
     */
    private void addToCart(ProductListWithTechSpecModel model, int count) {
        Gson gson = new Gson();
        List<ShoppingCartProductModel> shoppingCartModelList;
        if (Snippets.getSP(Constants.SP_SHOPPING_CART).equals(Constants.FALSE) || Snippets.getSP(Constants.SP_SHOPPING_CART).equals("null")) {
            shoppingCartModelList = new ArrayList<>();
        } else {
            Type cartListType = new TypeToken<List<ShoppingCartProductModel>>() {
            }.getType();
            shoppingCartModelList = gson.fromJson(Snippets.getSP(Constants.SP_SHOPPING_CART), cartListType);
        }
        boolean found = false;
        if (shoppingCartModelList.size() > 0) {
            for (ShoppingCartProductModel item : shoppingCartModelList) {
                // Rows are matched only by product id, so a product already in the cart gets its
                // count increased instead of a second row, and that row's inventory count is reset
                // to -1.
                if (CheckExistModel(item, model)) {
                    found = true;
                    item.setCount(item.getCount() + count);
                    item.setInventoryCount(-1);
                    try {
                        // The context is cast to Activity for the snackbar. Any Throwable,
                        // including a failed cast, is dropped, so the cart update still goes on to
                        // be saved.
                        SnackbarManager.show(Snackbar.with(context)
                                .text(context.getString(R.string.item_added_to_your_cart))
                                .actionLabel(context.getString(R.string.show_cart))
                                .duration(Snackbar.SnackbarDuration.LENGTH_LONG)
                                .textTypeface(AppController.Fontiran)
                                .actionLabelTypeface(AppController.Fontiran)
                                .actionColor(Color.YELLOW)
                                .actionListener(new ActionClickListener() {
                                    @Override
                                    public void onActionClicked(Snackbar snackbar) {
                                        Intent i = new Intent(context, ProductShoppingCartActivity.class);
                                        context.startActivity(i);
                                    }
                                }), (android.app.Activity) context);
                    } catch (Throwable t) {
                    }
                }
            }
        }

        // A new row stores the price as a string, null in four fields, the -1 inventory value, 1
        // in the next slot, and the consumer price.
        if (!found) {
            InventoryCount = -1;
            shoppingCartModelList.add(new ShoppingCartProductModel(model.getkId(), count, model.getkName(), "" + model.getkPrice(),
                    model.getkAksAdd(), model.getkEName(), model.getkMoreDesc(), null, null, null, null, InventoryCount, 1, model.getConsumerPrice()));
            try {
                SnackbarManager.show(Snackbar.with(context)
                        .text(context.getString(R.string.item_added_to_your_cart))
                        .actionLabel(context.getString(R.string.show_cart))
                        .duration(Snackbar.SnackbarDuration.LENGTH_LONG)
                        .textTypeface(AppController.Fontiran)
                        .actionLabelTypeface(AppController.Fontiran)
                        .actionColor(Color.YELLOW)
                        .actionListener(new ActionClickListener() {
                            @Override
                            public void onActionClicked(Snackbar snackbar) {
                                Intent i = new Intent(context, ProductShoppingCartActivity.class);
                                context.startActivity(i);
                            }
                        }), (android.app.Activity) context);
            } catch (Throwable t) {
            }
        }

        // Both the JSON list and its row count are written on every call; the count is the number
        // of rows, not the sum of quantities. The activity must be an AhanyabProductListActivity,
        // or the cast on the next line throws after the save has been made.
        Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(shoppingCartModelList));
        Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, String.valueOf(shoppingCartModelList.size()));
        ((AhanyabProductListActivity) activity).showShoppingCartIcon();
        // This snackbar is shown on every call, after saving, in addition to the ones shown in the
        // branches above.
        try {
            SnackbarManager.show(Snackbar.with(context)
                    .text(context.getString(R.string.item_added_to_your_cart))
                    .actionLabel(context.getString(R.string.show_cart))
                    .duration(Snackbar.SnackbarDuration.LENGTH_LONG)
                    .textTypeface(AppController.Fontiran)
                    .actionLabelTypeface(AppController.Fontiran)
                    .actionColor(Color.YELLOW)
                    .actionListener(new ActionClickListener() {
                        @Override
                        public void onActionClicked(Snackbar snackbar) {
                            Intent i = new Intent(context, ProductShoppingCartActivity.class);
                            context.startActivity(i);
                        }
                    }), (android.app.Activity) context);
        } catch (Throwable t) {
        }
    }

    /**
     * Compares product ids with == and nothing else; the names, prices and other fields play no
     * part in the match.
     */
    private boolean CheckExistModel(ShoppingCartProductModel shoppingCartModel, ProductListWithTechSpecModel model) {
        return shoppingCartModel.getProductId() == model.getkId();
    }

    /**
     * Puts the product id, title, header image, special-offer flag and link into extras under the
     * Constants keys, then starts ProductActivity from the adapter's context.
     */
    private void openProductActivity(int productId, String name, String img, String link, boolean isSpecialOffer) {
        Intent intent = new Intent(context, ProductActivity.class);
        intent.putExtra(Constants.PRODUCT_ID, productId);
        intent.putExtra(Constants.TITLE, name);
        intent.putExtra(Constants.HEADER_IMAGE, img);
        intent.putExtra(Constants.IS_SPECIAL_OFFER, isSpecialOffer);
        intent.putExtra(Constants.LINK, link);
        context.startActivity(intent);
    }

    /**
     * Finds the views once per holder and sets their fonts and the first button color; per-item
     * text and availability are applied in onBindViewHolder.
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView lbl_product_name;
        TextView lbl_product_price;
        TextView lbl_product_english_name;
        TextView lbl_product_store_place;
        TextView lbl_product_size;
        Button btn_do_order;
        View productItemBack;


        GroupViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
            productItemBack = itemView.findViewById(R.id.productItemBack);
            lbl_product_name = (TextView) itemView.findViewById(R.id.lbl_product_name);
            lbl_product_price = (TextView) itemView.findViewById(R.id.lbl_product_price);
            lbl_product_english_name = (TextView) itemView.findViewById(R.id.lbl_product_english_name);
            lbl_product_size = (TextView) itemView.findViewById(R.id.lbl_product_size);
            lbl_product_store_place = (TextView) itemView.findViewById(R.id.lbl_product_store_place);
            btn_do_order = (Button) itemView.findViewById(R.id.btn_do_order);
            int color = itemView.getResources().getColor(R.color.colorAccent);
            try {
                color = Color.parseColor(AppController.settingModel.getColor1());
            } catch (Exception e) {
            }
            lbl_product_name.setTypeface(AppController.BoldFontiran);
            lbl_product_price.setTypeface(AppController.Fontiran);
            lbl_product_english_name.setTypeface(AppController.Fontiran);
            lbl_product_size.setTypeface(AppController.Fontiran);
            lbl_product_store_place.setTypeface(AppController.Fontiran);
            btn_do_order.setTypeface(AppController.Fontiran);
            btn_do_order.setBackgroundColor(color);
        }

    }

    /**
     * The dialog offers two amounts that exclude each other: tons in steps of 5 and a capacity
     * count in steps of 1. Pressing either plus button zeroes the other field. On confirm, a
     * nonzero ton field takes priority over capacity.
     */
    private void showCountDialog(ProductListWithTechSpecModel model) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.select_count_dialog, null);
        builder.setView(layout);


        final TextView title = (TextView) layout.findViewById(R.id.lbl_title);
        final ImageView close = (ImageView) layout.findViewById(R.id.img_close);
        final TextView lbl_ton = (TextView) layout.findViewById(R.id.lbl_ton);
        final TextView lbl_capacity = (TextView) layout.findViewById(R.id.lbl_capacity);
        final Button btn_ton_plus = (Button) layout.findViewById(R.id.btn_ton_plus);
        final Button btn_ton_minus = (Button) layout.findViewById(R.id.btn_ton_minus);
        final Button btn_capacity_plus = (Button) layout.findViewById(R.id.btn_capacity_plus);
        final EditText edt_ton_amount = (EditText) layout.findViewById(R.id.edt_ton_amount);
        final EditText edt_capacity_amount = (EditText) layout.findViewById(R.id.edt_capacity_amount);
        final Button btn_capacity_minus = (Button) layout.findViewById(R.id.btn_capacity_minus);
        int color = context.getResources().getColor(R.color.colorAccent);
        try {
            color = Color.parseColor(AppController.settingModel.getColor1());
        } catch (Exception e) {
        }

        title.setTypeface(AppController.Fontiran);
        lbl_ton.setTypeface(AppController.Fontiran);
        lbl_capacity.setTypeface(AppController.Fontiran);
        btn_ton_plus.setTypeface(AppController.Fontiran);
        edt_ton_amount.setTypeface(AppController.Fontiran);
        btn_ton_minus.setTypeface(AppController.Fontiran);
        btn_capacity_plus.setTypeface(AppController.Fontiran);
        edt_capacity_amount.setTypeface(AppController.Fontiran);
        btn_capacity_minus.setTypeface(AppController.Fontiran);
        btn_ton_plus.setBackgroundColor(color);
        btn_ton_minus.setBackgroundColor(color);
        btn_capacity_plus.setBackgroundColor(color);
        btn_capacity_minus.setBackgroundColor(color);

        builder.setPositiveButton(context.getString(R.string.order), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Tons are multiplied by 1000 and capacity by 24000: 10 tons gives 10000, and
                    // 2 capacity units give 48000. If both fields are zero, nothing is added.
                    // Non-numeric text in the ton field throws even when capacity is set, and
                    // non-numeric capacity text throws when tons are zero; either way nothing is
                    // added. Ton values above 2147483 wrap around in int arithmetic.
                    if (Integer.parseInt(edt_ton_amount.getText().toString()) != 0)
                        addToCart(model, Integer.parseInt(edt_ton_amount.getText().toString()) * 1000);
                    else if (Integer.parseInt(edt_capacity_amount.getText().toString()) != 0)
                        addToCart(model, Integer.parseInt(edt_capacity_amount.getText().toString()) * 24000);
                } catch (NumberFormatException e) {
                }
            }
        });

        builder.setNegativeButton("لغو", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // The dialog buttons exist only after show(), so their fonts are set afterwards; getButton
        // would return null before that.
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(AppController.Fontiran);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(AppController.Fontiran);
        // The custom close icon dismisses the dialog without adding anything, the same as the
        // cancel button.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_ton_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    edt_capacity_amount.setText("0");
                    // The limit is checked before adding, so 15 becomes 20 and then stops, while a
                    // typed 18 still becomes 23.
                    if (Integer.parseInt(edt_ton_amount.getText().toString()) < 20) {
                        int a = Integer.parseInt(edt_ton_amount.getText().toString()) + 5;
                        edt_ton_amount.setText("" + a);
                    }
                } catch (NumberFormatException e) {
                }
            }
        });
        btn_ton_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Integer.parseInt(edt_ton_amount.getText().toString()) > 0) {
                        // Math.max stops at zero, so a typed 3 becomes 0 rather than -2; this
                        // button leaves the capacity field unchanged.
                        int a = Math.max(0, Integer.parseInt(edt_ton_amount.getText().toString()) - 5);
                        edt_ton_amount.setText("" + a);
                    }
                } catch (NumberFormatException e) {
                }
            }
        });
        btn_capacity_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Capacity has no upper limit; choosing it zeroes the ton field so the confirm
                    // step uses capacity.
                    edt_ton_amount.setText("0");
                    int a = Integer.parseInt(edt_capacity_amount.getText().toString()) + 1;
                    edt_capacity_amount.setText("" + a);
                } catch (NumberFormatException e) {
                }
            }
        });
        btn_capacity_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Stops at zero, so the count never goes negative through this button.
                    if (Integer.parseInt(edt_capacity_amount.getText().toString()) > 0) {
                        int a = Integer.parseInt(edt_capacity_amount.getText().toString()) - 1;
                        edt_capacity_amount.setText("" + a);
                    }
                } catch (NumberFormatException e) {
                }
            }
        });
    }
}
