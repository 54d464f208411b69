/*
 * Lists product groups as cards, each with a title, a date label, a button and a nested list that
 * fetches that group's products from the server when the card is bound. onBindViewHolder sets the
 * title and button, then downloadProductList sends a Volley GET. Gson parses the response into a
 * FeedBackModel; on success the nested RecyclerView gets a CoworkerProductItemsAdapter, and the
 * date label is filled from the first product's update or create date, converted to the Shamsi
 * calendar. The progress bar is hidden on success, on a bad status, on a network error and when
 * there is no connection. The field coworkerProductList is shared by all cards and holds whichever
 * successful response arrived last.
 */
package com.obvitor.storeapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.activities.AhanyabProductListActivity;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.GroupModel;
import com.obvitor.storeapp.model.ProductListModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.ShamsiDate;
import com.obvitor.storeapp.utilities.Snippets;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import utils.Constants;

public class GridGroupWithProductAdapter extends RecyclerView.Adapter<GridGroupWithProductAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lin_grid_coworker;
        CardView coworkerCV;
        RelativeLayout Rltcoworker;
        TextView lbl_coworker_title, lbl_coworker_date;
        /**
         * Holds one group's products and is filled only when that group's request succeeds.
         */
        RecyclerView list_coworker;
        Button btn_all_products;
        /**
         * Stays visible until the request ends.
         */
        ProgressBar pb_coworker_loading;

        ViewHolder(View v) {
            super(v);
            lin_grid_coworker = (LinearLayout) v.findViewById(R.id.lin_grid_coworker);
            coworkerCV = (CardView) v.findViewById(R.id.coworkerCV);
            Rltcoworker = (RelativeLayout) v.findViewById(R.id.Rltcoworker);
            lbl_coworker_title = (TextView) v.findViewById(R.id.lbl_coworker_title);
            lbl_coworker_date = (TextView) v.findViewById(R.id.lbl_coworker_date);
            list_coworker = (RecyclerView) v.findViewById(R.id.list_coworker);
            btn_all_products = (Button) v.findViewById(R.id.btn_all_products);
            pb_coworker_loading = (ProgressBar) v.findViewById(R.id.pb_coworker_loading);

            lbl_coworker_title.setTypeface(AppController.BoldFontiran);
            lbl_coworker_date.setTypeface(AppController.BoldFontiran);
        }
    }

    List<GroupModel> modelList = Collections.emptyList();
    /**
     * Shared across all cards, and every successful response overwrites it. Each nested adapter
     * stores the list reference it was given at that moment, so a later response does not change
     * the rows of an earlier card.
     */
    List<ProductListModel> coworkerProductList =new ArrayList<>();
    Context context;


    public GridGroupWithProductAdapter(List<GroupModel> modelList, Context context) {
        this.modelList = modelList;
        this.context = context;
    }

    @Override
    public int getItemCount() {

        // A null group list counts as zero cards.
        return modelList != null ? modelList.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {


        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_grid_coworker, viewGroup, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {

        viewHolder.lbl_coworker_title.setText(modelList.get(i).getTitle());

        // A request is sent on every bind, so a card that scrolls out and back fetches its
        // products again. The callbacks write into the views passed here.
        downloadProductList(modelList.get(i).getId(), viewHolder.list_coworker, viewHolder.pb_coworker_loading, viewHolder.lbl_coworker_date, modelList.get(i));

        viewHolder.btn_all_products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full list of this card's group with list type 0, using the position i
                // captured at bind time.
                openAhanyabProductListActivity(0, modelList.get(i).getTitle(), modelList.get(i).getKalaCount(), modelList.get(i).getLink(), modelList.get(i).getId());
            }
        });

        viewHolder.list_coworker.requestDisallowInterceptTouchEvent(true);

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    private void downloadProductList(int groupId, final RecyclerView product_list, final ProgressBar progress, final TextView lbl_coworker_date, final GroupModel groupModel) {
        // WEB_SERVER and API_KEY come from the imported utils.Constants, while every other key in
        // this class is written out from the app's utilities Constants. The query sends the group
        // id with sortby=2 and count=10.
        String request = Constants.WEB_SERVER + "/api/products.ashx?groupid=" + groupId + "&apikey=" + Constants.API_KEY + "&sortby=2&count=10";

        // The URL, which includes the API key, is logged only when the app's DEBUG flag is on.
        if (com.obvitor.storeapp.utilities.Constants.DEBUG)
            Log.d(com.obvitor.storeapp.utilities.Constants.LOG_TAG, request);

        final StringRequest stringRequest = new StringRequest(Request.Method.GET, request,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (com.obvitor.storeapp.utilities.Constants.DEBUG)
                            Log.d(com.obvitor.storeapp.utilities.Constants.LOG_TAG, "response for " + request + " = " + response);

                        Gson gson = new Gson();
                        // The TypeToken keeps the generic argument, so Gson builds
                        // ProductListModel items rather than plain maps.
                        Type type = new TypeToken<FeedBackModel<ProductListModel>>() {
                        }.getType();

                        FeedBackModel<ProductListModel> feedBackModel = null;
                        // Malformed JSON or a body of the wrong shape leaves feedBackModel null,
                        // and the check below treats that like a failed status.
                        try {
                            feedBackModel = gson.fromJson(response, type);
                        } catch (JsonSyntaxException | IllegalStateException e) {
                            e.printStackTrace();
                        }

                        // Only status 1 counts as success. Any other status, or a failed parse,
                        // only hides the progress bar.
                        if (feedBackModel != null && feedBackModel.getStatus() == 1) {
                            try {

                                coworkerProductList = feedBackModel.getValueList();

                                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
                                product_list.setLayoutManager(mLayoutManager);
                                // A new LinearLayoutManager and a new adapter are made for each
                                // response, replacing whatever the nested list showed before.
                                product_list.setAdapter(new CoworkerProductItemsAdapter(coworkerProductList, context, groupModel));

                                // The bar is hidden before the date is parsed, so a date that
                                // fails to parse still leaves the products shown.
                                progress.setVisibility(View.GONE);


                                if (coworkerProductList != null) {

                                    String fa_date = "";

                                    String[] date_time = null;
                                    String[] date = null;
                                    String[] time = null;
                                    String am_pm = null;
                                    String y = null;
                                    String m = null;
                                    String d = null;
                                    String hour = null;
                                    String minute = null;
                                    String second = null;

                                    // The date label uses only the first product: its update date
                                    // when present, otherwise its create date. An empty product
                                    // list throws at get(0), the catch below swallows it, and the
                                    // label keeps its previous text.
                                    if (coworkerProductList.get(0).getUpdateDate() != null && !coworkerProductList.get(0).getUpdateDate().equals("")) {
                                        // The text is split on spaces into a date, a time and a
                                        // third token; "D/M/Y H:M:S P" gives "D/M/Y", "H:M:S" and
                                        // "P". With fewer than three tokens the indexing throws,
                                        // and the catch below ends the parse.
                                        date_time = coworkerProductList.get(0).getUpdateDate().split(" ");

                                        if (date_time != null) {
                                            date = date_time[0].split("/");
                                            time = date_time[1].split(":");
                                            am_pm = date_time[2];

                                            // date parts, stored as day/month/year
                                            y = date[2];
                                            m = date[1];
                                            d = date[0];

                                            //convert to shamsi
                                            ShamsiDate shamsiDate = new ShamsiDate();
                                            // This branch shows only the converted date, without
                                            // the time.
                                            fa_date = shamsiDate.shamsiDate(Integer.parseInt(y), Integer.parseInt(m), Integer.parseInt(d));
                                        }

                                        lbl_coworker_date.setText(com.obvitor.storeapp.utilities.Constants.persianNumbers(fa_date));

                                    } else if ((coworkerProductList.get(0).getUpdateDate() == null || coworkerProductList.get(0).getUpdateDate().equals("")) && !coworkerProductList.get(0).getCreateDate().equals("")) {

                                        // Reached when the update date is null or empty and the
                                        // create date is not empty.
                                        date_time = coworkerProductList.get(0).getCreateDate().split(" ");

                                        if (date_time != null && !coworkerProductList.get(0).getCreateDate().equals("")) {

                                            date = date_time[0].split("/");
                                            time = date_time[1].split(":");
                                            am_pm = date_time[2];

                                            // date parts, stored as day/month/year
                                            y = date[2];
                                            m = date[1];
                                            d = date[0];

                                            // time parts H:M:S
                                            hour = time[0];
                                            minute = time[1];
                                            second = time[2];

                                            //convert to shamsi
                                            ShamsiDate shamsiDate = new ShamsiDate();
                                            String shamsi_date = shamsiDate.shamsiDate(Integer.parseInt(y), Integer.parseInt(m), Integer.parseInt(d));

                                            // The label is the third token, two spaces, H:M:S, two
                                            // spaces, then the Shamsi date. For "D/M/Y H:M:S P" it
                                            // reads "P  H:M:S  " followed by D/M/Y converted.
                                            fa_date = am_pm + "  " + hour + ":" + minute + ":" + second + "  " + shamsi_date;

                                        }

                                        lbl_coworker_date.setText(com.obvitor.storeapp.utilities.Constants.persianNumbers(fa_date));
                                    }

                                }

                            } catch (Exception e) {
                            }
                        } else {
                            progress.setVisibility(View.GONE);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.setVisibility(View.GONE);
            }
        });

        // Volley's DefaultRetryPolicy here allows one retry, and the timeout stays the same
        // because the backoff multiplier is 1.0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(com.obvitor.storeapp.utilities.Constants.VOLLEY_TIME_OUT, 1, 1.0f));
        // When offline, no request is queued and the progress bar is hidden at once. Queued
        // requests carry the tag "request".
        if (Snippets.isOnline(context))
            AppController.getInstance().addToRequestQueue(stringRequest, "request");
        else
            progress.setVisibility(View.GONE);
    }


    /**
     * Puts the same extras as CoworkerProductItemsAdapter does, with keys from the app's utilities
     * Constants rather than the imported utils.Constants.
     */
    private void openAhanyabProductListActivity(int listType, String title, int number, String link, int groupId) {
        Intent intent = new Intent(context, AhanyabProductListActivity.class);
        intent.putExtra(com.obvitor.storeapp.utilities.Constants.LIST_TYPE, listType);
        intent.putExtra(com.obvitor.storeapp.utilities.Constants.TITLE, title);
        intent.putExtra(com.obvitor.storeapp.utilities.Constants.MAX_NUMBER, number);
        intent.putExtra(com.obvitor.storeapp.utilities.Constants.LINK, link);
        intent.putExtra(com.obvitor.storeapp.utilities.Constants.GROUP_ID, groupId);
        context.startActivity(intent);
    }


}
