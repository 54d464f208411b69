/*
 * Shows a list of products in a RecyclerView as grid, linear or horizontal cards, with price and
 * availability labels and controls to add a unit to or remove a unit from a shopping cart. The
 * cart is a JSON list of ShoppingCartProductModel stored through Snippets.getSP/setSP. Row clicks
 * and the bottom-sheet dialog all go through addToCart, which reads the cart, finds the matching
 * entry with CheckExistModel, updates counts and inventory, and writes the cart back.
 * CheckExistModel and addToCart both read one set of selection fields (selectedColor,
 * selectedSize, selectedmaterial and the Used flags) that every row and the dialog share, so each
 * handler resets or rebuilds them before it matches or adds. For type 3 products, details are
 * fetched over the network and an option dialog with cascading color, size and material spinners
 * is built before the add.
 */
package com.obvitor.storeapp.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.rey.material.widget.Spinner;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.activities.CompareProductActivity;
import com.obvitor.storeapp.activities.ImageGalleryActivity;
import com.obvitor.storeapp.activities.MainActivity;
import com.obvitor.storeapp.activities.ProductActivity;
import com.obvitor.storeapp.activities.ProductListActivity;
import com.obvitor.storeapp.model.ColorModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.MaterialModel;
import com.obvitor.storeapp.model.PriceModel;
import com.obvitor.storeapp.model.ProductListModel;
import com.obvitor.storeapp.model.ProductModel;
import com.obvitor.storeapp.model.ShoppingCartProductModel;
import com.obvitor.storeapp.model.SizeModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import static com.obvitor.storeapp.utilities.Constants.DEBUG;
import static com.obvitor.storeapp.utilities.Constants.FALSE;
import static com.obvitor.storeapp.utilities.Constants.IS_LOGGED_IN;
import static com.obvitor.storeapp.utilities.Constants.LOG_TAG;
import static com.obvitor.storeapp.utilities.Constants.SP_SHOPPING_CART;
import static com.obvitor.storeapp.utilities.Constants.SP_SHOPPING_CART_SIZE;
import static com.obvitor.storeapp.utilities.Constants.TRUE;
import static com.obvitor.storeapp.utilities.Constants.USER_EMAIL;
import static utils.Constants.API_KEY;
import static utils.Constants.APP_ID;
import static utils.Constants.WEB_SERVER;

/**
 * Adapter over any ProductListModel subtype. Each constructor picks one display mode: list or grid
 * with a stock setting, chooser mode for comparison, or horizontal. The host context is cast to
 * SelectedProdctFunctions after cart changes and to
 * ProductShoppingCartDrawerAdapter.ShowAlertInterface for stock alerts, so it must implement both.
 */
@SuppressWarnings("ALL")
public class SuperMaketGridProductAdapter<T extends ProductListModel> extends RecyclerView.Adapter<SuperMaketGridProductAdapter.GroupViewHolder> {

    /**
     * Rows are bound by position into this list. A null list gives zero items.
     */
    List<T> modelList;
    private Activity activity;
    Context context;
    BottomSheetDialog bottomSheetDialog;

    /**
     * When true, tapping a product's information area reports the product to
     * CompareProductActivity instead of opening its detail screen. Only the second constructor
     * sets it.
     */
    private boolean chooser = false;
    /**
     * Stock left for the variant being added. addToCart sets it from the selected variant's
     * quantity and stores it in new cart entries. A value of -1 means no limit.
     */
    double InventoryCount = -1;
    /**
     * Together these three flags choose which level (color, color+size, or color+size+material)
     * addToCart reads its order count and quantity from. Combinations outside those levels leave
     * InventoryCount and orderCount as they were.
     */
    boolean ColorUsed = false;
    boolean SizeUsed = false;
    boolean Materialused = false;
    /**
     * Units taken from an existing cart entry's inventory on each add. A variant whose own order
     * count is 0 is treated as 1.
     */
    double orderCount = 1;
    /**
     * Used as InventoryCount when the selected variant reports a quantity of 0. It starts at 0.
     */
    double Extra_Inventory = 0;
    /**
     * CheckExistModel also reads the current selection to match cart entries. The bound row's
     * variant must therefore be set here before any lookup, or a row may match the wrong entry.
     */
    private ColorModel selectedColor = null;
    private SizeModel selectedSize = null;
    private MaterialModel selectedmaterial = null;
    /**
     * Passed as is into every new cart entry that addToCart creates.
     */
    private PriceModel selectedPrice = new PriceModel("", 0, "");
    /**
     * Indexes into product colorList, then that color's size list, then that size's materials. The
     * dialog's spinner handlers use them together, so the size and material positions are reset to
     * 0 whenever a parent list is refilled.
     */
    int ColorSpinnerPosision = 0;
    int SizeSpinnerPosision = 0;
    int MaterialSpinnerPosision = 0;
    /**
     * When this equals "True" (exact case in addToCart, any case in the dialog), stock limits are
     * ignored. The second constructor leaves it empty, so that mode always takes the stock-checked
     * paths.
     */
    String setting = "";
    /**
     * Set to true when the color spinner is filled and to false when a product has no colors.
     */
    private boolean sizeNeeded = false;
    // spiner adapters
    ColorSpinnerAdapter Coloradapter;


    /**
     * True shows the products as a list, false as a grid.
     */
    boolean isList;


    /**
     * Holds the views of one product card. lbl_shopping_count, lbl_currency, lbl_desc and
     * img_plus/img_minus are dereferenced right away, so every layout that onCreateViewHolder can
     * inflate must contain those ids.
     */
    @SuppressWarnings("ConstantConditions")
    public static class GroupViewHolder extends RecyclerView.ViewHolder {

        CardView superMarketProductCV;
        TextView lbl_supermarket_name, lbl_product_price, lbl_shopping_count, lbl_product_prev_price, lbl_currency, lbl_desc;
        ImageView supermarket_product_image, btn_add_to_car, img_plus, img_minus;
        RelativeLayout rlt_product_information, rlt_add_cart;
        LinearLayout lin_product_price, lin_root;

        GroupViewHolder(View v) {
            super(v);
            superMarketProductCV = (CardView) v.findViewById(R.id.superMarketProductCV);

            lbl_supermarket_name = (TextView) v.findViewById(R.id.lbl_supermarket_name);
            lbl_product_price = (TextView) v.findViewById(R.id.lbl_product_price);
            supermarket_product_image = (ImageView) v.findViewById(R.id.supermarket_product_image);
            btn_add_to_car = (ImageView) v.findViewById(R.id.btn_add_to_car);
            img_plus = (ImageView) v.findViewById(R.id.img_plus);
            img_minus = (ImageView) v.findViewById(R.id.img_minus);

            lbl_shopping_count = (TextView) v.findViewById(R.id.lbl_shopping_count);
            lbl_product_prev_price = (TextView) v.findViewById(R.id.lbl_product_prev_price);
            lbl_currency = (TextView) v.findViewById(R.id.lbl_currency);
            rlt_product_information = (RelativeLayout) v.findViewById(R.id.rlt_product_information);
            lbl_desc = (TextView) v.findViewById(R.id.lbl_desc);

            rlt_add_cart = (RelativeLayout) v.findViewById(R.id.rlt_add_cart);
            lin_product_price = (LinearLayout) v.findViewById(R.id.lin_product_price);
            lin_root = (LinearLayout) v.findViewById(R.id.lin_root);

            // Uses the shared font loaded by AppController for the count, currency and description
            // labels.
            lbl_shopping_count.setTypeface(AppController.Fontiran);
            lbl_currency.setTypeface(AppController.Fontiran);
            lbl_desc.setTypeface(AppController.Fontiran);


            // The quantity controls start hidden. onBindViewHolder shows them only for products
            // already in the cart.
            img_minus.setVisibility(View.GONE);
            img_plus.setVisibility(View.GONE);
            lbl_shopping_count.setVisibility(View.GONE);


            // Text direction is fixed once per holder, from the global setting model, when the
            // holder is created.
            if (AppController.settingModel.getLtr()) {
                Constants.setLtr(lin_product_price);
                Constants.setLtr(lin_root);
                lbl_supermarket_name.setTextDirection(View.TEXT_DIRECTION_LTR);
            } else {
                Constants.setRtl(lin_product_price);
                Constants.setRtl(lin_root);
            }

        }

    }

    /**
     * Set only by the third constructor. In onCreateViewHolder it takes priority over isList.
     */
    boolean isHorizontal = false;


    /**
     * List or grid constructor. isList selects the linear layout and setting controls stock
     * checks. The bottom sheet is created once per adapter and reused for every option dialog.
     */
    public SuperMaketGridProductAdapter(List<T> modelList, Activity activity, Context context, String setting, boolean isList) {
        this.modelList = modelList;
        this.activity = activity;
        this.context = context;
        bottomSheetDialog = new BottomSheetDialog(context);
        this.setting = setting;
        // Forces the sheet fully open on show, so the whole option form is visible without
        // dragging.
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog d = (BottomSheetDialog) dialogInterface;

                // design_bottom_sheet is the Material library's container for the sheet content;
                // its behavior controls the expanded state.
                FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        this.isList = isList;

    }

