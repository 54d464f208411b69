/*
 * Shows a flat product list as a RecyclerView, where rows with group -1 are section headers and
 * all other rows are product cards with an order button. Each bind also refreshes a shared "last
 * updated" label from the list's second item, turning its date into a Shamsi date. Tapping order
 * either opens a call page in a web view or opens a quantity dialog. The dialog's result goes to
 * addToCart, which merges it into a shopping cart kept as JSON in shared preferences and then
 * refreshes the host activity's cart icon.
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
import com.obvitor.storeapp.activities.MultiSectionProductList;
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
 * Uses two view types, 0 for headers and 1 for products, and both constructors store the same list
 * reference without copying it.
 */
public class MultiSectionProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    TextView updateDateView;
    int selectedProductId;
    private boolean chooser = false;
    /**
     * Starts at -1 and is set to -1 again before a new cart entry is built, so each new entry gets
     * -1 as its inventory count.
     */
    double InventoryCount = -1;
    /**
     * Holds the views of one product card. The constructor sets fonts and the order button colour
     * once, and onBindViewHolder sets the colour again on each bind.
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        View productItemBack;
        TextView lbl_product_name, lbl_product_price, lbl_product_english_name, lbl_product_size, lbl_product_store_place;
        Button btn_do_order;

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
            // colorAccent is the fallback; if settingModel is null or getColor1 is not a colour
            // string parseColor accepts, the exception is swallowed and the accent stays.
            int bck_color = itemView.getResources().getColor(com.obvitor.storeapp.R.color.colorAccent);
            try {
                bck_color = Color.parseColor(AppController.settingModel.getColor1());
            } catch (Exception ex) {

            }

            lbl_product_name.setTypeface(AppController.BoldFontiran);
            lbl_product_price.setTypeface(AppController.Fontiran);
            lbl_product_english_name.setTypeface(AppController.Fontiran);
            lbl_product_size.setTypeface(AppController.Fontiran);
            lbl_product_store_place.setTypeface(AppController.Fontiran);
            btn_do_order.setTypeface(AppController.Fontiran);
            btn_do_order.setBackgroundColor(bck_color);


        }
    }

    /**
     * Holds only the group-name label of a section header row.
     */
    class ViewHolderSection extends RecyclerView.ViewHolder {
        TextView lbl_group_name;

        public ViewHolderSection(View itemView) {
            super(itemView);
            lbl_group_name = (TextView) itemView.findViewById(R.id.lbl_group_name);
            lbl_group_name.setTypeface(AppController.Fontiran);
        }
    }

    private Activity activity;

    /**
     * Used when the list shows an update-date label; chooser keeps its default false.
     */
    public MultiSectionProductListAdapter(List<ProductListWithTechSpecModel> modelList, Activity activity, Context context, TextView lbl_update_date) {
        this.modelList = modelList;
        this.activity = activity;
        this.context = context;
        this.updateDateView = lbl_update_date;
    }

    /**
     * Leaves updateDateView null, so the date update in onBindViewHolder throws and is swallowed,
     * and that label step does nothing.
     */
    public MultiSectionProductListAdapter(List<ProductListWithTechSpecModel> modelList, Activity activity, Context context, boolean chooser) {
        this.modelList = modelList;
        this.activity = activity;
        this.context = context;
        this.chooser = chooser;
    }

    @Override
    public int getItemViewType(int position) {
        // items with group -1 are section headers
        if (modelList.get(position).getkGroup() == -1)
            return 0;
        else
            return 1;
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any view type other than 0 falls through to the product card layout, so the third branch
        // builds the same holder as type 1.
        if (viewType == 0) {
            View gv = LayoutInflater.from(parent.getContext()).inflate(com.obvitor.storeapp.R.layout.item_sections_product_list, parent, false);
            return new ViewHolderSection(gv);
        } else if (viewType == 1) {
            View cv = LayoutInflater.from(parent.getContext()).inflate(com.obvitor.storeapp.R.layout.item_ahanyab_product_list, parent, false);
            return new GroupViewHolder(cv);
        } else {
            View cv = LayoutInflater.from(parent.getContext()).inflate(com.obvitor.storeapp.R.layout.item_ahanyab_product_list, parent, false);
            return new GroupViewHolder(cv);
        }
    }

    /**
     * Shared by getItemViewType, getItemCount and onBindViewHolder; positions index straight into
     * it.
     */
    List<ProductListWithTechSpecModel> modelList;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Runs on every bind, whatever the position, and always reads item 1, so a list of fewer
        // than two items throws here and the label is left as it was. The date is expected as
        // "d/m/y h:m:s ampm", split on spaces, then on "/" and ":". For example "5/3/2021 10:20:30
        // AM" passes (2021, 3, 5) to shamsiDate, and the label gets "AM  10:20:30  " plus that
        // date, with digits converted by persianNumbers.
        try {
            String date_time = modelList.get(1).getkUpdateDate();
            String[] date_time_parts = date_time.split(" ");
            // split never returns null; the empty-date check is the branch that can actually clear
            // the label. A date with fewer than three space-separated parts throws on the indexing
            // below and is swallowed.
            if (date_time_parts == null || modelList.get(1).getkUpdateDate().equals("")) {
                updateDateView.setText(Constants.persianNumbers(""));
            } else {
                String[] date_parts = date_time_parts[0].split("/");
                String[] time_parts = date_time_parts[1].split(":");
                String am_pm = date_time_parts[2];
                String shamsidate = new ShamsiDate().shamsiDate(Integer.parseInt(date_parts[2]), Integer.parseInt(date_parts[1]), Integer.parseInt(date_parts[0]));
                date_time = am_pm + "  " + time_parts[0] + ":" + time_parts[1] + ":" + time_parts[2] + "  " + shamsidate;
                updateDateView.setText(Constants.persianNumbers("" + date_time));
            }
        } catch (Exception ex) {

        }

        switch (holder.getItemViewType()) {


            case 0:
                final ViewHolderSection sectionItem = (ViewHolderSection) holder;
                sectionItem.lbl_group_name.setText("" + modelList.get(position).getkName());

                break;
            case 1:
                GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
                final ProductListWithTechSpecModel model = modelList.get(position);


                groupViewHolder.lbl_product_name.setText(model.getkName());


                // A call-for-price item shows no price and keeps the button enabled with a fixed
                // text. The click handler below checks the same flag again when the button is
                // tapped.
                if (model.iskCallForPrice())
                {
                    groupViewHolder.lbl_product_price.setText("");
                    groupViewHolder.btn_do_order.setEnabled(true);
                    groupViewHolder.btn_do_order.setText("تماس بگیرید");
                }
                else {
                    groupViewHolder.btn_do_order.setText(R.string.order);
                    // Availability "0" shows the formatted price plus the rial suffix and enables
                    // ordering, while "1" shows a fixed label and disables it. Any other value
                    // changes neither the price text nor the enabled state, so a recycled card
                    // keeps whatever the previous item set there.
                    if (model.getkAvailability().equals("0")) {
                        groupViewHolder.lbl_product_price.setText(Constants.formatPrice("" + model.getkPrice()) + context.getResources().getString(R.string.rial));
                        groupViewHolder.btn_do_order.setEnabled(true);
                    } else if (model.getkAvailability().equals("1")) {
                        groupViewHolder.lbl_product_price.setText("ناموجود");
                        groupViewHolder.btn_do_order.setEnabled(false);
                    }
                }

                int bck_color = context.getResources().getColor(com.obvitor.storeapp.R.color.colorAccent);
                try {
                    bck_color = Color.parseColor(AppController.settingModel.getColor1());
                } catch (Exception ex) {

                }

                groupViewHolder.btn_do_order.setBackgroundColor(bck_color);


                // Cleared first because holders are recycled; without this a card with no matching
                // info entry would show another product's values.
                groupViewHolder.lbl_product_english_name.setText("");
                groupViewHolder.lbl_product_size.setText("");
                groupViewHolder.lbl_product_store_place.setText("");
                if (model.getListInfo() != null) {
                    // Scans the info pairs by exact name match, and a later entry with the same
                    // name overwrites an earlier one on the same label.
                    for (int i = 0; i < model.getListInfo().size(); i++) {
                        if (model.getListInfo().get(i).getInfoName().equals("آنالیز")) {
                            groupViewHolder.lbl_product_english_name.setText("آنالیز : " + model.getListInfo().get(i).getInfoValue());
                        } else if (model.getListInfo().get(i).getInfoName().equals("ابعاد")) {
                            groupViewHolder.lbl_product_size.setText("ابعااد : " + model.getListInfo().get(i).getInfoValue());
                        } else if (model.getListInfo().get(i).getInfoName().equals("محل تحویل")) {
                            groupViewHolder.lbl_product_store_place.setText("محل تحوبل : " + model.getListInfo().get(i).getInfoValue());
                        }
                    }
                }

                // A new listener replaces the old one on each bind and captures this position's
                // model, so a recycled card always acts on the item it currently shows.
                groupViewHolder.btn_do_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (model.iskCallForPrice())
                        {
                            call_store();
                        }
                        else {
                            showCountDialog(model);
                        }
                    }
                });

                break;
        }


    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    View selectedItem;
    View selectedItemBackground;

    /**
     * Reads the saved cart, adds count to the entry whose product id matches, or appends a new
     * entry, then writes the list back. The stored size counts distinct entries, not units: adding
     * 1000 of a new product to a two-entry cart stores size 3.
     */
    private void addToCart(ProductListWithTechSpecModel model, int count) {
        Gson gson = new Gson();
        List<ShoppingCartProductModel> shoppingCartModel;
        String gsonShoppingCartModel = Snippets.getSP(Constants.SP_SHOPPING_CART);
        // Both sentinel values mean no saved cart yet, so the method starts from an empty list.
        if (gsonShoppingCartModel.equals(Constants.FALSE) || gsonShoppingCartModel.equals("null")) {
            shoppingCartModel = new ArrayList<>();
        } else {
            Type type = new TypeToken<List<ShoppingCartProductModel>>() {
            }.getType();
            shoppingCartModel = gson.fromJson(Snippets.getSP(Constants.SP_SHOPPING_CART), type);
        }
        boolean found = false;
        if (shoppingCartModel.size() > 0) {
            // CheckExistModel matches on product id only. A match adds to the existing count and
            // resets its inventory count to -1; for example a stored count of 1000 plus 5000
            // becomes 6000.
            for (ShoppingCartProductModel cartModel : shoppingCartModel) {
                if (CheckExistModel(cartModel, model)) {
                    found = true;
                    cartModel.setCount(cartModel.getCount() + count);
                    cartModel.setInventoryCount(-1.0);
                    try {
                        // Snackbar failures are caught as Throwable, including the cast of context
                        // to Activity, so the cart update still goes on if the message cannot be
                        // shown.
                        SnackbarManager.show(
                                Snackbar.with(context)
                                        .text(context.getString(com.obvitor.storeapp.R.string.item_added_to_your_cart))
                                        .actionLabel(context.getString(com.obvitor.storeapp.R.string.show_cart))
                                        .duration(Snackbar.SnackbarDuration.LENGTH_LONG)
                                        .textTypeface(AppController.Fontiran)
                                        .actionLabelTypeface(AppController.Fontiran)
                                        .actionColor(Color.YELLOW).actionListener(new ActionClickListener() {
                                    @Override
                                    public void onActionClicked(Snackbar snackbar) {
                                        Intent intent = new Intent(context, ProductShoppingCartActivity.class);
                                        context.startActivity(intent);
                                    }
                                }), (Activity) context);
                    } catch (Throwable e) {

                    }

                }
            }
        }
        if (!found) {
            InventoryCount = -1.0;
            // Builds the entry from the product's id, name, price as text, image, English name,
            // description and consumer price. It passes four null arguments, the -1 inventory
            // count and 1.0.
            shoppingCartModel.add(new ShoppingCartProductModel(model.getkId(), count, model.getkName(), "" + model.getkPrice(), model.getkAksAdd(), model.getkEName(), model.getkMoreDesc(), null, null, null, null, InventoryCount, 1.0,model.getConsumerPrice()));

            try {
                SnackbarManager.show(
                        Snackbar.with(context)
                                .text(context.getString(com.obvitor.storeapp.R.string.item_added_to_your_cart))
                                .actionLabel(context.getString(com.obvitor.storeapp.R.string.show_cart))
                                .duration(Snackbar.SnackbarDuration.LENGTH_LONG)
                                .textTypeface(AppController.Fontiran)
                                .actionLabelTypeface(AppController.Fontiran)
                                .actionColor(Color.YELLOW).actionListener(new ActionClickListener() {
                            @Override
                            public void onActionClicked(Snackbar snackbar) {
                                Intent intent = new Intent(context, ProductShoppingCartActivity.class);
                                context.startActivity(intent);
                            }
                        }), (Activity) context);
            } catch (Throwable e) {

            }
        }

        // The cart is saved after every call, both on a merge and on an append, so the preference
        // always holds the full updated list.
        Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(shoppingCartModel));
        Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, String.valueOf(shoppingCartModel.size()));
        ((MultiSectionProductList) activity).showShoppingCartIcon();

        try {
            SnackbarManager.show(
                    Snackbar.with(context)
                            .text(context.getString(com.obvitor.storeapp.R.string.item_added_to_your_cart))
                            .actionLabel(context.getString(com.obvitor.storeapp.R.string.show_cart))
                            .duration(Snackbar.SnackbarDuration.LENGTH_LONG)
                            .textTypeface(AppController.Fontiran)
                            .actionLabelTypeface(AppController.Fontiran)
                            .actionColor(Color.YELLOW).actionListener(new ActionClickListener() {
                        @Override
                        public void onActionClicked(Snackbar snackbar) {
                            Intent intent = new Intent(context, ProductShoppingCartActivity.class);
                            context.startActivity(intent);
                        }
                    }), (Activity) context);
        } catch (Throwable e) {

        }

    }


    /**
     * Returns true only when the stored product id equals the list item's id.
     */
    private boolean CheckExistModel(ShoppingCartProductModel cartModel, ProductListWithTechSpecModel model) {
        if (cartModel.getProductId() == model.getkId())
            return true;
        else
            return false;
    }

    /**
     * Starts ProductActivity with the id, title, header image, special-offer flag and link as
     * extras under the shared Constants keys.
     */
    private void openProductActivity(int id, String title, String image, String url, boolean isSpecialOffer) {
        Intent intent = new Intent(context, ProductActivity.class);

        intent.putExtra(Constants.PRODUCT_ID, id);
        intent.putExtra(Constants.TITLE, title);
        intent.putExtra(Constants.HEADER_IMAGE, image);
        intent.putExtra(Constants.IS_SPECIAL_OFFER, isSpecialOffer);
        intent.putExtra(Constants.LINK, url);
        context.startActivity(intent);

    }


    /**
     * Lets the user choose an amount either in the ton field or in the capacity field, and the
     * plus buttons keep only one of them nonzero. The order button converts the choice into the
     * unit count passed to addToCart. Close and cancel both drop the dialog without touching the
     * cart.
     */
    private void showCountDialog(ProductListWithTechSpecModel model) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(com.obvitor.storeapp.R.layout.select_count_dialog, null);
        alertDialog.setView(view);
        final TextView lbl_title = (TextView) view.findViewById(com.obvitor.storeapp.R.id.lbl_title);
        final ImageView img_close = (ImageView) view.findViewById(com.obvitor.storeapp.R.id.img_close);
        final TextView lbl_ton = (TextView) view.findViewById(com.obvitor.storeapp.R.id.lbl_ton);
        final TextView lbl_capacity = (TextView) view.findViewById(com.obvitor.storeapp.R.id.lbl_capacity);
        final Button btn_ton_plus = (Button) view.findViewById(com.obvitor.storeapp.R.id.btn_ton_plus);
        final EditText edt_ton_amount = (EditText) view.findViewById(com.obvitor.storeapp.R.id.edt_ton_amount);
        final Button btn_ton_minus = (Button) view.findViewById(com.obvitor.storeapp.R.id.btn_ton_minus);
        final Button btn_capacity_plus = (Button) view.findViewById(com.obvitor.storeapp.R.id.btn_capacity_plus);
        final EditText edt_capacity_amount = (EditText) view.findViewById(com.obvitor.storeapp.R.id.edt_capacity_amount);
        final Button btn_capacity_minus = (Button) view.findViewById(com.obvitor.storeapp.R.id.btn_capacity_minus);

        // Unlike the card colour, getColor2 is parsed here without a fallback.
        btn_ton_plus.setBackgroundColor(Color.parseColor(AppController.settingModel.getColor2()));
        btn_ton_minus.setBackgroundColor(Color.parseColor(AppController.settingModel.getColor2()));
        btn_capacity_plus.setBackgroundColor(Color.parseColor(AppController.settingModel.getColor2()));
        btn_capacity_minus.setBackgroundColor(Color.parseColor(AppController.settingModel.getColor2()));

        lbl_title.setTypeface(AppController.Fontiran);
        lbl_ton.setTypeface(AppController.Fontiran);
        lbl_capacity.setTypeface(AppController.Fontiran);

        btn_ton_plus.setTypeface(AppController.Fontiran);
        edt_ton_amount.setTypeface(AppController.Fontiran);
        btn_ton_minus.setTypeface(AppController.Fontiran);

        btn_capacity_plus.setTypeface(AppController.Fontiran);
        edt_capacity_amount.setTypeface(AppController.Fontiran);
        btn_capacity_minus.setTypeface(AppController.Fontiran);


        // The ton field wins when it is nonzero, and its value is multiplied by 1000, so 15
        // becomes 15000. Otherwise a nonzero capacity value is multiplied by 24000, so 3 becomes
        // 72000. If both are zero nothing is added. A non-numeric ton field throws before the
        // capacity field is checked, so nothing is added then either.
        alertDialog.setPositiveButton(context.getString(com.obvitor.storeapp.R.string.order), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (Integer.parseInt(edt_ton_amount.getText().toString()) != 0) {
                        // The multiplication is done in int arithmetic, so a very large typed
                        // value can overflow before it reaches addToCart.
                        addToCart(model, Integer.parseInt(edt_ton_amount.getText().toString()) * 1000);
                    } else if (Integer.parseInt(edt_capacity_amount.getText().toString()) != 0) {
                        addToCart(model, Integer.parseInt(edt_capacity_amount.getText().toString()) * 24000);
                    }
                } catch (NumberFormatException e) {
                }
            }
        });

        alertDialog.setNegativeButton("لغو", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });


        final AlertDialog alert = alertDialog.create();
        // The dialog must be shown before getButton returns the buttons, so the fonts are applied
        // after show.
        alert.show();

        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(AppController.Fontiran);
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(AppController.Fontiran);

        // The close icon only dismisses the dialog, the same outcome as cancel.
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });


        btn_ton_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Clears the capacity field first, so a ton choice and a capacity choice never
                    // both stand after using the plus buttons.
                    edt_capacity_amount.setText("0");
                    // Steps by 5 only while the value is below 20, so from 0 the steps are 5, 10,
                    // 15 and 20, and then it stops. A typed 18 would still become 23.
                    if (Integer.parseInt(edt_ton_amount.getText().toString()) < 20) {
                        int amount = Integer.parseInt(edt_ton_amount.getText().toString()) + 5;
                        edt_ton_amount.setText("" + amount);
                    }
                } catch (NumberFormatException e) {
                }
            }
        });

        btn_ton_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (Integer.parseInt(edt_ton_amount.getText().toString()) > 0) {
                        // Subtracts 5 but never goes below 0, so a typed 3 becomes 0.
                        int amount = Math.max(0, Integer.parseInt(edt_ton_amount.getText().toString()) - 5);
                        edt_ton_amount.setText("" + amount);
                    }
                } catch (NumberFormatException e) {
                }
            }
        });

        btn_capacity_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Clears the ton field because a nonzero ton value would win in the order
                    // button.
                    edt_ton_amount.setText("0");
                    // Has no upper limit, unlike the ton plus button, and a non-numeric field is
                    // left unchanged because the parse exception is swallowed.
                    int amount = Integer.parseInt(edt_capacity_amount.getText().toString()) + 1;
                    edt_capacity_amount.setText("" + amount);
                } catch (NumberFormatException e) {
                }
            }
        });

        btn_capacity_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Lowers the value by 1 only while it is positive, so the buttons never make
                    // it negative.
                    if (Integer.parseInt(edt_capacity_amount.getText().toString()) > 0) {
                        int amount = Integer.parseInt(edt_capacity_amount.getText().toString()) - 1;
                        edt_capacity_amount.setText("" + amount);
                    }
                } catch (NumberFormatException e) {
                }
            }
        });

    }

    /**
     * Builds the page address from WEB_SERVER and CALL_LINK in utils.Constants, not the imported
     * Constants, and opens it in an in-app web view with accent-coloured toolbar and status bar.
     */
    private void call_store()
    {
        String url = utils.Constants.WEB_SERVER + utils.Constants.CALL_LINK;
        new FinestWebView.Builder(context)
                .toolbarColorRes(R.color.colorAccent)
                .statusBarColorRes(R.color.colorAccent)
                .show(url);
    }

}
