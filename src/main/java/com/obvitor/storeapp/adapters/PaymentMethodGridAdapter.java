/*
 * Shows payment methods as selectable cards in a RecyclerView. Each card shows the
 * PaymentMethodModel's extra cost, name, description or info icon, and image. Selection lives in
 * the models' selected flags: a card tap clears every flag, sets the tapped one, redraws the whole
 * list and reports the position to the hosting context, which must implement choosePaymentMethod.
 * The info icon opens a dialog with the description. For method 19 it may also fetch the member's
 * credit over Volley, keep the parsed result in the shared creditModel field and rewrite the
 * dialog text when the reply arrives.
 */
package com.obvitor.storeapp.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.CreditModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.PaymentMethodModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Snippets;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import utils.Constants;

import static com.obvitor.storeapp.utilities.Constants.CREDIT_LINK;
import static com.obvitor.storeapp.utilities.Constants.DEBUG;
import static com.obvitor.storeapp.utilities.Constants.FALSE;
import static com.obvitor.storeapp.utilities.Constants.LOG_TAG;
import static com.obvitor.storeapp.utilities.Constants.USER_MEMBERSHIP_ID;
import static com.obvitor.storeapp.utilities.Constants.VOLLEY_TIME_OUT;

public class PaymentMethodGridAdapter extends RecyclerView.Adapter<PaymentMethodGridAdapter.ViewHolder> {
    Context context;
    /**
     * Starts as an empty list, but the constructor replaces it with whatever it is given, which
     * may be null; getItemCount then reports 0.
     */
    List<PaymentMethodModel> modelList = Collections.emptyList();
    /**
     * Callback the host must implement. The card click handler casts the adapter's context to this
     * type, so any other context throws ClassCastException on the first tap.
     */
    public interface choosePaymentMethod {
        void onSelect(int position);
    }