    /**
     * Chooser constructor used for product comparison. setting stays empty and isList stays false,
     * so the grid layout is used.
     */
    public SuperMaketGridProductAdapter(List<T> modelList, Activity activity, Context context, boolean chooser) {
        this.modelList = modelList;
        this.activity = activity;
        this.context = context;
        this.chooser = chooser;
        bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog d = (BottomSheetDialog) dialogInterface;

                FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }

    /**
     * Horizontal constructor. The isHorizontal flag makes onCreateViewHolder inflate the
     * horizontal card layout.
     */
    public SuperMaketGridProductAdapter(List<T> modelList, Activity activity, Context context, boolean isHorizontal, String setting) {
        this.modelList = modelList;
        this.activity = activity;
        this.context = context;
        this.setting = setting;
        bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog d = (BottomSheetDialog) dialogInterface;

                FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        this.isHorizontal = isHorizontal;
    }

    @Override
    public int getItemCount() {

        // A null list is treated as empty rather than failing.
        return (modelList != null) ? modelList.size() : 0;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The grid layout is the default. isList replaces it with the linear layout, and
        // isHorizontal replaces either. For example, isList=false and isHorizontal=true gives the
        // horizontal card.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_supermarket_grid_list, parent, false);
        if (isList) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_supermarket_linear_list, parent, false);
        }

        if (isHorizontal) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_supermarket_horizontal_list, parent, false);
        }


        return new GroupViewHolder(view);
    }

    /**
     * Views used to highlight the chosen product in chooser mode, plus the id of that product.
     * Binding compares each row against selectedProductId.
     */
    View selectedItem, selectedItemBackground;
    int selectedProductId;

    /**
     * Binds one card. It tints the add button, resets the quantity controls, and matches the row
     * against the stored cart to show either the add button or a counter. It then picks the price
     * text from the availability and price markers and wires the info, add, plus and minus clicks.
     * Each click handler captures m and position, and every cart change ends with
     * notifyDataSetChanged so all rows re-read the cart.
     */
    @SuppressWarnings("ResourceType")
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final GroupViewHolder holder, final int position) {

        // wrap returns a drawable that DrawableCompat.setTint can color. The tint comes from the
        // configured primary color.
        final Drawable buttonDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(context, R.drawable.bottom_round_corner_yellow_shape));
        int color = context.getResources().getColor(R.color.colorAccent);
        // parseColor throws on a missing or malformed color string. The catch keeps colorAccent as
        // the fallback.
        try {
            color = Color.parseColor(AppController.settingModel.getColor1());
        } catch (Exception e) {

        }
        DrawableCompat.setTint(buttonDrawable, color);

        // Grid and horizontal cards use the bottom-rounded shape. The linear list uses the
        // edge-rounded shape, tinted the same color.
        if (!isList)
            holder.rlt_add_cart.setBackground(buttonDrawable);
        else {


            final Drawable buttonDrawable2 = DrawableCompat.wrap(AppCompatResources.getDrawable(context, R.drawable.edge_round_corner));
            DrawableCompat.setTint(buttonDrawable2, color);
            holder.rlt_add_cart.setBackground(buttonDrawable2);
        }

        // Holders are recycled, so the controls are reset first. Otherwise a row that is not in
        // the cart could keep the counter shown by a previous row.
        holder.img_plus.setVisibility(View.GONE);
        holder.img_minus.setVisibility(View.GONE);
        holder.lbl_shopping_count.setVisibility(View.GONE);
        holder.btn_add_to_car.setVisibility(View.VISIBLE);

        final ProductListModel m = modelList.get(position);
        // Rebuilds the shared selection from this row alone before matching. A type 2 row with a
        // model id stands for one color variant (title as name, model id as color id). Any other
        // row clears all selection, so CheckExistModel matches on product id only.
        if (m.getType() == 2 && m.getModelId() != 0) {
            ColorUsed = true;
            selectedColor = new ColorModel(m.getTitle(), "", m.getModelId());
        } else {
            ColorUsed = false;
            SizeUsed = false;
            Materialused = false;
            selectedColor = null;
            selectedSize = null;
            selectedmaterial = null;
        }
        // The asset font is loaded on every bind and used for the title and both price labels.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/theme.ttf");

        Gson gson = new Gson();
        List<ShoppingCartProductModel> shoppingCartProductModels;
        // The literal FALSE or "null" in SP_SHOPPING_CART means an empty cart. Anything else is
        // parsed as a JSON list of cart entries. The same read appears in the minus handler and in
        // addToCart.
        if (Snippets.getSP(SP_SHOPPING_CART).equals(FALSE) || Snippets.getSP(SP_SHOPPING_CART).equals("null")) {
            shoppingCartProductModels = new ArrayList<>();
        } else {
            Type type = new TypeToken<List<ShoppingCartProductModel>>() {
            }.getType();
            shoppingCartProductModels = gson.fromJson(Snippets.getSP(SP_SHOPPING_CART), type);
        }


        // The first matching entry switches the row to counter mode and stops the loop. Each entry
        // checked before it resets the row to the add button. For example, with cart [A, B] and
        // row B: A does not match, so the add button shows; B matches, so the counter shows B's
        // count.
        if (shoppingCartProductModels.size() > 0) {
            for (ShoppingCartProductModel cartmodel : shoppingCartProductModels) {

                if (CheckExistModel(cartmodel, m)) {

                    // Type 3 products keep the add button even when in the cart, because adding
                    // them goes through the option dialog.
                    if (m.getType() != 3) {
                        holder.img_plus.setVisibility(View.VISIBLE);
                        holder.img_minus.setVisibility(View.VISIBLE);
                        holder.lbl_shopping_count.setVisibility(View.VISIBLE);
                        holder.btn_add_to_car.setVisibility(View.GONE);
                        // The count is stored as a double and shown truncated, so 2.0 appears as
                        // "2".
                        holder.lbl_shopping_count.setText(String.valueOf((int) cartmodel.getCount()));
                    }

                    break;
                } else {
                    holder.img_plus.setVisibility(View.GONE);
                    holder.img_minus.setVisibility(View.GONE);
                    holder.lbl_shopping_count.setVisibility(View.GONE);
                    holder.btn_add_to_car.setVisibility(View.VISIBLE);
                }


            }


        }

        // The description is rendered as HTML, so markup from the server is shown styled rather
        // than as raw tags.
        holder.lbl_supermarket_name.setText(m.getTitle());
        holder.lbl_desc.setText(Html.fromHtml("" + m.getDesc()));
        holder.lbl_product_price.setTypeface(tf);
        holder.lbl_product_prev_price.setTypeface(tf);

        // Chooses the price text. Call-for-price products get the fixed Persian text in gray.
        // Otherwise, availability 0 with a usable price shows the formatted price in green, and
        // availability 1 to 4 map to fixed string resources. Any other availability value leaves
        // the labels as the recycled holder had them.
        if (!m.isCallForPrice()) {

            if (m.getAvailability() == 0) {
                // A usable price is non-null and non-empty and contains none of the three fixed
                // marker strings. A price holding one of the markers falls through to the gray
                // texts below.
                if (m.getPrice() != null && m.getPrice().length() > 0 && !m.getPrice().contains("تماس بگیرید") && !m.getPrice().contains("ناموجود") && !m.getPrice().contains("not-price")) {

                    holder.lbl_product_price.setText(Constants.persianNumbers(Constants.formatPrice(m.getPrice())));
                    holder.lbl_currency.setVisibility(View.VISIBLE);
                    holder.lbl_product_price.setTextColor(context.getResources().getColor(R.color.green));
                    holder.lbl_product_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                    // The previous price prefers a non-zero, non-empty consumer price when the
                    // product asks for it. Otherwise it falls back to prevPrice when the global
                    // ShowPrvPrice flag is on and prevPrice is not "0". The chosen value is shown
                    // with strike-through and the rial suffix.
                    if (m.getShowPrevPrice() && !m.getConsumerPrice().equals("0") && !m.getConsumerPrice().equals("")) {

                        holder.lbl_product_prev_price.setVisibility(View.VISIBLE);
                        holder.lbl_product_prev_price.setText(Constants.persianNumbers(Constants.formatPrice(m.getConsumerPrice())) + context.getResources().getString(R.string.rial));
                        holder.lbl_product_prev_price.setPaintFlags(holder.lbl_product_prev_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                    } else if (utils.Constants.ShowPrvPrice && !m.getPrevPrice().equals("0")) {

                        holder.lbl_product_prev_price.setVisibility(View.VISIBLE);
                        holder.lbl_product_prev_price.setText(Constants.persianNumbers(Constants.formatPrice(m.getPrevPrice())) + context.getResources().getString(R.string.rial));
                        holder.lbl_product_prev_price.setPaintFlags(holder.lbl_product_prev_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                    } else
                        holder.lbl_product_prev_price.setVisibility(View.GONE);

                } else {

                    // Only the "unavailable" marker gets the string resource. Any other marker or
                    // odd price shows the fixed call text.
                    if (m.getPrice().contains("ناموجود")) {
                        holder.lbl_product_prev_price.setVisibility(View.GONE);
                        holder.lbl_product_price.setText(R.string.unavailabe);
                        holder.lbl_currency.setVisibility(View.GONE);
                        holder.lbl_product_price.setTextColor(context.getResources().getColor(R.color.gray));
                        holder.lbl_product_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

                    } else {
                        holder.lbl_product_prev_price.setVisibility(View.GONE);
                        holder.lbl_product_price.setText("تماس بگیرید");
                        holder.lbl_currency.setVisibility(View.GONE);
                        holder.lbl_product_price.setTextColor(context.getResources().getColor(R.color.gray));
                        holder.lbl_product_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    }
                }
            } else if (m.getAvailability() == 1) {
                // Availability codes 1 to 4 each map to one string resource (unavailable, coming
                // soon, out of production, call). The currency and previous price are hidden for
                // each of them.
                holder.lbl_product_prev_price.setVisibility(View.GONE);
                holder.lbl_product_price.setText(R.string.unavailabe);
                holder.lbl_currency.setVisibility(View.GONE);
                holder.lbl_product_price.setTextColor(context.getResources().getColor(R.color.gray));
                holder.lbl_product_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

            } else if (m.getAvailability() == 2) {
                holder.lbl_product_prev_price.setVisibility(View.GONE);
                holder.lbl_product_price.setText(R.string.coming_soon);
                holder.lbl_currency.setVisibility(View.GONE);
                holder.lbl_product_price.setTextColor(context.getResources().getColor(R.color.gray));
                holder.lbl_product_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

            } else if (m.getAvailability() == 3) {
                holder.lbl_product_prev_price.setVisibility(View.GONE);
                holder.lbl_product_price.setText(R.string.out_production);
                holder.lbl_currency.setVisibility(View.GONE);
                holder.lbl_product_price.setTextColor(context.getResources().getColor(R.color.gray));
                holder.lbl_product_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

            } else if (m.getAvailability() == 4) {
                holder.lbl_product_prev_price.setVisibility(View.GONE);
                holder.lbl_product_price.setText(R.string.call_me);
                holder.lbl_currency.setVisibility(View.GONE);
                holder.lbl_product_price.setTextColor(context.getResources().getColor(R.color.gray));
                holder.lbl_product_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

            }


        } else {


            // The size set to 14 is replaced right after by 12 dip, so the call text ends up at 12
            // dip.
            holder.lbl_product_prev_price.setVisibility(View.GONE);
            holder.lbl_product_price.setText("تماس بگیرید");
            holder.lbl_product_price.setTextSize(14);
            holder.lbl_currency.setVisibility(View.GONE);
            holder.lbl_product_price.setTextColor(context.getResources().getColor(R.color.gray));
            holder.lbl_product_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);


        }
        holder.lbl_supermarket_name.setTypeface(tf);
        // Outside chooser mode, a row whose product id equals selectedProductId has its highlight
        // views shown at once (duration 0). If the stored views carry another position's tag, they
        // are first faded out. Animation errors are swallowed, so a failed highlight does not stop
        // the bind.
        if (!chooser) {
            if (selectedProductId == m.getId()) {

                if (selectedItem != null && selectedItem.getTag() != null && !selectedItem.getTag().equals(position)) {
                    try {
                        ViewAnimator.animate(selectedItem).alpha(1, 0).duration(0).start();
                        ViewAnimator.animate(selectedItemBackground).backgroundColor(activity.getResources().getColor(R.color.white), activity.getResources().getColor(R.color.colorPrimaryLight)).duration(0).start();

                    } catch (Exception e) {
                    }
                }

                try {
                    ViewAnimator.animate(selectedItem).alpha(0, 1).duration(0).start();
                    ViewAnimator.animate(selectedItemBackground).backgroundColor(activity.getResources().getColor(R.color.white), activity.getResources().getColor(R.color.colorPrimaryLight)).duration(0).start();

                } catch (Exception e) {
                }

                selectedItem.setVisibility(View.VISIBLE);
            }
        }


        // Thumbnails are server-relative paths, prefixed with WEB_SERVER before Picasso loads them
        // into the card.
        Picasso.with(context).load(WEB_SERVER + m.getThumbnail()).into(holder.supermarket_product_image);

        // Tapping the information area opens the product or, in chooser mode, selects it for
        // comparison.
        holder.rlt_product_information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is tried against a ProductListActivity host first. Any exception,
                // such as a ClassCastException on another host, falls back to MainActivity, which
                // receives the model itself.
                if (!chooser) {
                    try {
                        ((ProductListActivity) activity).openProductActivity(position);

                    } catch (Exception ex) {
                        ((MainActivity) activity).openProductActivity(m);
                    }

                } else {
                    // Chooser mode fades out the previous highlight over 400 ms, records the new
                    // product id, fades the highlight in, and then hands the model to the
                    // comparison host.
                    if (selectedItem != null) {
                        try {
                            selectedItem.setVisibility(View.GONE);
                            ViewAnimator.animate(selectedItem).alpha(1, 0).duration(400).start();
                            ViewAnimator.animate(selectedItemBackground).backgroundColor(activity.getResources().getColor(R.color.colorPrimaryLight), activity.getResources().getColor(R.color.white)).duration(400).start();

                        } catch (Exception e) {
                        }
                    }
                    selectedProductId = m.getId();

                    try {

                        ViewAnimator.animate(selectedItemBackground).backgroundColor(activity.getResources().getColor(R.color.white), activity.getResources().getColor(R.color.colorPrimaryLight)).duration(400).start();
                        ViewAnimator.animate(selectedItem).alpha(0, 1).duration(400).start();
                    } catch (Exception e) {
                    }
                    ((CompareProductActivity) activity).onItemClicked(m);
                }
            }
        });


        // Adds one unit of a product that is not yet in the cart.
        holder.btn_add_to_car.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {

                // Clears any selection left by another row or by the dialog. Otherwise
                // CheckExistModel and addToCart would treat this product as that earlier variant.
                selectedColor = null;
                selectedSize = null;
                selectedmaterial = null;
                ColorUsed = false;
                SizeUsed = false;
                Materialused = false;
                // A guest is not added to the cart. The host gets onSelect(0) instead.
                if (Snippets.getSP(IS_LOGGED_IN).equals(TRUE)) {

                    final SelectedProdctFunctions listener = (SelectedProdctFunctions) SuperMaketGridProductAdapter.this.context;

                    if (m.getAvailability() == 0) {
                        if (!m.isCallForPrice()) {
                            if (!m.getPrice().equals("0")) {

                                // Under two specific APP_ID values, type 2 rows are stocked
                                // models. They are added directly when modelQty is positive, and
                                // otherwise the host shows the out-of-stock alert. Adding requires
                                // price to be an integer string, since it is parsed for onSelect.
                                if (m.getType() == 2 && m.getModelQty() > 0 && (APP_ID.equals("arshacatalog") || APP_ID.equals("hypertime"))) {

                                    addToCart(m, 1);
                                    notifyDataSetChanged();
                                    listener.onSelect(Integer.parseInt(m.getPrice()));


                                } else if (m.getType() == 2 && m.getModelQty() <= 0 && (APP_ID.equals("arshacatalog") || APP_ID.equals("hypertime"))) {

                                    ((ProductShoppingCartDrawerAdapter.ShowAlertInterface) SuperMaketGridProductAdapter.this.context).show("موجودی کافی وجود ندارد.");

                                } else {

                                    // A type 2 row with a model id and stock is added as a color
                                    // variant. The color carries the row's quantity and price, so
                                    // addToCart takes the color-only branch and limits stock to
                                    // modelQty.
                                    if (m.getType() == 2 && m.getModelId() != 0 && m.getModelQty() > 0) {
                                        ColorUsed = true;
                                        selectedColor = new ColorModel();
                                        selectedColor.setColorId(m.getModelId());
                                        selectedColor.setColorName(m.getTitle());
                                        selectedColor.setQty(m.getModelQty());
                                        selectedColor.setsumQty(m.getModelQty());
                                        selectedColor.setColorCode("");
                                        selectedColor.setPrice(Integer.parseInt(m.getPrice()));
                                        addToCart(m, 1);
                                        notifyDataSetChanged();
                                        listener.onSelect(Integer.parseInt(m.getPrice()));

                                    } else if (m.getType() == 2 && m.getModelId() == 0 || m.getType() == 1 || m.getType() == 0) {
                                        // Because && binds tighter than ||, this branch takes type
                                        // 2 rows without a model id, or any type 1 or type 0 row.
                                        // Type 2 with a model id but no stock matches no branch,
                                        // and nothing happens.
                                        addToCart(m, 1);
                                        notifyDataSetChanged();
                                        listener.onSelect(Integer.parseInt(m.getPrice()));
                                    } else if (m.getType() == 3) {
                                        // Type 3 products need their variant data first. The add
                                        // happens after the download, directly or through the
                                        // option dialog.
                                        downloadModelInfo(m.getId(), m);
                                    }
                                }
                            }
                        }
                    }

                } else {
                    ((SelectedProdctFunctions) SuperMaketGridProductAdapter.this.context).onSelect(0);
                }
            }
        });

        // Adds one more unit from counter mode. It follows the add button's rules but has no "0"
        // price check and no type 3 branch, so type 3 products cannot be increased from here.
        holder.img_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedColor = null;
                selectedSize = null;
                selectedmaterial = null;
                ColorUsed = false;
                SizeUsed = false;
                Materialused = false;

                if (Snippets.getSP(IS_LOGGED_IN).equals(TRUE)) {
                    final SelectedProdctFunctions listener = (SelectedProdctFunctions) SuperMaketGridProductAdapter.this.context;

                    if (m.getAvailability() == 0) {
                        if (!m.isCallForPrice()) {

                            if (m.getType() == 2 && m.getModelQty() > 0 && (APP_ID.equals("arshacatalog") || APP_ID.equals("hypertime"))) {

                                addToCart(m, 1);
                                notifyDataSetChanged();

                                listener.onSelect(Integer.parseInt(m.getPrice()));


                            } else if (m.getType() == 2 && m.getModelQty() <= 0 && (APP_ID.equals("arshacatalog") || APP_ID.equals("hypertime"))) {

                                ((ProductShoppingCartDrawerAdapter.ShowAlertInterface) SuperMaketGridProductAdapter.this.context).show("موجودی کافی وجود ندارد.");

                            } else {

                                if (m.getType() == 2 && m.getModelId() != 0 && m.getModelQty() > 0) {
                                    ColorUsed = true;
                                    selectedColor = new ColorModel();
                                    selectedColor.setColorId(m.getModelId());
                                    selectedColor.setColorName(m.getTitle());
                                    selectedColor.setQty(m.getModelQty());
                                    selectedColor.setsumQty(m.getModelQty());
                                    selectedColor.setColorCode("");
                                    selectedColor.setPrice(Integer.parseInt(m.getPrice()));
                                    addToCart(m, 1);
                                    notifyDataSetChanged();
                                    listener.onSelect(Integer.parseInt(m.getPrice()));

                                } else if (m.getType() == 2 && m.getModelId() == 0 || m.getType() == 1 || m.getType() == 0) {
                                    addToCart(m, 1);
                                    notifyDataSetChanged();
                                    listener.onSelect(Integer.parseInt(m.getPrice()));
                                }
                            }

                        }
                    }
                }

            }
        });
        // Removes one unit. It rebuilds the row's selection the same way binding does, so the same
        // cart entry is found. It decrements that entry, returns one unit to its inventory, and
        // deletes the entry when the count reaches 0.
        holder.img_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (Snippets.getSP(IS_LOGGED_IN).equals(TRUE)) {

                    final SelectedProdctFunctions listener = (SelectedProdctFunctions) SuperMaketGridProductAdapter.this.context;

                    List<ShoppingCartProductModel> shoppingCartProductModels;
                    Gson gson = new Gson();
                    if (Snippets.getSP(SP_SHOPPING_CART).equals(FALSE) || Snippets.getSP(SP_SHOPPING_CART).equals("null")) {
                        shoppingCartProductModels = new ArrayList<>();
                    } else {
                        Type type = new TypeToken<List<ShoppingCartProductModel>>() {
                        }.getType();
                        shoppingCartProductModels = gson.fromJson(Snippets.getSP(SP_SHOPPING_CART), type);
                    }

                    // The same rule as in binding: a type 2 row with a model id matches entries by
                    // its color id.
                    if (m.getType() == 2 && m.getModelId() != 0) {
                        ColorUsed = true;
                        selectedColor = new ColorModel(m.getTitle(), "", m.getModelId());
                    } else {
                        ColorUsed = false;
                        SizeUsed = false;
                        Materialused = false;
                        selectedColor = null;
                        selectedSize = null;
                        selectedmaterial = null;
                    }
                    if (shoppingCartProductModels.size() > 0) {
                        for (int index = 0; index < shoppingCartProductModels.size(); index++) {

                            // Only the first matching entry changes. For example, count 1 with
                            // inventory 4 becomes count 0 with inventory 5, and the entry is then
                            // removed.
                            if (CheckExistModel(shoppingCartProductModels.get(index), m)) {
                                shoppingCartProductModels.get(index).setCount(shoppingCartProductModels.get(index).getCount() - 1);
                                shoppingCartProductModels.get(index).setInventoryCount(shoppingCartProductModels.get(index).getInventoryCount() + 1);
                                // The decrement is saved before the zero check, so it persists
                                // even when the entry stays in the cart.
                                Snippets.setSP(SP_SHOPPING_CART, gson.toJson(shoppingCartProductModels));
                                // An emptied cart is stored as the FALSE marker in both keys,
                                // which the cart readers treat as empty.
                                if (shoppingCartProductModels.get(index).getCount() == 0) {

                                    shoppingCartProductModels.remove(shoppingCartProductModels.get(index));
                                    if (shoppingCartProductModels.size() > 0) {
                                        Snippets.setSP(SP_SHOPPING_CART, gson.toJson(shoppingCartProductModels));
                                        Snippets.setSP(SP_SHOPPING_CART_SIZE, String.valueOf(shoppingCartProductModels.size()));

                                    } else {
                                        Snippets.setSP(SP_SHOPPING_CART, FALSE);
                                        Snippets.setSP(SP_SHOPPING_CART_SIZE, FALSE);
                                    }
                                    break;
                                }

                            }
                        }

                    }
                    // Refreshes all rows and reports a negative price delta, whether or not an
                    // entry matched.
                    notifyDataSetChanged();
                    listener.onSelect(0 - Integer.parseInt(m.getPrice()));

                }
            }
        });
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }


    /**
     * Works in three steps. It derives InventoryCount and orderCount from the current selection
     * level. It loads the cart and either bumps each matching entry or appends a new entry with
     * count units. It then writes the list and its entry count back to preferences. The caller
     * must set the selection fields and Used flags first, because both matching and the stored
     * variant come from them.
     */
    private void addToCart(ProductListModel m, int count) {
        // For the two APP_ID values, a type 2 product's stock is its modelQty. orderCount keeps
        // whatever value it had before.
        if (m.getType() == 2 && (APP_ID.equals("arshacatalog") || APP_ID.equals("hypertime"))) {
            InventoryCount = m.getModelQty();

        } else if (!ColorUsed && !SizeUsed && !Materialused) {
            // With no variant selected, one unit is ordered and stock is unlimited (-1).
            orderCount = 1;
            InventoryCount = -1;
        } else if (ColorUsed && !SizeUsed && !Materialused) {
            // Color only. For example, a color with order count 0 and quantity 0 gives orderCount
            // 1 and InventoryCount = Extra_Inventory. A quantity of 7 gives InventoryCount 7.
            orderCount = selectedColor.getOrderCount();
            if (selectedColor.getOrderCount() == 0)
                orderCount = 1;
            if (selectedColor.getQty() == 0) {
                InventoryCount = Extra_Inventory;
            } else
                InventoryCount = selectedColor.getQty();

        } else if (ColorUsed && SizeUsed && !Materialused) {
            // Color and size: the order count and stock come from the selected size, with the same
            // zero fallbacks.
            orderCount = selectedSize.getOrderCount();
            if (selectedSize.getOrderCount() == 0)
                orderCount = 1;
            if (selectedSize.getQty() == 0)
                InventoryCount = Extra_Inventory;
            else
                InventoryCount = selectedSize.getQty();
        } else if (ColorUsed && SizeUsed && Materialused) {
            // Color, size and material: the order count and stock come from the selected material.
            orderCount = selectedmaterial.getOrderCount();
            if (selectedmaterial.getOrderCount() == 0)
                orderCount = 1;
            if (selectedmaterial.GetQty() == 0)
                InventoryCount = Extra_Inventory;
            else
                InventoryCount = selectedmaterial.GetQty();
        }
        // exist records whether any entry matched, which decides whether a new entry is appended.
        boolean exist = false;
        List<ShoppingCartProductModel> shoppingCartProductModels;
        Gson gson = new Gson();

        if (Snippets.getSP(SP_SHOPPING_CART).equals(FALSE) || Snippets.getSP(SP_SHOPPING_CART).equals("null")) {
            shoppingCartProductModels = new ArrayList<>();
        } else {
            Type type = new TypeToken<List<ShoppingCartProductModel>>() {
            }.getType();
            shoppingCartProductModels = gson.fromJson(Snippets.getSP(SP_SHOPPING_CART), type);
        }

        if (shoppingCartProductModels.size() > 0) {
            // The loop does not break, so every entry that CheckExistModel accepts gets the same
            // update.
            for (int index = 0; index < shoppingCartProductModels.size(); index++) {

                if (CheckExistModel(shoppingCartProductModels.get(index), m)) {

                    // With setting "True", the count grows without limit and the entry's inventory
                    // is marked unlimited. The list is saved at the end of the method.
                    if (setting.equals("True")) {
                        shoppingCartProductModels.get(index).increaseCount();
                        shoppingCartProductModels.get(index).setInventoryCount(-1);
                    } else {
                        // A negative entry inventory means unlimited. A positive one must be at
                        // least count. Zero blocks the add and shows the maximum-reached alert.
                        // For example, inventory 3 with orderCount 1 allows the add and leaves
                        // inventory 2.
                        if (shoppingCartProductModels.get(index).getInventoryCount() < 0 || (shoppingCartProductModels.get(index).getInventoryCount() > 0 && count <= shoppingCartProductModels.get(index).getInventoryCount())) {
                            shoppingCartProductModels.get(index).increaseCount();
                            InventoryCount -= count;
                            shoppingCartProductModels.get(index).setInventoryCount(shoppingCartProductModels.get(index).getInventoryCount() - orderCount);
                            Snippets.setSP(SP_SHOPPING_CART, gson.toJson(shoppingCartProductModels));
                            Snippets.setSP(SP_SHOPPING_CART_SIZE, String.valueOf(shoppingCartProductModels.size()));

                        } else {
                            ((ProductShoppingCartDrawerAdapter.ShowAlertInterface) SuperMaketGridProductAdapter.this.context).show("حداکثر موجودی برای شما انتخاب شده است");
                        }
                    }

                    exist = true;
                }

            }

        }

        // A new entry is appended only when nothing matched. With setting "True", it is stored
        // with unlimited inventory.
        if (!exist) {
            if (setting.equals("True")) {
                InventoryCount = -1;
                shoppingCartProductModels.add(new ShoppingCartProductModel(m.getId(), count, m.getTitle(), "" + m.getPrice(), m.getThumbnail(), m.getEnglishTitle(), m.getDesc(), selectedmaterial, selectedPrice, selectedColor, selectedSize, InventoryCount, orderCount, m.getConsumerPrice()));
            } else {
                // For the two APP_ID values, a new entry needs positive stock. Otherwise the alert
                // is shown and the cart is left unchanged.
                if ((APP_ID.equals("arshacatalog") || APP_ID.equals("hypertime")) && InventoryCount <= 0) {

                    ((ProductShoppingCartDrawerAdapter.ShowAlertInterface) SuperMaketGridProductAdapter.this.context).show("موجودی کافی وجود ندارد.");

                } else {
                    // The stored inventory is the stock after this add. For example, a non-variant
                    // product (InventoryCount -1) is stored with -2, which stays negative and so
                    // still means unlimited.
                    InventoryCount -= count;
                    shoppingCartProductModels.add(new ShoppingCartProductModel(m.getId(), count, m.getTitle(), "" + m.getPrice(), m.getThumbnail(), m.getEnglishTitle(), m.getDesc(), selectedmaterial, selectedPrice, selectedColor, selectedSize, InventoryCount, orderCount, m.getConsumerPrice()));

                }

            }


        }

        // Runs on every path, even when nothing changed. SP_SHOPPING_CART_SIZE counts distinct
        // entries, not units.
        Snippets.setSP(SP_SHOPPING_CART, gson.toJson(shoppingCartProductModels));
        Snippets.setSP(SP_SHOPPING_CART_SIZE, String.valueOf(shoppingCartProductModels.size()));

    }

    /**
     * Matches a cart entry against a product using the shared selection. The product id must
     * match. Then all selections null gives true, and a color on both sides replaces the result
     * with color equality. A size or material present on both sides can only turn the result
     * false.
     */
    private boolean CheckExistModel(ShoppingCartProductModel cartmodel, ProductListModel productListModel) {

        if (cartmodel.getProductId() == productListModel.getId()) {
            boolean result = false;
            // Only when no selection is set at all does the id alone suffice. A selected color
            // against an entry without a color leaves the result false, unless size or material
            // match cannot apply either.
            if (selectedColor == null && selectedSize == null && selectedmaterial == null)
                result = true;
            // For example, selected color 5 with entry color 5 gives true. If the size is then 7
            // against 8, the result becomes false.
            if (selectedColor != null && cartmodel.getSelectedColor() != null) {
                if (selectedColor.getColorId() == cartmodel.getSelectedColor().getColorId())

                    result = true;
                else
                    result = false;
            }
            if (selectedSize != null && cartmodel.getSelectedSize() != null) {
                // The non-short-circuit & gives the same answer here as &&, because both sides are
                // plain booleans.
                result = selectedSize.getId() == cartmodel.getSelectedSize().getId() & result;
            }
            if (selectedmaterial != null && cartmodel.getSelectedMaterial() != null) {
                result = selectedmaterial.GetID() == cartmodel.getSelectedMaterial().GetID() & result;
            }
            return result;
        }
        return false;
    }


    /**
     * Starts ProductActivity with id, title, header image, special-offer flag and link as extras,
     * launched from the adapter's context.
     */
    private void openProductActivity(int productId, String title, String image, String link, boolean isSpecialOffer) {
        Intent intent = new Intent(context, ProductActivity.class);
        intent.putExtra(Constants.PRODUCT_ID, productId);
        intent.putExtra(Constants.TITLE, title);
        intent.putExtra(Constants.HEADER_IMAGE, image);
        intent.putExtra(Constants.IS_SPECIAL_OFFER, isSpecialOffer);
        intent.putExtra(Constants.LINK, link);

        context.startActivity(intent);
    }


    /**
     * The host receives a price delta after each cart action: the product price when adding, its
     * negative when removing, and 0 when a guest taps add.
     */
    public interface SelectedProdctFunctions {
        void onSelect(int price);
    }


    /**
     * Fetches full product data for a type 3 product while a progress dialog is shown. Every
     * outcome dismisses the progress dialog. A product with a color list opens the option dialog,
     * one without a color list is added directly, and a failure, bad status or no connection shows
     * networkError.
     */
    private void downloadModelInfo(int id,
                                   final ProductListModel m) {
        final SweetAlertDialog productModelProgress = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        productModelProgress.setContentText(" در حال دریافت اطلاعات...");
        productModelProgress.setTitleText("");
        productModelProgress.show();

        // The request carries the API key and product id. The user's email is appended only when
        // the user is logged in.
        String url = WEB_SERVER + Constants.PRODUCTS_LINK + "?apikey=" + API_KEY + "&productId=" + id;
        if (Snippets.getSP(IS_LOGGED_IN).equals(TRUE))
            url += "&user=" + Snippets.getSP(USER_EMAIL);
        if(  DEBUG)
        Log.d(LOG_TAG, url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (DEBUG)
                            Log.d(LOG_TAG, " response = " + response);
                        Gson googleJson = new Gson();
                        Type type = new TypeToken<FeedBackModel<ProductModel>>() {
                        }.getType();

                        // Malformed JSON is caught and leaves feedBackModel null, which is
                        // reported the same way as a network failure.
                        FeedBackModel<ProductModel> feedBackModel = null;
                        try {

                            feedBackModel = googleJson.fromJson(response,
                                    type);
                        } catch (JsonSyntaxException | IllegalStateException e) {
                        }
                        if (feedBackModel != null) {
                            if (feedBackModel.getStatus() == 1) {
                                productModelProgress.dismiss();

                                // Status 1 is the only success status. Only a null color list
                                // skips the option dialog; an empty but present list still opens
                                // it.
                                ProductModel product = feedBackModel.getValue();
                                if (product.getColorList() != null) {
                                    addToCartPrompt(product);

                                } else {
                                    addToCart(m, 1);
                                    notifyDataSetChanged();
                                    ((SelectedProdctFunctions) context).onSelect(Integer.parseInt(m.getPrice()));
                                }

                            } else {
                                productModelProgress.dismiss();
                                networkError();
                            }
                        } else {
                            productModelProgress.dismiss();
                            networkError();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        productModelProgress.dismiss();
                        networkError();
                    }
                });
        // Timeout comes from Constants.VOLLEY_TIME_OUT, with Volley's default retry count and
        // backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constants.VOLLEY_TIME_OUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Without a connection, the request is never queued and the error dialog appears at once.
        if (Snippets.isOnline(context))
            AppController.getInstance().addToRequestQueue(stringRequest,
                    "request");
        else {
            productModelProgress.dismiss();
            networkError();
        }


    }

    /**
     * Shows a generic error. Its confirm button finishes the host, so context must be an Activity.
     */
    private void networkError() {
        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(context.getString(R.string.error))
                .setContentText(context.getString(R.string.please_try_again_later))
                .setConfirmText(context.getString(R.string.close))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        ((Activity) context).finish();
                    }
                })
                .show();
    }

    /**
     * Builds and shows the option bottom sheet for a downloaded product. It first selects the
     * first color, then that color's first size, then that size's first material, each step
     * replacing the image, the gallery target and the price. The add buttons are enabled or grayed
     * from the selected variant's stock unless setting is true. The Used flags and selected fields
     * set here are what the dialog's add buttons pass to addToCart.
     */
    private void addToCartPrompt(final ProductModel product) {

        // The row model is rebuilt as type 3 with the product's color list. The add buttons use it
        // for the cart entry and report its base price to the host, not the variant price.
        final ProductListModel listModel = new ProductListModel(product.getId(), product.getTitle(), product.getPrice(), product.getPrevPrice(),
                product.getTumbnail(), product.getEnglishTitle(), product.getDesc(),
                product.getShareLink(), product.getShowPrevPrice(), "", ""
                , product.getConsumerPrice(), product.getcallForPrice(), 0, 0,
                3, product.callForPrice, product.getColorList(), product.getAvailability());

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View dialogLayout = inflater.inflate(R.layout.dialog_add_to_cart, null);
        final TextView lbl_price = (TextView) dialogLayout.findViewById(R.id.priceValue);
        final TextView lbl_title = (TextView) dialogLayout.findViewById(R.id.title);
        final TextView lbl_desc = (TextView) dialogLayout.findViewById(R.id.desc);
        lbl_title.setText(product.getTitle().replace("<br />", ""));
        lbl_desc.setText(product.getDesc().replace("<br />", ""));
        Picasso.with(context).load(WEB_SERVER + product.getImage()).into(((ImageView) dialogLayout.findViewById(R.id.image)));


        final RelativeLayout addTOCart = (RelativeLayout) dialogLayout.findViewById(R.id.addToCart);
        final TextView priceBottom = (TextView) dialogLayout.findViewById(R.id.priceBottom2);
        ImageView sampleImage = (ImageView) dialogLayout.findViewById(R.id.image);

        // Must run before any Fill*Spiner call, because those methods use the spinner fields that
        // initSpiners assigns.
        initSpiners(dialogLayout, product);
        // A product without colors hides all three spinners, shows the formatted base price, and
        // goes straight to the buy options, leaving the add buttons in their layout state.
        if (product.getColorListSize() == 0) {
            ShowOrHideSpinners(dialogLayout, false, false, false);
            ((TextView) dialogLayout.findViewById(R.id.priceValue)).setText(Constants.persianNumbers(Constants.formatPrice(product.getPrice())) + context.getResources().getString(R.string.rial));
            sizeNeeded = false;
            showBuyOptions(dialogLayout, listModel);

        } else {
            // get(0) below needs at least one color, which this branch guarantees through
            // getColorListSize.
            FillColorSpiner(dialogLayout, product);
            final ColorModel colorModel = product.getColorList().get(0);
            Picasso.with(context).load(WEB_SERVER + colorModel.getPicture()).into((ImageView) dialogLayout.findViewById(R.id.image));
            sampleImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImageGalleryActivity.class);
                    intent.putExtra(Constants.MAX_NUMBER, 1);
                    intent.putExtra(Constants.IMAGE + "0", WEB_SERVER + product.getColorList().get(0).getPicture());
                    context.startActivity(intent);
                }
            });
            // The first color becomes the working selection, so a purchase without touching the
            // spinners adds that color.
            ColorUsed = true;
            selectedColor = colorModel;
            if (colorModel.GetSizeCount() > 0) {
                ShowOrHideSpinners(dialogLayout, true, true, false);
                FillSizeSpiner(dialogLayout, colorModel);
                final SizeModel sizeModel = colorModel.getSize().get(0);

                Picasso.with(context).load(WEB_SERVER + sizeModel.getPicture()).into((ImageView) dialogLayout.findViewById(R.id.image));
                sampleImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ImageGalleryActivity.class);
                        intent.putExtra(Constants.MAX_NUMBER, 1);
                        intent.putExtra(Constants.IMAGE + "0", WEB_SERVER + product.getColorList().get(0).getSize().get(0).getPicture());
                        context.startActivity(intent);
                    }
                });
                selectedSize = sizeModel;
                SizeUsed = true;
                // When the first size has materials, the material spinner is filled and its first
                // entry is selected. FillMaterialSpiner also sets the price and the button state.
                if (selectedSize.getMaterialsCount() > 0) {
                    FillMaterialSpiner(dialogLayout, sizeModel);
                    final MaterialModel materialModel = sizeModel.getMaterials().get(0);
                    Picasso.with(context).load(WEB_SERVER + materialModel.getPicture()).into((ImageView) dialogLayout.findViewById(R.id.image));
                    sampleImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ImageGalleryActivity.class);
                            intent.putExtra(Constants.MAX_NUMBER, 1);
                            intent.putExtra(Constants.IMAGE + "0", WEB_SERVER + product.getColorList().get(0).getSize().get(0).getMaterials().get(0).getPicture());
                            context.startActivity(intent);
                        }
                    });
                    Materialused = true;
                    selectedmaterial = materialModel;
                    ((TextView) dialogLayout.findViewById(R.id.priceValue)).setText(materialModel.GetPrice() + context.getResources().getString(R.string.rial));
                    ShowOrHideSpinners(dialogLayout, true, true, true);
                } else {
                    // The case-insensitive check means "true" and "True" both skip the stock check
                    // in the dialog.
                    if (setting.toLowerCase().equals("true")) {
                        ((TextView) dialogLayout.findViewById(R.id.priceValue)).setText(sizeModel.Getprice() + context.getResources().getString(R.string.rial));
                        addTOCart.setEnabled(true);
                        priceBottom.setEnabled(true);
                        addTOCart.setBackgroundColor(context.getResources().getColor(R.color.green));
                    } else {
                        // A size with no stock shows the unavailable text and disables and grays
                        // the add button and the bottom price.
                        if (sizeModel.getQty() > 0) {
                            ((TextView) dialogLayout.findViewById(R.id.priceValue)).setText(sizeModel.Getprice() + context.getResources().getString(R.string.rial));
                            addTOCart.setEnabled(true);
                            priceBottom.setEnabled(true);
                            addTOCart.setBackgroundColor(context.getResources().getColor(R.color.green));
                        } else {
                            ((TextView) dialogLayout.findViewById(R.id.priceValue)).setText("ناموجود");
                            addTOCart.setEnabled(false);
                            priceBottom.setEnabled(false);
                            addTOCart.setBackgroundColor(context.getResources().getColor(R.color.gray));
                        }
                    }
                }
            } else {
                // A color without sizes decides the price and button state from the color itself.
                if (setting.toLowerCase().equals("true")) {
                    ((TextView) dialogLayout.findViewById(R.id.priceValue)).setText(colorModel.getPrice() + context.getResources().getString(R.string.rial));
                    addTOCart.setEnabled(true);
                    priceBottom.setEnabled(true);
                    addTOCart.setBackgroundColor(context.getResources().getColor(R.color.green));
                } else {

                    if (colorModel.getQty() > 0) {
                        ((TextView) dialogLayout.findViewById(R.id.priceValue)).setText(colorModel.getPrice() + context.getResources().getString(R.string.rial));
                        addTOCart.setEnabled(true);
                        priceBottom.setEnabled(true);
                        addTOCart.setBackgroundColor(context.getResources().getColor(R.color.green));
                    } else {
                        ((TextView) dialogLayout.findViewById(R.id.priceValue)).setText("ناموجود");
                        addTOCart.setEnabled(false);
                        priceBottom.setEnabled(false);
                        addTOCart.setBackgroundColor(context.getResources().getColor(R.color.gray));
                    }
                }
                // Only the color spinner is shown, since this color has no sizes.
                ShowOrHideSpinners(dialogLayout, true, false, false);
            }
            // Wires the add buttons and shows the sheet after the spinners and price are set.
            showBuyOptions(dialogLayout, listModel);
        }

    }

    /**
     * Stores the dialog's three spinners in fields for the Fill methods. It relabels each caption
     * by replacing the layout's default word with the product's own variant name when one is
     * given, and routes item clicks to the matching handler. Each listener returns false after
     * updating the selection.
     */
    private void initSpiners(final View Mainview, final ProductModel model) {
        colorSpinner = (Spinner) Mainview.findViewById(R.id.colorSpinner);
        sizeSpinner = (Spinner) Mainview.findViewById(R.id.sizeSpinner);
        MaterialSpinner = (Spinner) Mainview.findViewById(R.id.priceSpinner);
        final TextView lblcolor = (TextView) Mainview.findViewById(R.id.lbl_spin_color);
        final TextView lblsize = (TextView) Mainview.findViewById(R.id.lbl_spin_size);
        final TextView lblmaterial = (TextView) Mainview.findViewById(R.id.lbl_spin_material);
        // An empty variant name keeps the caption as the layout defines it, including its
        // visibility.
        if (!model.getkVariant1().equals("")) {
            lblcolor.setVisibility(View.VISIBLE);
            lblcolor.setText(lblcolor.getText().toString().replace("رنگ", model.getkVariant1()));
        }
        if (!model.getkVariant2().equals("")) {
            lblsize.setVisibility(View.VISIBLE);
            lblsize.setText(lblsize.getText().toString().replace("سایز", model.getkVariant2()));
        }
        if (!model.getkVariant3().equals("")) {
            lblmaterial.setVisibility(View.VISIBLE);
            lblmaterial.setText(lblmaterial.getText().toString().replace("نوع کالای", model.getkVariant3()));
        }
        // The color handler records the position itself. The size and material listeners also
        // store their position before calling their handler.
        colorSpinner.setOnItemClickListener(new Spinner.OnItemClickListener() {
            @Override
            public boolean onItemClick(Spinner spinner, View view, int position, long id) {
                colorSpinner_ItemClick(Mainview, spinner, view, position, id, model);
                colorSpinner.setSelection(position);
                return false;
            }
        });
        sizeSpinner.setOnItemClickListener(new Spinner.OnItemClickListener() {
            @Override
            public boolean onItemClick(Spinner spinner, View view, int position, long id) {
                SizeSpinnerPosision = position;
                sizeSpinner_ItemClick(Mainview, spinner, view, position, id, model);
                sizeSpinner.setSelection(position);
                return false;
            }
        });
        MaterialSpinner.setOnItemClickListener(new Spinner.OnItemClickListener() {
            @Override
            public boolean onItemClick(Spinner spinner, View view, int position, long id) {
                MaterialSpinnerPosision = position;
                materialspinner_itemclick(Mainview, spinner, view, position, id, model);
                MaterialSpinner.setSelection(position);
                return false;
            }
        });
    }

    /**
     * Handles a material pick. The size is found through the stored color and size positions, so
     * those must match the visible spinners. It then sets selectedmaterial, the image, the gallery
     * target, the price and the button state.
     */
    private void materialspinner_itemclick(final View Mainview, Spinner spinner, View view, int position, long id, ProductModel model) {
        final SizeModel sizeModel = model.getColorList().get(ColorSpinnerPosision).getSize().get(SizeSpinnerPosision);
        final RelativeLayout addTOCart = (RelativeLayout) Mainview.findViewById(R.id.addToCart);
        final MaterialModel materialModel = sizeModel.getMaterials().get(position);
        selectedmaterial = materialModel;
        final TextView priceBottom = (TextView) Mainview.findViewById(R.id.priceBottom2);
        Picasso.with(context).load(WEB_SERVER + materialModel.getPicture()).into((ImageView) Mainview.findViewById(R.id.image));
        ImageView sampleImage = (ImageView) Mainview.findViewById(R.id.image);
        final String pic = WEB_SERVER + materialModel.getPicture();
        sampleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageGalleryActivity.class);
                intent.putExtra(Constants.MAX_NUMBER, 1);
                intent.putExtra(Constants.IMAGE + "0", pic);
                context.startActivity(intent);
            }
        });

        // With setting true, the flags are left as they were. Only the stock-checked branch marks
        // all three levels as used.
        if (setting.toLowerCase().equals("true")) {
            ((TextView) Mainview.findViewById(R.id.priceValue)).setText(materialModel.GetPrice() + context.getResources().getString(R.string.rial));
            addTOCart.setEnabled(true);
            priceBottom.setEnabled(true);
            addTOCart.setBackgroundColor(context.getResources().getColor(R.color.green));
        } else {
            if (materialModel.GetQty() > 0) {
                ((TextView) Mainview.findViewById(R.id.priceValue)).setText(materialModel.GetPrice() + context.getResources().getString(R.string.rial));
                addTOCart.setEnabled(true);
                priceBottom.setEnabled(true);
                addTOCart.setBackgroundColor(context.getResources().getColor(R.color.green));
            } else {
                ((TextView) Mainview.findViewById(R.id.priceValue)).setText("ناموجود");
                addTOCart.setEnabled(false);
                priceBottom.setEnabled(false);
                addTOCart.setBackgroundColor(context.getResources().getColor(R.color.gray));
            }
            ColorUsed = true;
            SizeUsed = true;
            Materialused = true;
        }
    }


    /**
     * Handles a size pick within the current color. A size without materials decides the price and
     * the button state itself and drops back to the color+size level. Otherwise it refills the
     * material spinner, which selects the first material.
     */
    private void sizeSpinner_ItemClick(final View Mainview, Spinner spinner, View view, int position, long id, ProductModel model) {
        final SizeModel sizeModel = model.getColorList().get(ColorSpinnerPosision).getSize().get(position);
        selectedSize = sizeModel;
        SizeSpinnerPosision = position;
        final RelativeLayout addTOCart = (RelativeLayout) Mainview.findViewById(R.id.addToCart);
        final TextView priceBottom = (TextView) Mainview.findViewById(R.id.priceBottom2);
        Picasso.with(context).load(WEB_SERVER + sizeModel.getPicture()).into((ImageView) Mainview.findViewById(R.id.image));
        ImageView sampleImage = (ImageView) Mainview.findViewById(R.id.image);
        final String pic = WEB_SERVER + sizeModel.getPicture();
        sampleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageGalleryActivity.class);
                intent.putExtra(Constants.MAX_NUMBER, 1);
                intent.putExtra(Constants.IMAGE + "0", pic);
                context.startActivity(intent);
            }
        });
        // Clearing selectedmaterial and Materialused keeps addToCart and CheckExistModel from
        // using a material chosen under the previous size.
        if (sizeModel.getMaterialsCount() == 0) {
            selectedmaterial = null;
            if (setting.toLowerCase().equals("true")) {
                ((TextView) Mainview.findViewById(R.id.priceValue)).setText(sizeModel.Getprice() + context.getResources().getString(R.string.rial));
                addTOCart.setEnabled(true);
                priceBottom.setEnabled(true);
                addTOCart.setBackgroundColor(context.getResources().getColor(R.color.green));
            } else {
                if (sizeModel.getQty() > 0) {
                    ((TextView) Mainview.findViewById(R.id.priceValue)).setText(sizeModel.Getprice() + context.getResources().getString(R.string.rial));
                    addTOCart.setEnabled(true);
                    priceBottom.setEnabled(true);
                    addTOCart.setBackgroundColor(context.getResources().getColor(R.color.green));
                } else {
                    ((TextView) Mainview.findViewById(R.id.priceValue)).setText("ناموجود");
                    addTOCart.setEnabled(false);
                    priceBottom.setEnabled(false);
                    addTOCart.setBackgroundColor(context.getResources().getColor(R.color.gray));
                }
            }
            ColorUsed = true;
            SizeUsed = true;
            Materialused = false;

        } else {
            // FillMaterialSpiner below sets the price again from the same first material and also
            // decides the button state.
            final MaterialModel materialModel = sizeModel.getMaterials().get(0);
            ((TextView) Mainview.findViewById(R.id.priceValue)).setText(materialModel.GetPrice() + context.getResources().getString(R.string.rial));
            FillMaterialSpiner(Mainview, sizeModel);
            MaterialSpinnerPosision = 0;
        }
    }

    /**
     * Handles a color pick. It stores the position and color, updates the image and the gallery
     * target, and then either prices the color itself or refills the size spinner, which cascades
     * down to materials.
     */
    private void colorSpinner_ItemClick(final View Mainview, Spinner spinner, View view, int position, long id, final ProductModel model) {
        final ColorModel colorModel = model.getColorList().get(position);
        ColorSpinnerPosision = position;
        selectedColor = colorModel;
        final RelativeLayout addTOCart = (RelativeLayout) Mainview.findViewById(R.id.addToCart);
        final TextView priceBottom = (TextView) Mainview.findViewById(R.id.priceBottom2);
        Picasso.with(context).load(WEB_SERVER + colorModel.getPicture()).into((ImageView) Mainview.findViewById(R.id.image));
        ImageView sampleImage = (ImageView) Mainview.findViewById(R.id.image);
        final String pic = WEB_SERVER + colorModel.getPicture();
        sampleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageGalleryActivity.class);
                intent.putExtra(Constants.MAX_NUMBER, 1);
                intent.putExtra(Constants.IMAGE + "0", pic);
                context.startActivity(intent);
            }
        });
        // A color without sizes clears the size and material selections and their flags, so
        // addToCart takes the color-only branch.
        if (colorModel.GetSizeCount() == 0) {
            selectedSize = null; selectedmaterial = null;
            ((TextView) Mainview.findViewById(R.id.priceValue)).setText(colorModel.getPrice() + context.getResources().getString(R.string.rial));
            ColorUsed = true;
            SizeUsed = false;
            Materialused = false;
            if (setting.toLowerCase().equals("true")) {
                ((TextView) Mainview.findViewById(R.id.priceValue)).setText(colorModel.getPrice() + context.getResources().getString(R.string.rial));
                priceBottom.setEnabled(true);
                addTOCart.setEnabled(true);
                addTOCart.setBackgroundColor(context.getResources().getColor(R.color.green));
            } else {
                if (colorModel.getQty() > 0) {
                    ((TextView) Mainview.findViewById(R.id.priceValue)).setText(colorModel.getPrice() + context.getResources().getString(R.string.rial));
                    addTOCart.setEnabled(true);
                    priceBottom.setEnabled(true);
                    addTOCart.setBackgroundColor(context.getResources().getColor(R.color.green));
                } else {
                    ((TextView) Mainview.findViewById(R.id.priceValue)).setText("ناموجود");
                    addTOCart.setEnabled(false);
                    priceBottom.setEnabled(false);
                    addTOCart.setBackgroundColor(context.getResources().getColor(R.color.gray));
                }
            }
        } else {
            // The size spinner is refilled and reset to position 0. FillSizeSpiner selects the
            // first size and may fill the materials too.
            final SizeModel sizeModel = colorModel.getSize().get(0);
            ((TextView) Mainview.findViewById(R.id.priceValue)).setText(sizeModel.Getprice() + context.getResources().getString(R.string.rial));
            FillSizeSpiner(Mainview, colorModel);
            SizeUsed = true;
            SizeSpinnerPosision = 0;
        }
    }

    /**
     * Assigned by initSpiners each time an option dialog is built. The Fill methods and item
     * handlers work on the dialog these currently point to.
     */
    Spinner colorSpinner;
    Spinner sizeSpinner;
    Spinner MaterialSpinner;

    /**
     * Sets the three spinners in the given dialog view to VISIBLE or GONE, one flag each.
     */
    private void ShowOrHideSpinners(View view, boolean showcolor, boolean showsize, boolean showmaterial) {
        Spinner color = (Spinner) view.findViewById(R.id.colorSpinner);
        Spinner size = (Spinner) view.findViewById(R.id.sizeSpinner);
        Spinner material = (Spinner) view.findViewById(R.id.priceSpinner);
        if (showcolor) {
            color.setVisibility(View.VISIBLE);
        } else {
            color.setVisibility(View.GONE);
        }
        if (showsize) {
            size.setVisibility(View.VISIBLE);
        } else {
            size.setVisibility(View.GONE);
        }
        if (showmaterial) {
            material.setVisibility(View.VISIBLE);
        } else {
            material.setVisibility(View.GONE);
        }
    }


    /**
     * Fills the material spinner with material titles and selects the first one. It marks
     * materials as used and sets the price and the add button state from that material. get(0)
     * needs at least one material, and callers only reach here when the size has materials.
     */
    private void FillMaterialSpiner(final View view, SizeModel sizeModel) {
        final List<String> Materialnamedata = new ArrayList<>();
        if (sizeModel != null) {
            for (MaterialModel model : sizeModel.getMaterials()) {
                Materialnamedata.add(model.Gettitle());
            }
        }
        ArrayAdapter<String> MaterialAdapter = new ArrayAdapter<>(context, R.layout.row_spn, Materialnamedata);
        MaterialAdapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        // setLayoutDirection exists from API 17 (JELLY_BEAN_MR1), so older devices keep the
        // default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            MaterialSpinner.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        MaterialSpinner.setAdapter(MaterialAdapter);
        MaterialAdapter.notifyDataSetChanged();
        Snippets.setFontForActivity(view);
        MaterialSpinner.setSelection(0);
        // The first material becomes the selection even without a user pick, matching the
        // spinner's position 0.
        selectedmaterial = sizeModel.getMaterials().get(0);
        Materialused = true;
        final RelativeLayout addTOCart = (RelativeLayout) view.findViewById(R.id.addToCart);
        final TextView priceBottom = (TextView) view.findViewById(R.id.priceBottom2);
        if (setting.toLowerCase().equals("true")) {
            ((TextView) view.findViewById(R.id.priceValue)).setText(selectedmaterial.GetPrice() + context.getResources().getString(R.string.rial));
            addTOCart.setEnabled(true);
            priceBottom.setEnabled(true);
            addTOCart.setBackgroundColor(context.getResources().getColor(R.color.green));
        } else {
            if (selectedmaterial.GetQty() > 0) {
                ((TextView) view.findViewById(R.id.priceValue)).setText(selectedmaterial.GetPrice() + context.getResources().getString(R.string.rial));
                addTOCart.setEnabled(true);
                priceBottom.setEnabled(true);
                addTOCart.setBackgroundColor(context.getResources().getColor(R.color.green));
            } else {
                ((TextView) view.findViewById(R.id.priceValue)).setText("ناموجود");
                addTOCart.setEnabled(false);
                priceBottom.setEnabled(false);
                addTOCart.setBackgroundColor(context.getResources().getColor(R.color.gray));
            }
        }
    }


    /**
     * Fills the size spinner from the color's sizes and selects the first one. It then either
     * prices that size directly or continues into the material spinner.
     */
    private void FillSizeSpiner(final View view, final ColorModel colorModel) {
        final List<String> sizes = new ArrayList<>();
        for (SizeModel sm : colorModel.getSize()) {
            sizes.add(sm.getTitle());
        }
        ArrayAdapter<String> Sizeadapter = new ArrayAdapter<>(context, R.layout.row_spn, sizes);
        Sizeadapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            sizeSpinner.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        sizeSpinner.setAdapter(Sizeadapter);
        Sizeadapter.notifyDataSetChanged();
        Snippets.setFontForActivity(view);
        sizeSpinner.setSelection(0);
        selectedSize = colorModel.getSize().get(0);
        final RelativeLayout addTOCart = (RelativeLayout) view.findViewById(R.id.addToCart);
        final TextView priceBottom = (TextView) view.findViewById(R.id.priceBottom2);
        // A size without materials clears the material level and decides the price and button
        // state from the size's own quantity.
        if (selectedSize.getMaterialsCount() == 0) {
            selectedmaterial = null;
            Materialused = false;
            if (setting.toLowerCase().equals("true")) {
                ((TextView) view.findViewById(R.id.priceValue)).setText(selectedSize.Getprice() + context.getResources().getString(R.string.rial));
                addTOCart.setEnabled(true);
                priceBottom.setEnabled(true);
                addTOCart.setBackgroundColor(context.getResources().getColor(R.color.green));
            } else {
                if (selectedSize.getQty() > 0) {
                    ((TextView) view.findViewById(R.id.priceValue)).setText(selectedSize.Getprice() + context.getResources().getString(R.string.rial));
                    addTOCart.setEnabled(true);
                    priceBottom.setEnabled(true);
                    addTOCart.setBackgroundColor(context.getResources().getColor(R.color.green));
                } else {
                    ((TextView) view.findViewById(R.id.priceValue)).setText("ناموجود");
                    addTOCart.setEnabled(false);
                    priceBottom.setEnabled(false);
                    addTOCart.setBackgroundColor(context.getResources().getColor(R.color.gray));
                }
            }
        } else {
            FillMaterialSpiner(view, selectedSize);
            MaterialSpinnerPosision = 0;
        }

    }


    /**
     * Loads the color list into a new ColorSpinnerAdapter, right-to-left where supported, and
     * resets the stored color position to the first entry.
     */
    private void FillColorSpiner(final View view, ProductModel proModel) {
        sizeNeeded = true;
        Coloradapter = new ColorSpinnerAdapter(context, proModel.getColorList());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            colorSpinner.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        colorSpinner.setAdapter(Coloradapter);
        Coloradapter.notifyDataSetChanged();
        ColorSpinnerPosision = 0;
    }


    /**
     * Wires the dialog's four add controls to one action: hide the sheet, add one unit of the
     * rebuilt product with the current selection, refresh the rows, and report the product price
     * to the host.
     */
    private void showBuyOptions(final View view, final ProductListModel productModel) {

        final View btnAddToCart = view.findViewById(R.id.img_cart);

        // Each handler reads the shared selection at click time, so the last spinner choices
        // decide which variant is added.
        btnAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // hide keeps the dialog object, which the next option prompt reuses with new
                // content.
                bottomSheetDialog.hide();

                addToCart(productModel, 1);
                notifyDataSetChanged();
                ((SelectedProdctFunctions) context).onSelect(Integer.parseInt(productModel.getPrice()));
            }
        });

        view.findViewById(R.id.priceBottom2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.hide();

                addToCart(productModel, 1);
                notifyDataSetChanged();
                ((SelectedProdctFunctions) context).onSelect(Integer.parseInt(productModel.getPrice()));
            }
        });

        view.findViewById(R.id.lin_add_to_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.hide();

                addToCart(productModel, 1);
                notifyDataSetChanged();
                ((SelectedProdctFunctions) context).onSelect(Integer.parseInt(productModel.getPrice()));
            }
        });

        view.findViewById(R.id.addToCart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.hide();

                addToCart(productModel, 1);
                notifyDataSetChanged();
                ((SelectedProdctFunctions) context).onSelect(Integer.parseInt(productModel.getPrice()));
            }
        });
        Snippets.setFontForActivity(view);
        // Replaces the sheet's previous content with this product's form before showing it.
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }
}
