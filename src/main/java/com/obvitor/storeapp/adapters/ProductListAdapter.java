/*
 * Shows a scrolling list of products and lets a logged-in user add, increase or decrease each
 * product in a shopping cart that lives as a JSON list in shared preferences under
 * Constants.SP_SHOPPING_CART, with its entry count under SP_SHOPPING_CART_SIZE. Each bind reads
 * that cart to decide whether a row shows an add button or a plus/minus counter. Products of type
 * 3 first fetch their variant tree over Volley, then open a reused bottom sheet where color, size
 * and material spinners pick the variant to add. The adapter keeps the current variant choice and
 * its flags in instance fields shared by every row and the sheet, and CheckExistModel and
 * addToCart read them, so each caller sets or clears them before calling. In chooser mode a row
 * tap marks one product for comparison instead of opening it.
 */
package com.obvitor.storeapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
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

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.GroupViewHolder> {
    /**
     * Rows shown by the list; getItemCount treats null as an empty list, while onBindViewHolder
     * reads it by position.
     */
    List<ProductListModel> modelList;
    private Activity activity;
    Context context;
    /**
     * One bottom sheet is created per adapter and reused for every variant prompt; showBuyOptions
     * replaces its content view each time it is opened.
     */
    BottomSheetDialog bottomSheetDialog;
    /**
     * When true, a row tap selects the product and reports it to a CompareProductActivity host;
     * when false, it opens the product through a ProductListActivity host.
     */
    private boolean chooser = false;
    /**
     * Current variant choice shared by all rows and the sheet; CheckExistModel compares cart
     * entries against it and addToCart stores it in new entries, so it must be set or cleared
     * before either is called.
     */
    private ColorModel selectedColor = null;
    /**
     * These three flags tell addToCart which variant level supplies the order step and stock; the
     * deepest level marked in use is the one read.
     */
    boolean ColorUsed = false;
    boolean SizeUsed = false;
    boolean Materialused = false;
    private SizeModel selectedSize = null;
    private MaterialModel selectedmaterial = null;
    /**
     * Stock recorded into a new cart entry after this unit is taken; a negative value means no
     * stock limit when the entry is increased later.
     */
    double InventoryCount = -1;
    /**
     * Amount taken off a cart entry's stored inventory on each increase; a variant whose order
     * count is 0 gets a step of 1.
     */
    double orderCount = 1;
    /**
     * Stock used when the chosen variant reports a quantity of 0.
     */
    double Extra_Inventory = 0;
    /**
     * addToCart compares this exactly with "True", while the spinner code lower-cases it first; a
     * match skips all stock checks and enables every buy button.
     */
    String setting = "";
    /**
     * Price object passed unchanged into every new cart entry.
     */
    private PriceModel selectedPrice = new PriceModel("", 0, "");
    private boolean sizeNeeded = false;
    /**
     * Spinners of the sheet currently on screen; initSpiners binds them, so it has to run before
     * any Fill method touches them.
     */
    Spinner colorSpinner;
    Spinner sizeSpinner;
    Spinner MaterialSpinner;
    ColorSpinnerAdapter Coloradapter;
    /**
     * In chooser mode, the check icon and background of the row chosen last, kept so the next tap
     * can animate them back.
     */
    View selectedItem;
    View selectedItemBackground;
    int selectedProductId;
    /**
     * These positions index the color list and the chosen color's size list; the size and material
     * handlers walk the product tree with them, so they are reset to 0 whenever a spinner is
     * refilled.
     */
    int SizeSpinnerPosision = 0;
    int MaterialSpinnerPosision = 0;
    int ColorSpinnerPosision = 0;

    /**
     * Both constructors build the sheet once and expand it fully as soon as it shows, so a tall
     * variant dialog is visible without dragging.
     */
    public ProductListAdapter(List<ProductListModel> modelList, Activity activity, Context context) {
        this.modelList = modelList;
        this.activity = activity;
        this.context = context;
        bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                // design_bottom_sheet is the container id the material library gives the sheet's
                // content frame; BottomSheetBehavior is read from that frame.
                FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet)
                        .setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }

    /**
     * Same as the constructor above, plus the chooser flag that switches row taps to comparison
     * selection.
     */
    public ProductListAdapter(List<ProductListModel> modelList, Activity activity, Context context, boolean chooser) {
        this.modelList = modelList;
        this.activity = activity;
        this.context = context;
        this.chooser = chooser;
        bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet)
                        .setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }

    @Override
    public int getItemCount() {
        return modelList != null ? modelList.size() : 0;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because RecyclerView adds the row view itself.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_product_list, viewGroup, false);
        return new GroupViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final GroupViewHolder holder, final int position) {

        // Binds one row: availability label, cart counter, prices, texts, image, and the click
        // handlers that act on this row's model.
        final ProductListModel model = modelList.get(position);

        // Rows of type 2 with a model id stand for one concrete variant, so a color choice
        // carrying that id is set up for the cart lookup below; any other row clears the choice so
        // only the product id is matched.
        if (model.getType() == 2 && model.getModelId() != 0) {
            ColorUsed = true;
            selectedColor = new ColorModel(model.getTitle(), "", model.getModelId());
        } else {
            ColorUsed = false;
            SizeUsed = false;
            Materialused = false;
            selectedColor = null;
            selectedSize = null;
            selectedmaterial = null;
        }

        // The theme font is loaded from assets on every bind and applied to the title, price and
        // description.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/theme.ttf");

        holder.title.setText(model.getTitle());
        // Recycled holders may still have these hidden from an unavailable product, so they are
        // made visible again before the availability switch hides them as needed.
        holder.btn_add_to_car.setVisibility(View.VISIBLE);
        holder.rlt_add_cart.setVisibility(View.VISIBLE);

        // Availability 0 shows a green available label; 1 to 4 each show their own gray label and
        // hide the price and all cart controls, so such products cannot be added from the list.
        switch (model.getAvailability()) {

            case 0:
                holder.availability.setText(R.string.availabe);
                holder.availability.setTextColor(context.getResources().getColor(R.color.green));
                break;
            case 1:
                holder.availability.setText(R.string.unavailabe);
                holder.price.setVisibility(View.GONE);
                holder.prevPrice.setVisibility(View.GONE);
                holder.availability.setTextColor(context.getResources().getColor(R.color.gray));
                holder.btn_add_to_car.setVisibility(View.GONE);
                holder.rlt_add_cart.setVisibility(View.GONE);
                break;
            case 2:
                holder.availability.setText(R.string.coming_soon);
                holder.price.setVisibility(View.GONE);
                holder.prevPrice.setVisibility(View.GONE);
                holder.availability.setTextColor(context.getResources().getColor(R.color.gray));
                holder.btn_add_to_car.setVisibility(View.GONE);
                holder.rlt_add_cart.setVisibility(View.GONE);
                break;
            case 3:
                holder.availability.setText(R.string.out_production);
                holder.price.setVisibility(View.GONE);
                holder.prevPrice.setVisibility(View.GONE);
                holder.availability.setTextColor(context.getResources().getColor(R.color.gray));
                holder.btn_add_to_car.setVisibility(View.GONE);
                holder.rlt_add_cart.setVisibility(View.GONE);
                break;
            case 4:
                holder.availability.setText(R.string.call_me);
                holder.price.setVisibility(View.GONE);
                holder.prevPrice.setVisibility(View.GONE);
                holder.availability.setTextColor(context.getResources().getColor(R.color.gray));
                holder.btn_add_to_car.setVisibility(View.GONE);
                holder.rlt_add_cart.setVisibility(View.GONE);
                break;
        }

        final Gson gson = new Gson();
        List<ShoppingCartProductModel> shoppingCartList;

        // The cart key holds Constants.FALSE or the text "null" when empty; any other value is
        // parsed by Gson as a list of cart entries.
        String cartJson = Snippets.getSP(Constants.SP_SHOPPING_CART);

        if (cartJson.equals(Constants.FALSE) || cartJson.equals("null"))
            shoppingCartList = new ArrayList<>();
        else {
            Type type = new TypeToken<List<ShoppingCartProductModel>>() {
            }.getType();
            shoppingCartList = gson.fromJson(Snippets.getSP(Constants.SP_SHOPPING_CART), type);
        }

        // The first entry matching this row shows the plus/minus counter with its count, cast to
        // int so 2.0 shows as "2", and stops the loop; each entry checked before the match resets
        // the row to the plain add button. Type 3 rows keep the add button even when matched,
        // since their variant is picked in the sheet.
        if (shoppingCartList.size() > 0) {
            for (ShoppingCartProductModel item : shoppingCartList) {

                if (CheckExistModel(item, model)) {
                    if (model.getType() != 3) {
                        holder.img_plus.setVisibility(View.VISIBLE);
                        holder.img_minus.setVisibility(View.VISIBLE);
                        holder.lbl_shopping_count.setVisibility(View.VISIBLE);
                        holder.btn_add_to_car.setVisibility(View.GONE);
                        holder.lbl_shopping_count.setText("" + (int) item.getCount());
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

        holder.title.setTypeface(typeface);

        // Prices are shown only for available products with a non-empty price; the string must
        // either hold one of the two marker texts, which switch the label to a fixed contact text,
        // or be an integer.
        if (model.getPrice() != null && model.getPrice().length() > 0 && model.getAvailability() == 0) {

            if (model.getPrice().contains("not-price") ||
                    model.getPrice().contains("ناموجود")) {
                holder.prevPrice.setVisibility(View.GONE);
                holder.price.setText("تماس بگیرید");
            } else if (Integer.parseInt(model.getPrice()) > 0) {
                holder.price.setVisibility(View.VISIBLE);
                // A positive price is formatted, converted with Constants.persianNumbers and
                // followed by the currency string from resources.
                holder.price.setText(Constants.persianNumbers(Constants.formatPrice(model.getPrice())) + context.getString(R.string.rial));
                holder.price.setTypeface(typeface);

                // The struck-through previous price needs the global switch, the product's own
                // flag and a previous price above the current one; with price 90000 and previous
                // price 120000 it shows, with previous price 80000 it stays hidden.
                if (utils.Constants.ShowPrvPrice && model.getShowPrevPrice()) {
                    if (model.getPrevPrice() != null && Integer.parseInt(model.getPrice()) < Integer.parseInt(model.getPrevPrice()) &&
                            model.getAvailability() == 0) {
                        holder.prevPrice.setVisibility(View.VISIBLE);
                        holder.prevPrice.setText(Constants.persianNumbers(Constants.formatPrice(model.getPrevPrice())));
                        holder.prevPrice.setPaintFlags(holder.prevPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        holder.prevPrice.setTypeface(typeface);
                    } else {
                        holder.prevPrice.setVisibility(View.GONE);
                    }
                } else {
                    holder.prevPrice.setVisibility(View.GONE);
                }
            } else {
                // A price of zero or less is made INVISIBLE rather than GONE, so the row keeps its
                // layout height.
                holder.prevPrice.setVisibility(View.GONE);
                holder.price.setVisibility(View.INVISIBLE);
            }

        } else {
            holder.prevPrice.setVisibility(View.GONE);
            holder.price.setVisibility(View.INVISIBLE);
        }
        holder.englishTitle.setText(model.getEnglishTitle());
        holder.englishTitle.setTypeface(typeface);

        // For one specific app ID the description is left unset; everywhere else it is rendered
        // from HTML.
        if (!utils.Constants.APP_ID.equals("donyayemive")) {
            holder.desc.setText(Html.fromHtml(model.getDesc()));
            holder.desc.setTypeface(typeface);
        }

        // Thumbnail paths from the model are relative, so the web server base is prefixed before
        // Picasso loads them.
        Picasso.with(context).load(utils.Constants.WEB_SERVER + model.getThumbnail()).into(holder.image);

        holder.productItemBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Outside chooser mode the tap opens the product page in a ProductListActivity
                // host by adapter position.
                if (!chooser) {
                    ((ProductListActivity) activity).openProductActivity(position);
                } else {
                    // The previous selection fades its check icon out and its background back to
                    // white over 400 ms; animation failures are caught and ignored so a recycled
                    // or detached view cannot stop the new selection.
                    if (selectedItem != null) {
                        try {
                            selectedItem.setVisibility(View.GONE);
                            ViewAnimator.animate(selectedItem)
                                    .alpha(1, 0).duration(400).start();
                            ViewAnimator.animate(selectedItemBackground)
                                    .backgroundColor(
                                            activity.getResources().getColor(R.color.colorPrimaryLight),
                                            activity.getResources().getColor(R.color.white))
                                    .duration(400)
                                    .start();
                        } catch (Exception e) {

                        }
                    }
                    // The new selection's icon is tagged with its position and stored with its
                    // background so the next tap can undo it.
                    holder.selectedIcon.setTag(position);
                    selectedItem = holder.selectedIcon;
                    selectedItemBackground = holder.productItemBack;
                    // The chosen product id is stored and the model is handed to the
                    // CompareProductActivity host.
                    selectedProductId = model.getId();
                    try {
                        ViewAnimator.animate(selectedItemBackground)
                                .backgroundColor(
                                        activity.getResources().getColor(R.color.white),
                                        activity.getResources().getColor(R.color.colorPrimaryLight))
                                .duration(400)
                                .start();
                        ViewAnimator.animate(selectedItem)
                                .alpha(0, 1).duration(400).start();
                    } catch (Exception e) {
                    }
                    ((CompareProductActivity) activity).onItemClicked(model);

                }
            }
        });

        // For one specific app name the previous-price text is always cleared.
        if (context.getString(R.string.app_name).equals("فروشگاه ایران فلای شاپ"))
            holder.prevPrice.setText("");

        // Add button handler; the variant choice is cleared first so a plain product is matched by
        // id alone, and the type 2 branch sets it again before adding.
        holder.btn_add_to_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedColor = null;
                selectedSize = null;
                selectedmaterial = null;
                ColorUsed = false;
                SizeUsed = false;
                Materialused = false;

                // A guest never changes the cart; the host is called with onSelect(0) instead.
                if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                    // The context must implement SelectedProdctFunctions; onSelect receives the
                    // price just added so the host can update its running total.
                    final SuperMaketGridProductAdapter.SelectedProdctFunctions listener = (SuperMaketGridProductAdapter.SelectedProdctFunctions) ProductListAdapter.this.context;
                    // Adding needs an available product that is not call-for-price and whose price
                    // is not "0".
                    if (model.getAvailability() == 0 && !model.isCallForPrice() &&
                            !model.getPrice().equals("0")) {

                        // For two specific app IDs, type 2 rows are added using the row's own
                        // model quantity, and a quantity of 0 or less shows a not-enough-stock
                        // alert instead.
                        if (model.getType() == 2 && model.getModelQty() > 0 && (utils.Constants.APP_ID.equals("arshacatalog") || utils.Constants.APP_ID.equals("hypertime"))) {
                            addToCart(model, 1);
                            notifyDataSetChanged();
                            listener.onSelect(Integer.parseInt(model.getPrice()));
                        } else if (model.getType() == 2 && model.getModelQty() <= 0 && (utils.Constants.APP_ID.equals("arshacatalog") || utils.Constants.APP_ID.equals("hypertime"))) {
                            ((ProductShoppingCartDrawerAdapter.ShowAlertInterface) ProductListAdapter.this.context).show("موجودی کافی وجود ندارد.");
                        } else if (model.getType() == 2 && model.getModelId() != 0 && model.getModelQty() > 0) {
                            // Elsewhere, a type 2 row with a model id and stock is wrapped in a
                            // color choice carrying its id, title, quantity and price, so its cart
                            // entry is kept apart from other variants of the same product.
                            ColorUsed = true;
                            selectedColor = new ColorModel();
                            selectedColor.setColorId(model.getModelId());
                            selectedColor.setColorName(model.getTitle());
                            selectedColor.setQty(model.getModelQty());
                            selectedColor.setsumQty(model.getModelQty());
                            selectedColor.setColorCode("");
                            selectedColor.setPrice(Integer.parseInt(model.getPrice()));
                            addToCart(model, 1);
                            notifyDataSetChanged();
                            listener.onSelect(Integer.parseInt(model.getPrice()));
                        } else if ((model.getType() == 2 && model.getModelId() == 0) ||
                                model.getType() == 1 ||
                                model.getType() == 0) {
                            addToCart(model, 1);
                            notifyDataSetChanged();
                            listener.onSelect(Integer.parseInt(model.getPrice()));
                        } else if (model.getType() == 3) {
                            downloadModelInfo(model.getId(), model);
                        }
                    }

                } else {
                    ((SuperMaketGridProductAdapter.SelectedProdctFunctions) context).onSelect(0);
                }
            }
        });

        // Plus button handler; it follows the add button's branches, except that a price of "0" is
        // not rejected and type 3 rows have no branch, so they are not increased here.
        holder.img_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedColor = null;
                selectedSize = null;
                selectedmaterial = null;
                ColorUsed = false;
                SizeUsed = false;
                Materialused = false;

                if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                    final SuperMaketGridProductAdapter.SelectedProdctFunctions listener = (SuperMaketGridProductAdapter.SelectedProdctFunctions) ProductListAdapter.this.context;

                    if (model.getAvailability() == 0 && !model.isCallForPrice()) {
                        if (model.getType() == 2 && model.getModelQty() > 0 && (utils.Constants.APP_ID.equals("arshacatalog") || utils.Constants.APP_ID.equals("hypertime"))) {
                            addToCart(model, 1);
                            notifyDataSetChanged();
                            listener.onSelect(Integer.parseInt(model.getPrice()));
                        } else if (model.getType() == 2 && model.getModelQty() <= 0 && (utils.Constants.APP_ID.equals("arshacatalog") || utils.Constants.APP_ID.equals("hypertime"))) {
                            ((ProductShoppingCartDrawerAdapter.ShowAlertInterface) ProductListAdapter.this.context).show("موجودی کافی وجود ندارد.");
                        } else if (model.getType() == 2 && model.getModelId() != 0 && model.getModelQty() > 0) {
                            ColorUsed = true;
                            selectedColor = new ColorModel();
                            selectedColor.setColorId(model.getModelId());
                            selectedColor.setColorName(model.getTitle());
                            selectedColor.setQty(model.getModelQty());
                            selectedColor.setsumQty(model.getModelQty());
                            selectedColor.setColorCode("");
                            selectedColor.setPrice(Integer.parseInt(model.getPrice()));
                            addToCart(model, 1);
                            notifyDataSetChanged();
                            listener.onSelect(Integer.parseInt(model.getPrice()));
                        } else if ((model.getType() == 2 && model.getModelId() == 0) ||
                                model.getType() == 1 ||
                                model.getType() == 0) {
                            addToCart(model, 1);
                            notifyDataSetChanged();
                            listener.onSelect(Integer.parseInt(model.getPrice()));
                        }
                    }

                }
            }
        });

        // Minus button handler; it reloads the cart, rebuilds the variant choice the same way bind
        // does so CheckExistModel finds this row's entry, and decrements it.
        holder.img_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                    final SuperMaketGridProductAdapter.SelectedProdctFunctions listener = (SuperMaketGridProductAdapter.SelectedProdctFunctions) ProductListAdapter.this.context;
                    List<ShoppingCartProductModel> shoppingCartList;

                    final Gson gson = new Gson();
                    String cartJson = Snippets.getSP(Constants.SP_SHOPPING_CART);

                    if (cartJson.equals(Constants.FALSE) || cartJson.equals("null"))
                        shoppingCartList = new ArrayList<>();
                    else {
                        Type type = new TypeToken<List<ShoppingCartProductModel>>() {
                        }.getType();
                        shoppingCartList = gson.fromJson(Snippets.getSP(Constants.SP_SHOPPING_CART), type);
                    }


                    if (model.getType() == 2 && model.getModelId() != 0) {
                        ColorUsed = true;
                        selectedColor = new ColorModel(model.getTitle(), "", model.getModelId());
                    } else {
                        ColorUsed = false;
                        SizeUsed = false;
                        Materialused = false;
                        selectedColor = null;
                        selectedSize = null;
                        selectedmaterial = null;
                    }

                    if (shoppingCartList.size() > 0) {
                        for (int i = 0; i < shoppingCartList.size(); i++) {
                            if (CheckExistModel(shoppingCartList.get(i), model)) {

                                // One unit is removed from the entry and returned to its stored
                                // inventory, and the list is saved right away so the change
                                // persists even while the count stays above zero.
                                shoppingCartList.get(i).setCount(shoppingCartList.get(i).getCount() - 1);
                                shoppingCartList.get(i).setInventoryCount(shoppingCartList.get(i).getInventoryCount() + 1);

                                Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(shoppingCartList));
                                // At count 0 the entry is dropped; if it was the last one, both
                                // cart keys go back to Constants.FALSE, the empty marker that bind
                                // checks for.
                                if (shoppingCartList.get(i).getCount() == 0) {
                                    shoppingCartList.remove(shoppingCartList.get(i));
                                    if (shoppingCartList.size() > 0) {
                                        Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(shoppingCartList));
                                        Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, String.valueOf(shoppingCartList.size()));
                                    } else {
                                        Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);
                                        Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    notifyDataSetChanged();

                    // The host is always told minus the row's price so its running total falls by
                    // one unit.
                    listener.onSelect(0 - Integer.parseInt(model.getPrice()));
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
     * Adds count units of model to the stored cart: it first picks the stock and order step from
     * the variant level in use, then increases an existing matching entry or appends a new one,
     * and saves the list.
     */
    private void addToCart(ProductListModel model, int count) {

        // For two specific app IDs a type 2 product's stock comes straight from the row's model
        // quantity and orderCount keeps its earlier value; other flag combinations not listed
        // below leave both fields as an earlier call set them.
        if (model.getType() == 2 && (utils.Constants.APP_ID.equals("arshacatalog") || utils.Constants.APP_ID.equals("hypertime"))) {
            InventoryCount = model.getModelQty();
        } else if (!ColorUsed && !SizeUsed && !Materialused) {
            // With no variant in use there is no stock limit: InventoryCount becomes -1 and the
            // step 1.
            orderCount = 1;
            InventoryCount = -1;
        } else if (ColorUsed && !SizeUsed && !Materialused) {
            // Color only: for example order count 0 and quantity 5 give orderCount 1 and
            // InventoryCount 5; quantity 0 falls back to Extra_Inventory.
            orderCount = selectedColor.getOrderCount();
            if (selectedColor.getOrderCount() == 0)
                orderCount = 1;
            if (selectedColor.getQty() == 0)
                InventoryCount = Extra_Inventory;
            else
                InventoryCount = selectedColor.getQty();
        } else if (ColorUsed && SizeUsed && !Materialused) {
            // Color and size: the size's order count and quantity are used the same way.
            orderCount = selectedSize.getOrderCount();
            if (selectedSize.getOrderCount() == 0)
                orderCount = 1;
            if (selectedSize.getQty() == 0)
                InventoryCount = Extra_Inventory;
            else
                InventoryCount = selectedSize.getQty();
        } else if (ColorUsed && SizeUsed && Materialused) {
            // All three levels: the material's order count and quantity are used the same way.
            orderCount = selectedmaterial.getOrderCount();
            if (selectedmaterial.getOrderCount() == 0)
                orderCount = 1;
            if (selectedmaterial.GetQty() == 0)
                InventoryCount = Extra_Inventory;
            else
                InventoryCount = selectedmaterial.GetQty();
        }

        final Gson gson = new Gson();
        List<ShoppingCartProductModel> shoppingCartList;

        String cartJson = Snippets.getSP(Constants.SP_SHOPPING_CART);

        if (cartJson.equals(Constants.FALSE) || cartJson.equals("null"))
            shoppingCartList = new ArrayList<>();
        else {
            Type type = new TypeToken<List<ShoppingCartProductModel>>() {
            }.getType();
            shoppingCartList = gson.fromJson(Snippets.getSP(Constants.SP_SHOPPING_CART), type);
        }

        // Every matching entry is handled, since the loop does not break after a match.
        boolean exist = false;
        if (shoppingCartList.size() > 0) {
            for (ShoppingCartProductModel item : shoppingCartList) {
                if (CheckExistModel(item, model)) {

                    exist = true;
                    // With setting "True" the entry is increased and its inventory set to -1, so
                    // later increases are never limited.
                    if (setting.equals("True")) {
                        item.increaseCount();
                        item.setInventoryCount(-1);

                    } else {
                        // Otherwise an entry may grow only if its stored inventory is negative,
                        // meaning unlimited, or positive and at least count; for example inventory
                        // 3, count 1 and step 1 give one more unit and inventory 2, while
                        // inventory 0 shows a maximum-reached alert and leaves the entry as it is.
                        if (item.getInventoryCount() < 0 ||
                                ((item.getInventoryCount() > 0 && count <= item.getInventoryCount()))) {
                            item.increaseCount();
                            InventoryCount -= count;

                            item.setInventoryCount(item.getInventoryCount() - orderCount);
                            Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(shoppingCartList));
                            Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, String.valueOf(shoppingCartList.size()));
                        } else
                            ((ProductShoppingCartDrawerAdapter.ShowAlertInterface) context).show("حداکثر موجودی برای شما انتخاب شده است");
                    }
                }
            }
        }


        // A new entry starts with count units and stores the variant choice, selectedPrice,
        // InventoryCount and orderCount as they stand now.
        if (!exist) {
            if (setting.equals("True")) {
                InventoryCount = -1;
                shoppingCartList.add(new ShoppingCartProductModel(model.getId(), count, model.getTitle(),
                        model.getPrice() + "", model.getThumbnail(), model.getEnglishTitle(), model.getDesc(),
                        selectedmaterial, selectedPrice, selectedColor, selectedSize, InventoryCount, orderCount, model.getConsumerPrice()));
            } else {
                // Except for the two specific app IDs with no stock left, InventoryCount is
                // lowered by count before storing; stock 4 stores 3, and a product with no
                // variants stores -1 - 1 = -2, still negative and so still unlimited.
                if (!((utils.Constants.APP_ID.equals("arshacatalog") || utils.Constants.APP_ID.equals("hypertime"))  && InventoryCount <= 0)) {
                    InventoryCount -= count;
                    shoppingCartList.add(new ShoppingCartProductModel(model.getId(), count, model.getTitle(),
                            model.getPrice() + "", model.getThumbnail(), model.getEnglishTitle(), model.getDesc(),
                            selectedmaterial, selectedPrice, selectedColor, selectedSize, InventoryCount, orderCount, model.getConsumerPrice()));
                } else {
                    ((ProductShoppingCartDrawerAdapter.ShowAlertInterface) context).show("موجودی کافی وجود ندارد.");
                }
            }
        }

        // The list and its size are written back on every call, including when nothing was added.
        Snippets.setSP(Constants.SP_SHOPPING_CART, gson.toJson(shoppingCartList));
        Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, String.valueOf(shoppingCartList.size()));

    }

    /**
     * Decides whether a cart entry is this product with the current variant choice. With no
     * choice, any entry of the same product id matches. Each level where both the choice and the
     * entry hold a value must agree, and size and material also require the earlier levels to have
     * matched. A level that is set on one side only is skipped. For example, chosen color 7
     * matches an entry with color 7 and fails one with color 8.
     */
    private boolean CheckExistModel(ShoppingCartProductModel item, ProductListModel model) {
        boolean exist = false;
        if (item.getProductId() == model.getId()) {
            if (selectedColor == null && selectedSize == null && selectedmaterial == null)
                exist = true;


            if (selectedColor != null && item.getSelectedColor() != null) {
                if (selectedColor.getColorId() == item.getSelectedColor().getColorId()) {
                    exist = true;
                } else
                    exist = false;
            }

            if (selectedSize != null && item.getSelectedSize() != null) {
                if (selectedSize.getId() == item.getSelectedSize().getId() && exist) {
                    exist = true;
                } else
                    exist = false;
            }

            if (selectedmaterial != null && item.getSelectedMaterial() != null) {
                if (selectedmaterial.GetID() == item.getSelectedMaterial().GetID() && exist) {
                    exist = true;
                } else
                    exist = false;
            }


        }
        return exist;
    }

    /**
     * Fetches the full product with its variant tree and then either opens the variant sheet or
     * adds the product directly; a progress dialog is shown at the start and dismissed on every
     * path.
     */
    private void downloadModelInfo(int id, final ProductListModel model) {

        final SweetAlertDialog productModelProgress = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        productModelProgress.setContentText(" در حال دریافت اطلاعات...");
        productModelProgress.setTitleText("");
        productModelProgress.show();

        // The request carries the API key and product id, plus the user's email when logged in.
        String url = utils.Constants.WEB_SERVER + Constants.PRODUCTS_LINK +
                "?apikey=" + utils.Constants.API_KEY + "&productId=" + id;

        if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE))
            url += "&user=" + Snippets.getSP(Constants.USER_EMAIL);

        if (Constants.DEBUG) {
            Log.d(Constants.LOG_TAG, url);
        }

        StringRequest request = new StringRequest(Request.Method.GET, url,

            new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    if (Constants.DEBUG) {
                        Log.d(Constants.LOG_TAG, " response = " + response);
                    }

                    // The response is expected as a FeedBackModel wrapping a ProductModel; Gson
                    // syntax or state errors leave the result null, which is reported like a
                    // network error.
                    Gson gson = new Gson();
                    Type type = new TypeToken<FeedBackModel<ProductModel>>() {
                    }.getType();
                    FeedBackModel<ProductModel> feedBackModel = null;
                    try {
                        feedBackModel = gson.fromJson(response, type);
                    } catch (JsonSyntaxException ex) {

                    } catch (IllegalStateException ex2) {

                    }

                    if (feedBackModel != null) {

                        // Status 1 means success; a non-null color list opens the variant sheet,
                        // while a product without one is added straight to the cart at its list
                        // price.
                        if (feedBackModel.getStatus() == 1) {

                            productModelProgress.dismiss();

                            ProductModel productModel = feedBackModel.getValue();

                            if (productModel.getColorList() != null) {
                                addToCartPrompt(productModel);
                            } else {
                                addToCart(model, 1);
                                notifyDataSetChanged();
                                ((SuperMaketGridProductAdapter.SelectedProdctFunctions) context).onSelect(Integer.parseInt(model.getPrice()));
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
                public void onErrorResponse(VolleyError error) {
                    productModelProgress.dismiss();
                    networkError();
                }

            });

        // Timeout comes from Constants.VOLLEY_TIME_OUT with Volley's default retry count and
        // backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // When the device is offline the request is never queued and the error dialog shows at
        // once.
        if (Snippets.isOnline(context)) {
            AppController.getInstance().addToRequestQueue(request, "request");
        } else {
            productModelProgress.dismiss();
            networkError();
        }
    }

    /**
     * Shows an error dialog whose close button finishes the host, so the context must be an
     * Activity.
     */
    private void networkError() {

        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(context.getString(R.string.error))
                .setContentText(context.getString(R.string.please_try_again_later))
                .setConfirmText(context.getString(R.string.close))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sDialog) {

                        ((Activity) context).finish();
                    }

                });

        sweetAlertDialog.show();
    }

    /**
     * Builds and shows the variant sheet for a fetched product. A type 3 ProductListModel is made
     * from the product so the buy buttons can reuse addToCart; it carries the product's base
     * price, which is also what onSelect reports. The first color, its first size and that size's
     * first material are chosen by default, the deepest one supplies the picture and price, and
     * stock decides whether buying is enabled.
     */
    private void addToCartPrompt(final ProductModel productModel) {

        final ProductListModel listModel = new ProductListModel(productModel.getId(), productModel.getTitle(),
                productModel.getPrice(), productModel.getPrevPrice(),
                productModel.getTumbnail(), productModel.getEnglishTitle(),
                productModel.getDesc(), productModel.getShareLink(),
                productModel.getShowPrevPrice(), "", "", productModel.getConsumerPrice(),
                productModel.getcallForPrice(),0,0,3, productModel.callForPrice, productModel.getColorList(), productModel.getAvailability() );

        View convertView = ((LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_add_to_cart, null);
        TextView priceValue = (TextView) convertView.findViewById(R.id.priceValue);
        final TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView desc = (TextView) convertView.findViewById(R.id.desc);
        ImageView imgcart = (ImageView) convertView.findViewById(R.id.image);

        // Line-break tags from the server are stripped because these views show plain text.
        title.setText(productModel.getTitle().replace("<br />", ""));
        desc.setText(productModel.getDesc().replace("<br />", ""));

        Picasso.with(context).load(utils.Constants.WEB_SERVER + productModel.getImage()).into(imgcart);

        RelativeLayout addToCart = (RelativeLayout) convertView.findViewById(R.id.addToCart);
        final TextView priceBottom2 = (TextView) convertView.findViewById(R.id.priceBottom2);

        final ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
        // Binds the spinner fields to this sheet's view; the Fill methods below rely on it.
        initSpiners(convertView, productModel);

        // Without colors all spinners are hidden and the base price is shown; the variant choice
        // stays as the add button left it.
        if (productModel.getColorListSize() == 0) {

            ShowOrHideSpinners(convertView, false, false, false);

            ((TextView) convertView.findViewById(R.id.priceValue)).setText(
                    Constants.persianNumbers(Constants.formatPrice(productModel.getPrice())) + context.getResources().getString(R.string.rial));
            sizeNeeded = false;
            showBuyOptions(convertView, listModel);

        } else {// product has colors
            // The color spinner is filled and the first color chosen; its picture replaces the
            // product image, and tapping the image opens the gallery with it.
            FillColorSpiner(convertView, productModel);
            ColorModel colorModel = productModel.getColorList().get(0);
            Picasso.with(context).load(utils.Constants.WEB_SERVER + colorModel.getPicture()).into((ImageView) convertView.findViewById(R.id.image));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImageGalleryActivity.class);
                    intent.putExtra(Constants.MAX_NUMBER, 1);
                    intent.putExtra(Constants.IMAGE + "0",
                            utils.Constants.WEB_SERVER + productModel.getColorList().get(0).getPicture());
                    context.startActivity(intent);
                }
            });

            ColorUsed = true;
            selectedColor = colorModel;
            //show sizes of the first color
            if (colorModel.GetSizeCount() > 0) {
                ShowOrHideSpinners(convertView, true, true, false);
                FillSizeSpiner(convertView, colorModel);
                //find first price, stat and show it by default
                SizeModel sizeModel = colorModel.getSize().get(0);
                Picasso.with(context).load(utils.Constants.WEB_SERVER + sizeModel.getPicture()).into((ImageView) convertView.findViewById(R.id.image));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ImageGalleryActivity.class);
                        intent.putExtra(Constants.MAX_NUMBER, 1);
                        intent.putExtra(Constants.IMAGE + "0",
                                utils.Constants.WEB_SERVER + productModel.getColorList().get(0).getSize().get(0).getPicture());
                        context.startActivity(intent);
                    }
                });

                selectedSize = sizeModel;

                SizeUsed = true;
                // If the first size has materials, the first material becomes the choice, its
                // picture and price are shown and all three spinners are visible.
                if (sizeModel.getMaterialsCount() > 0) {
                    FillMaterialSpiner(convertView, sizeModel);

                    MaterialModel materialModel = sizeModel.getMaterials().get(0);
                    Picasso.with(context).load(utils.Constants.WEB_SERVER + materialModel.getPicture()).into((ImageView) convertView.findViewById(R.id.image));
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ImageGalleryActivity.class);
                            intent.putExtra(Constants.MAX_NUMBER, 1);
                            intent.putExtra(Constants.IMAGE + "0",
                                    utils.Constants.WEB_SERVER + productModel.getColorList().get(0).getSize().get(0).getMaterials().get(0).getPicture());
                            context.startActivity(intent);
                        }
                    });

                    Materialused = true;
                    selectedmaterial = materialModel;
                    ((TextView) convertView.findViewById(R.id.priceValue)).setText(materialModel.GetPrice() + context.getResources().getString(R.string.rial));
                    ShowOrHideSpinners(convertView, true, true, true);

                } else {//material was 0

                    // A size without materials enables buying when setting is true or its quantity
                    // is above 0; otherwise a fixed out-of-stock label is shown and the buy
                    // controls are disabled and grayed.
                    if (setting.toLowerCase().equals("true")) {
                        ((TextView) convertView.findViewById(R.id.priceValue)).setText(sizeModel.Getprice() + context.getResources().getString(R.string.rial));
                        addToCart.setEnabled(true);
                        priceBottom2.setEnabled(true);
                        addToCart.setBackgroundColor(context.getResources().getColor(R.color.green));

                    } else {
                        if (sizeModel.getQty() > 0) {
                            ((TextView) convertView.findViewById(R.id.priceValue)).setText(sizeModel.Getprice() + context.getResources().getString(R.string.rial));
                            addToCart.setEnabled(true);
                            priceBottom2.setEnabled(true);
                            addToCart.setBackgroundColor(context.getResources().getColor(R.color.green));

                        } else { //sizeqty is 0
                            ((TextView) convertView.findViewById(R.id.priceValue)).setText("ناموجود");
                            addToCart.setEnabled(false);
                            priceBottom2.setEnabled(false);
                            addToCart.setBackgroundColor(context.getResources().getColor(R.color.gray));
                        }
                    }
                }
            } else {// size model was 0
                // show color only
                if (setting.toLowerCase().equals("true")) {
                    ((TextView) convertView.findViewById(R.id.priceValue)).setText(colorModel.getPrice() + context.getResources().getString(R.string.rial));
                    addToCart.setEnabled(true);
                    priceBottom2.setEnabled(true);
                    addToCart.setBackgroundColor(context.getResources().getColor(R.color.green));
                } else {
                    if (colorModel.getQty() > 0) {
                        ((TextView) convertView.findViewById(R.id.priceValue)).setText(colorModel.getPrice() + context.getResources().getString(R.string.rial));
                        addToCart.setEnabled(true);
                        priceBottom2.setEnabled(true);
                        addToCart.setBackgroundColor(context.getResources().getColor(R.color.green));
                    } else { //colorqty is 0
                        priceValue.setText("ناموجود");
                        addToCart.setEnabled(false);
                        priceBottom2.setEnabled(false);
                        addToCart.setBackgroundColor(context.getResources().getColor(R.color.gray));
                    }
                }
                ShowOrHideSpinners(convertView, true, false, false);
            }

            // Wires the buy buttons to the model built above and shows the sheet.
            showBuyOptions(convertView, listModel);
        }
    }

    /**
     * Looks up the three spinners and their labels in this sheet, and hooks the spinners to the
     * item handlers with this product bound.
     */
    private void initSpiners(final View convertView, final ProductModel model) {
        colorSpinner = (Spinner) convertView.findViewById(R.id.colorSpinner);
        sizeSpinner = ((Spinner) convertView.findViewById(R.id.sizeSpinner));
        MaterialSpinner = ((Spinner) convertView.findViewById(R.id.priceSpinner));

        TextView lbl_spin_color = (TextView) convertView.findViewById(R.id.lbl_spin_color);
        TextView lbl_spin_size = (TextView) convertView.findViewById(R.id.lbl_spin_size);
        TextView lbl_spin_material = (TextView) convertView.findViewById(R.id.lbl_spin_material);

        // A non-empty variant name from the product replaces the layout's built-in word in the
        // matching label.
        if (!model.getkVariant1().equals("")){
            lbl_spin_color.setVisibility(View.VISIBLE);
            lbl_spin_color.setText(lbl_spin_color.getText().toString().replace("رنگ", model.getkVariant1()));
        }
        if (!model.getkVariant2().equals("")){
            lbl_spin_size.setVisibility(View.VISIBLE);
            lbl_spin_size.setText(lbl_spin_size.getText().toString().replace("سایز", model.getkVariant2()));
        }
        if (!model.getkVariant3().equals("")){
            lbl_spin_material.setVisibility(View.VISIBLE);
            lbl_spin_material.setText(lbl_spin_material.getText().toString().replace("نوع کالای", model.getkVariant3()));
        }

        // Each handler updates the choice and display first, then moves the spinner's selection to
        // the tapped item; returning false leaves the event to the spinner.
        colorSpinner.setOnItemClickListener(new Spinner.OnItemClickListener() {
            @Override
            public boolean onItemClick(Spinner parent, View view, int position, long id) {
                colorSpinner_ItemClick(convertView, parent, view, position, id, model);
                colorSpinner.setSelection(position);

                return false;
            }
        });

        sizeSpinner.setOnItemClickListener(new Spinner.OnItemClickListener() {
            @Override
            public boolean onItemClick(Spinner parent, View view, int position, long id) {
                SizeSpinnerPosision = position;

                sizeSpinner_ItemClick(convertView, parent, view, position, id, model);
                sizeSpinner.setSelection(position);

                return false;
            }
        });

        MaterialSpinner.setOnItemClickListener(new Spinner.OnItemClickListener() {
            @Override
            public boolean onItemClick(Spinner parent, View view, int position, long id) {
                MaterialSpinnerPosision = position;
                materialspinner_itemclick(convertView, parent, view, position, id, model);
                MaterialSpinner.setSelection(position);

                return false;
            }
        });
    }

    /**
     * Hidden spinners are set GONE rather than INVISIBLE so they leave no gap in the sheet.
     */
    private void ShowOrHideSpinners(final View convertView, boolean showColor,
                                    boolean showSize, boolean showMaterial) {

        Spinner spinColor = ((Spinner) convertView.findViewById(R.id.colorSpinner));
        Spinner spinSize = ((Spinner) convertView.findViewById(R.id.sizeSpinner));
        Spinner spinMaterial = ((Spinner) convertView.findViewById(R.id.priceSpinner));

        if (showColor)
            spinColor.setVisibility(View.VISIBLE);
        else
            spinColor.setVisibility(View.GONE);

        if (showSize)
            spinSize.setVisibility(View.VISIBLE);
        else
            spinSize.setVisibility(View.GONE);

        if (showMaterial)
            spinMaterial.setVisibility(View.VISIBLE);
        else
            spinMaterial.setVisibility(View.GONE);
    }

    /**
     * Four views in the sheet act as buy buttons, and each hides the sheet, adds one unit with the
     * current variant choice, refreshes the list and reports the base price to the host.
     */
    private void showBuyOptions(final View convertView, final ProductListModel model) {

        convertView.findViewById(R.id.img_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bottomSheetDialog.hide();

                addToCart(model, 1);
                notifyDataSetChanged();
                ((SuperMaketGridProductAdapter.SelectedProdctFunctions) context).onSelect(Integer.parseInt(model.getPrice()));
            }
        });

        convertView.findViewById(R.id.priceBottom2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bottomSheetDialog.hide();

                addToCart(model, 1);
                notifyDataSetChanged();
                ((SuperMaketGridProductAdapter.SelectedProdctFunctions) context).onSelect(Integer.parseInt(model.getPrice()));
            }
        });

        convertView.findViewById(R.id.lin_add_to_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bottomSheetDialog.hide();

                addToCart(model, 1);
                notifyDataSetChanged();
                ((SuperMaketGridProductAdapter.SelectedProdctFunctions) context).onSelect(Integer.parseInt(model.getPrice()));
            }
        });

        convertView.findViewById(R.id.addToCart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bottomSheetDialog.hide();

                addToCart(model, 1);
                notifyDataSetChanged();
                ((SuperMaketGridProductAdapter.SelectedProdctFunctions) context).onSelect(Integer.parseInt(model.getPrice()));
            }
        });

        // Applies the app font to the whole sheet view, then makes it the sheet's content and
        // shows it.
        Snippets.setFontForActivity(convertView);

        bottomSheetDialog.setContentView(convertView);
        bottomSheetDialog.show();
    }

    /**
     * Fills the color spinner from the product's color list and resets the color position to 0 so
     * the size and material handlers start at the first color.
     */
    private void FillColorSpiner(View convertView, ProductModel model) {
        sizeNeeded = true;
        Coloradapter = new ColorSpinnerAdapter(context, model.getColorList());
        // setLayoutDirection exists only from API 17 on, so older devices keep the default
        // direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            colorSpinner.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        colorSpinner.setAdapter(Coloradapter);
        Coloradapter.notifyDataSetChanged();
        ColorSpinnerPosision = 0;
    }

    /**
     * Fills the size spinner with the titles of the color's sizes and chooses the first; the color
     * must have at least one size. A size without materials clears the material choice and shows
     * its price and stock state, otherwise the material spinner is filled.
     */
    private void FillSizeSpiner(View convertView, ColorModel model) {
        List<String> values = new ArrayList<>();
        for (SizeModel m : model.getSize()) {
            values.add(m.getTitle());
        }

        ArrayAdapter adapter = new ArrayAdapter<String>(context,
                R.layout.row_spn, values);
        adapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            sizeSpinner.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        sizeSpinner.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        Snippets.setFontForActivity(convertView);

        sizeSpinner.setSelection(0);

        selectedSize = model.getSize().get(0);

        RelativeLayout addToCart = (RelativeLayout) convertView.findViewById(R.id.addToCart);
        final TextView priceBottom2 = (TextView) convertView.findViewById(R.id.priceBottom2);

        if (selectedSize.getMaterialsCount() == 0) {
            selectedmaterial = null;
            Materialused = false;

            if (setting.toLowerCase().equals("true")) {
                ((TextView) convertView.findViewById(R.id.priceValue)).setText(selectedSize.Getprice() + context.getResources().getString(R.string.rial));
                addToCart.setEnabled(true);
                priceBottom2.setEnabled(true);
                addToCart.setBackgroundColor(context.getResources().getColor(R.color.green));

            } else {
                if (selectedSize.getQty() > 0) {
                    ((TextView) convertView.findViewById(R.id.priceValue)).setText(selectedSize.Getprice() + context.getResources().getString(R.string.rial));
                    addToCart.setEnabled(true);
                    priceBottom2.setEnabled(true);
                    addToCart.setBackgroundColor(context.getResources().getColor(R.color.green));
                } else {
                    ((TextView) convertView.findViewById(R.id.priceValue)).setText("ناموجود");
                    addToCart.setEnabled(false);
                    priceBottom2.setEnabled(false);
                    addToCart.setBackgroundColor(context.getResources().getColor(R.color.gray));
                }
            }

        } else {// material count not 0
            FillMaterialSpiner(convertView, selectedSize);
            MaterialSpinnerPosision = 0;
        }
    }

    /**
     * Fills the material spinner from the size's materials, chooses the first, marks material in
     * use and shows its price, with buying enabled when setting is true or its quantity is above
     * 0.
     */
    private void FillMaterialSpiner(View convertView, SizeModel model) {
        List<String> values = new ArrayList<>();
        if (model != null) {
            for (MaterialModel m : model.getMaterials()) {
                values.add(m.Gettitle());
            }
        }

        ArrayAdapter adapter = new ArrayAdapter<String>(context,
                R.layout.row_spn, values);
        adapter.setDropDownViewResource(R.layout.row_spn_dropdown);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            MaterialSpinner.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        MaterialSpinner.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        Snippets.setFontForActivity(convertView);

        MaterialSpinner.setSelection(0);

        selectedmaterial = model.getMaterials().get(0);
        Materialused = true;
        RelativeLayout addToCart = (RelativeLayout) convertView.findViewById(R.id.addToCart);
        final TextView priceBottom2 = (TextView) convertView.findViewById(R.id.priceBottom2);

        if (setting.toLowerCase().equals("true")) {
            ((TextView) convertView.findViewById(R.id.priceValue)).setText(selectedmaterial.GetPrice() + context.getResources().getString(R.string.rial));
            addToCart.setEnabled(true);
            priceBottom2.setEnabled(true);
            addToCart.setBackgroundColor(context.getResources().getColor(R.color.green));

        } else {
            if (selectedmaterial.GetQty() > 0) {
                ((TextView) convertView.findViewById(R.id.priceValue)).setText(selectedmaterial.GetPrice() + context.getResources().getString(R.string.rial));
                addToCart.setEnabled(true);
                priceBottom2.setEnabled(true);
                addToCart.setBackgroundColor(context.getResources().getColor(R.color.green));
            } else {
                ((TextView) convertView.findViewById(R.id.priceValue)).setText("ناموجود");
                addToCart.setEnabled(false);
                priceBottom2.setEnabled(false);
                addToCart.setBackgroundColor(context.getResources().getColor(R.color.gray));
            }
        }
    }

    /**
     * The tapped position indexes the product's color list directly, so the adapter must list
     * colors in that same order; the color's picture and gallery target replace the current image.
     */
    private void colorSpinner_ItemClick(View convertView, Spinner parent, View view, int position, long id, ProductModel model) {
        final ColorModel colorModel = model.getColorList().get(position);
        ColorSpinnerPosision = position;
        selectedColor = colorModel;
        RelativeLayout addToCart = (RelativeLayout) convertView.findViewById(R.id.addToCart);
        final TextView priceBottom2 = (TextView) convertView.findViewById(R.id.priceBottom2);

        Picasso.with(context).load(utils.Constants.WEB_SERVER + colorModel.getPicture()).into((ImageView) convertView.findViewById(R.id.image));
        final ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
        final String pic = utils.Constants.WEB_SERVER + colorModel.getPicture();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageGalleryActivity.class);
                intent.putExtra(Constants.MAX_NUMBER, 1);
                intent.putExtra(Constants.IMAGE + "0", pic);
                context.startActivity(intent);
            }
        });

        // A color without sizes clears the size and material choice, marks color only in use and
        // applies the stock rule to the color.
        if (colorModel.GetSizeCount() == 0) {//size cont was zero
            selectedSize = null; selectedmaterial = null;
            ((TextView) convertView.findViewById(R.id.priceValue)).setText(colorModel.getPrice() + context.getResources().getString(R.string.rial));
            ColorUsed = true;
            SizeUsed = false;
            Materialused = false;

            if (setting.toLowerCase().equals("true")) {
                ((TextView) convertView.findViewById(R.id.priceValue)).setText(colorModel.getPrice() + context.getResources().getString(R.string.rial));
                priceBottom2.setEnabled(true);
                addToCart.setEnabled(true);
                addToCart.setBackgroundColor(context.getResources().getColor(R.color.green));
            } else {
                if (colorModel.getQty() > 0) {
                    ((TextView) convertView.findViewById(R.id.priceValue)).setText(colorModel.getPrice() + context.getResources().getString(R.string.rial));
                    addToCart.setEnabled(true);
                    priceBottom2.setEnabled(true);
                    addToCart.setBackgroundColor(context.getResources().getColor(R.color.green));
                } else {
                    ((TextView) convertView.findViewById(R.id.priceValue)).setText("ناموجود");
                    addToCart.setEnabled(false);
                    priceBottom2.setEnabled(false);
                    addToCart.setBackgroundColor(context.getResources().getColor(R.color.gray));
                }
            }
        } else {// size count was not zero
            // A color with sizes shows its first size's price, then FillSizeSpiner refills the
            // size spinner, chooses the first size and may refill materials; the size position
            // goes back to 0 to match.
            SizeModel sizeModel = colorModel.getSize().get(0);
            ((TextView) convertView.findViewById(R.id.priceValue)).setText(sizeModel.Getprice() + context.getResources().getString(R.string.rial));

            FillSizeSpiner(convertView, colorModel);
            SizeUsed = true;

            SizeSpinnerPosision = 0;
        }
    }

    /**
     * The size is found through the remembered color position, so the color spinner must have set
     * it first; the size's picture and gallery target replace the current image.
     */
    private void sizeSpinner_ItemClick(View convertView, Spinner parent, View view, int position, long id, ProductModel model) {
        SizeModel sizeModel = model.getColorList().get(ColorSpinnerPosision).getSize().get(position);
        selectedSize = sizeModel;
        SizeSpinnerPosision = position;
        RelativeLayout addToCart = (RelativeLayout) convertView.findViewById(R.id.addToCart);
        final TextView priceBottom2 = (TextView) convertView.findViewById(R.id.priceBottom2);

        Picasso.with(context).load(utils.Constants.WEB_SERVER + sizeModel.getPicture()).into((ImageView) convertView.findViewById(R.id.image));
        final ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
        final String pic = utils.Constants.WEB_SERVER + sizeModel.getPicture();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageGalleryActivity.class);
                intent.putExtra(Constants.MAX_NUMBER, 1);
                intent.putExtra(Constants.IMAGE + "0", pic);
                context.startActivity(intent);
            }
        });

        //material count zero
        if (sizeModel.getMaterialsCount() == 0) {
            selectedmaterial = null;

            if (setting.toLowerCase().equals("true")) {
                ((TextView) convertView.findViewById(R.id.priceValue)).setText(sizeModel.Getprice() + context.getResources().getString(R.string.rial));
                addToCart.setEnabled(true);
                priceBottom2.setEnabled(true);
                addToCart.setBackgroundColor(context.getResources().getColor(R.color.green));
            } else {
                if (sizeModel.getQty() > 0) {
                    ((TextView) convertView.findViewById(R.id.priceValue)).setText(sizeModel.Getprice() + context.getResources().getString(R.string.rial));
                    addToCart.setEnabled(true);
                    priceBottom2.setEnabled(true);
                    addToCart.setBackgroundColor(context.getResources().getColor(R.color.green));
                } else { //sizeqty is 0
                    ((TextView) convertView.findViewById(R.id.priceValue)).setText("ناموجود");
                    addToCart.setEnabled(false);
                    priceBottom2.setEnabled(false);
                    addToCart.setBackgroundColor(context.getResources().getColor(R.color.gray));
                }
            }
            ColorUsed = true;
            SizeUsed = true;
            Materialused = false;
        } else {// material count was not 0
            // With materials, the first material's price is shown and the material spinner is
            // refilled, which chooses that material and restarts its position at 0.
            MaterialModel materialModel = sizeModel.getMaterials().get(0);
            ((TextView) convertView.findViewById(R.id.priceValue)).setText(materialModel.GetPrice() + context.getResources().getString(R.string.rial));
            FillMaterialSpiner(convertView, sizeModel);
            MaterialSpinnerPosision = 0;

        }

    }

    /**
     * The material is found through both remembered positions, so the color and size spinners must
     * have been used first; the flags are set only on the stock-checked branch.
     */
    private void materialspinner_itemclick(View convertView, Spinner parent, View view, int position, long id, ProductModel model) {

        SizeModel sizeModel = model.getColorList().get(ColorSpinnerPosision).getSize().get(SizeSpinnerPosision);
        RelativeLayout addToCart = (RelativeLayout) convertView.findViewById(R.id.addToCart);
        MaterialModel materialModel = sizeModel.getMaterials().get(position);
        selectedmaterial = materialModel;
        final TextView priceBottom2 = (TextView) convertView.findViewById(R.id.priceBottom2);
        Picasso.with(context).load(utils.Constants.WEB_SERVER + materialModel.getPicture()).into((ImageView) convertView.findViewById(R.id.image));
        final ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
        final String pic = utils.Constants.WEB_SERVER + materialModel.getPicture();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageGalleryActivity.class);
                intent.putExtra(Constants.MAX_NUMBER, 1);
                intent.putExtra(Constants.IMAGE + "0", pic);
                context.startActivity(intent);
            }
        });

        if (setting.toLowerCase().equals("true")) {
            ((TextView) convertView.findViewById(R.id.priceValue)).setText(materialModel.GetPrice() + context.getResources().getString(R.string.rial));
            addToCart.setEnabled(true);
            priceBottom2.setEnabled(true);
            addToCart.setBackgroundColor(context.getResources().getColor(R.color.green));
        } else {
            if (materialModel.GetQty() > 0) {
                ((TextView) convertView.findViewById(R.id.priceValue)).setText(materialModel.GetPrice() + context.getResources().getString(R.string.rial));
                addToCart.setEnabled(true);
                priceBottom2.setEnabled(true);
                addToCart.setBackgroundColor(context.getResources().getColor(R.color.green));
            } else {
                ((TextView) convertView.findViewById(R.id.priceValue)).setText("ناموجود");
                addToCart.setEnabled(false);
                priceBottom2.setEnabled(false);
                addToCart.setBackgroundColor(context.getResources().getColor(R.color.gray));
            }
            ColorUsed = true;
            SizeUsed = true;
            Materialused = true;
        }

    }

    /**
     * Caches the views of one product row.
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder {

        CardView cv;
        View productItemBack;
        TextView title;
        TextView price;
        TextView prevPrice;
        TextView englishTitle;
        TextView desc;
        ImageView image;
        ImageView selectedIcon;
        TextView availability;
        LinearLayout lin_root;

        ImageView btn_add_to_car;
        ImageView img_plus, img_minus;
        TextView lbl_shopping_count;
        RelativeLayout rlt_add_cart;

        GroupViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
            productItemBack = itemView.findViewById(R.id.productItemBack);
            title = (TextView) itemView.findViewById(R.id.title);
            price = (TextView) itemView.findViewById(R.id.price);
            prevPrice = (TextView) itemView.findViewById(R.id.prevPrice);
            englishTitle = (TextView) itemView.findViewById(R.id.englishTitle);
            desc = (TextView) itemView.findViewById(R.id.desc);
            image = (ImageView) itemView.findViewById(R.id.image);
            selectedIcon = (ImageView) itemView.findViewById(R.id.selectedIcon);
            availability = (TextView) itemView.findViewById(R.id.availability);

            lin_root = (LinearLayout) itemView.findViewById(R.id.lin_root);
            btn_add_to_car = (ImageView) itemView.findViewById(R.id.btn_add_to_car);


            img_plus = (ImageView) itemView.findViewById(R.id.img_plus);
            img_minus = (ImageView) itemView.findViewById(R.id.img_minus);
            lbl_shopping_count = (TextView) itemView.findViewById(R.id.lbl_shopping_count);
            rlt_add_cart = (RelativeLayout) itemView.findViewById(R.id.rlt_add_cart);

            // New holders start with the counter and cart block hidden; onBindViewHolder shows
            // them when the product is available or already in the cart.
            img_minus.setVisibility(View.GONE);
            img_plus.setVisibility(View.GONE);
            lbl_shopping_count.setVisibility(View.GONE);
            rlt_add_cart.setVisibility(View.GONE);

            lbl_shopping_count.setTypeface(AppController.Fontiran);
            availability.setTypeface(AppController.Fontiran);

            // The row's layout direction follows the app settings, so that model must be loaded
            // before any holder is created.
            if (AppController.settingModel.getLtr())
                Constants.setLtr(lin_root);
            else
                Constants.setRtl(lin_root);


        }
    }
}