    /**
     * Keeps the caller's list itself, so selection flags set here are visible to whoever owns the
     * list.
     */
    public PaymentMethodGridAdapter(List<PaymentMethodModel> modelList, Context context) {
        this.modelList = modelList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if(this.modelList!=null) {
            return this.modelList.size();
        }
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_payment_method_grid, viewGroup, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // An extra cost of exactly 0 hides the label. Any other value, even a negative one, is
        // shown with the rial string appended, e.g. 5000 becomes "5000" followed by that string.
        if(modelList.get(position).getExtraCost()==0){
            holder.lbl_payment_method_grid.setVisibility(View.GONE);
        }
        else {
            holder.lbl_payment_method_grid.setVisibility(View.VISIBLE);
            holder.lbl_payment_method_grid.setText(this.modelList.get(position).getExtraCost() + context.getResources().getString(R.string.rial));
        }

        // An empty name hides the label, so the card shows no blank line for it.
        if (modelList.get(position).getName().isEmpty()) {
            holder.lbl_payment_method_name.setVisibility(View.GONE);
        }
        else {
            holder.lbl_payment_method_name.setVisibility(View.VISIBLE);
            holder.lbl_payment_method_name.setText(this.modelList.get(position).getName());
        }

        // Methods 11 and 19 show their description in an info dialog instead of inline.
        if((modelList.get(position).getId().equals("11")) || (modelList.get(position).getId().equals("19"))){
            holder.lbl_payment_method_desc.setVisibility(View.GONE);
            holder.img_payment_info.setVisibility(View.VISIBLE);
        }
        else {
            // Every other method shows its description inline unless it is empty, and always hides
            // the info icon.
            if (modelList.get(position).getDesc().isEmpty()) {
                holder.lbl_payment_method_desc.setVisibility(View.GONE);
            }
            else {
                holder.lbl_payment_method_desc.setVisibility(View.VISIBLE);
                holder.lbl_payment_method_desc.setText(this.modelList.get(position).getDesc());
            }
            holder.img_payment_info.setVisibility(View.GONE);
        }

        // The radio button only mirrors the model's selected flag; taps are handled by the card
        // listener instead.
        holder.radio_button_select_payment_method.setClickable(false);

        // The image path is appended to the server base with each space turned into %20, so
        // "icons/pay card.png" becomes "icons/pay%20card.png".
        Glide.with(context).load(Constants.WEB_SERVER + this.modelList.get(position).getImage().replaceAll(" ", "%20")).into(holder.img_payment_method_grid);

        holder.img_payment_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap. For method 19 it is shown before any credit
                // reply arrives, and its text is filled in afterwards by the response listener.
                SweetAlertDialog dialog = new SweetAlertDialog(context,SweetAlertDialog.SUCCESS_TYPE);
                dialog.setTitleText("اطلاعات روش پرداخت");
                // Every method other than 19 just shows its description text in the dialog.
                if (!modelList.get(position).getId().equals("19")) {
                    dialog.setContentText(modelList.get(position).getDesc());
                } else {
                    // The credit request is built only when a membership id is stored, meaning any
                    // value other than FALSE. Otherwise the dialog shows with no content text.
                    if (!Snippets.getSP(USER_MEMBERSHIP_ID).equals(FALSE)) {
                        String url = CREDIT_LINK + "&membershipId=" + Snippets.getSP(USER_MEMBERSHIP_ID);
                        if (DEBUG)
                            Log.e(LOG_TAG, "url: " + url);
                        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (DEBUG)
                                    Log.e(LOG_TAG, "response: " + response);

                                try {
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<FeedBackModel<CreditModel>>() {}.getType();
                                    // The TypeToken keeps the generic inner type, so Gson builds a
                                    // CreditModel inside the FeedBackModel rather than a plain
                                    // map.
                                    FeedBackModel<CreditModel> feedbackModel = gson.fromJson(response, type);

                                    // Only status 1 updates the dialog. Any other status, a null
                                    // parse or an exception thrown while parsing leaves the dialog
                                    // text unchanged.
                                    if (feedbackModel != null && feedbackModel.getStatus() == 1) {

                                        creditModel = feedbackModel.getValue();
                                        // The two branches differ only in the label placed before
                                        // the amount. A debt of -200 takes the first label; 0 or
                                        // 300 takes the second.
                                        if (creditModel.getDebt() < 0) {
                                            dialog.setContentText(
                                                modelList.get(position).getDesc() +
                                                "\n" + "سقف خرید: " + creditModel.getCredit() +
                                                "\n" + "بدهی : " + creditModel.getDebt()
                                            );
                                        } else if (creditModel.getDebt() >= 0) {
                                            dialog.setContentText(
                                                modelList.get(position).getDesc() +
                                                "\n" + "سقف خرید: " + creditModel.getCredit() +
                                                "\n" + "بستانکاری : " + creditModel.getDebt()
                                            );
                                        }
                                    }
                                } catch (Exception e) {}
                            }

                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                            }
                        });

                        // Sets the timeout to VOLLEY_TIME_OUT milliseconds with one retry and a
                        // backoff multiplier of 1, so the retry waits the same timeout again.
                        request.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIME_OUT, 1, 1f));

                        // When offline, the request is built but never queued, so the dialog stays
                        // without credit details.
                        if (Snippets.isOnline(context)) {
                            AppController.getInstance().addToRequestQueue(request, "request");
                        }
                    }
                }
                dialog.setConfirmText("تایید");
                dialog.show();
            }
        });


        // The checked state is set on every bind, because a recycled holder would otherwise keep
        // the previous row's state.
        if(modelList.get(position).getSelected()){
            holder.radio_button_select_payment_method.setChecked(true);
        }
        else {
            holder.radio_button_select_payment_method.setChecked(false);
        }

        holder.cv_payment_method_grid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choosePaymentMethod activity = (choosePaymentMethod) context;

                // Clearing every flag first leaves at most one model selected.
                // notifyDataSetChanged then rebinds all rows so their radio buttons match, and the
                // host is told only after the list reflects the choice.
                for (int i = 0; i < modelList.size(); i++) {
                    modelList.get(i).setSelected(false);
                }
                modelList.get(position).setSelected(true);
                notifyDataSetChanged();

                activity.onSelect(position);
            }
        });
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    /**
     * Holds the last credit reply parsed for the info dialog. It is written by the network
     * callback and shared by all rows.
     */
    CreditModel creditModel;


    //ViewHolder class. Holds the item's widgets.
    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cv_payment_method_grid;
        TextView lbl_payment_method_grid;
        TextView lbl_payment_method_name;
        TextView lbl_payment_method_desc;
        ImageView img_payment_method_grid;
        ImageView img_payment_info;
        RadioButton radio_button_select_payment_method;
        ViewHolder(View itemView) {
            super(itemView);
            this.cv_payment_method_grid = (CardView) itemView.findViewById(R.id.cv_payment_method_grid);
            this.radio_button_select_payment_method = (RadioButton) itemView.findViewById(R.id.radio_button_select_payment_method);
            this.lbl_payment_method_grid = (TextView) itemView.findViewById(R.id.lbl_payment_method_grid);
            this.lbl_payment_method_name = (TextView) itemView.findViewById(R.id.lbl_payment_method_name);
            this.lbl_payment_method_desc = (TextView) itemView.findViewById(R.id.lbl_payment_method_desc);
            this.img_payment_method_grid = (ImageView) itemView.findViewById(R.id.img_payment_method_grid);
            this.img_payment_info = (ImageView) itemView.findViewById(R.id.img_payment_info);
            // Fonts are applied once, when the holder is created, not on each bind.
            this.lbl_payment_method_grid.setTypeface(AppController.LightFontiran);
            this.lbl_payment_method_name.setTypeface(AppController.LightFontiran);
            this.lbl_payment_method_desc.setTypeface(AppController.LightFontiran);
        }
    }




}
