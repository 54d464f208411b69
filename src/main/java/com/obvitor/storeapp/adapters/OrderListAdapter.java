/*
 * Shows one card per order in a RecyclerView. onBindViewHolder fills a ViewHolder's labels from
 * the OrderModel at a position, and a click on the card opens OrdersItemActivity for that order.
 * Each bind reads and parses a bundled province and city JSON asset, then looks up the order's
 * province and city names to prefix the address. It also converts dates that start with "20" to a
 * Shamsi string, formats prices through Constants, and styles the status label and background by
 * status code. The address, city and province fields are adapter state shared by every bind, and
 * each bind resets them before use.
 */
package com.obvitor.storeapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.activities.OrdersItemActivity;
import com.obvitor.storeapp.model.OrderModel;
import com.obvitor.storeapp.model.ProvinceModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.ShamsiDate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {

   ArrayList<OrderModel> modelList;
    Context context;
    /**
     * Replaced by the parsed asset on each successful parse. If parsing throws, it keeps the list
     * from the last successful parse, or stays empty.
     */
    ArrayList<ProvinceModel> provices= new ArrayList<>();
    public OrderListAdapter(ArrayList<OrderModel> modelList, Context context) {
        this.modelList = modelList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_orders_row, parent, false);
        return new ViewHolder(view);
    }
    /**
     * Scratch strings shared by all binds; onBindViewHolder clears them at its start and again
     * after composing the address.
     */
    String address="";
    String city="";
    String province="";
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        address = city = province = "";
        //load cities
        String citiesJson = "";
        // The asset is re-read and re-parsed on every bind. Lines are joined without separators,
        // which only removes whitespace between JSON tokens. An IOException leaves citiesJson
        // holding whatever was read so far.
        BufferedReader reader = null;
        try {

            // Create a new reader with the specified encoding
            reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open("texts/cities.txt"), "UTF-8"));
            String mLine;
            // Read the file line by line
            while ((mLine = reader.readLine()) != null) {
                citiesJson += mLine;
            }

        } catch (IOException e) {

        } finally {
            // Close the reader
            if (reader != null) {
                // Closing happens in finally so the asset stream is released whether or not
                // reading failed; a failure while closing is ignored.
                try {
                    reader.close();
                } catch (IOException e) {

                }
            }
        }

        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<ProvinceModel>>() {
        }.getType();

        // Malformed JSON is printed and skipped, leaving provices unchanged.
        try {
            provices = gson.fromJson(citiesJson, type);
        } catch (JsonSyntaxException | IllegalStateException e) {
            e.printStackTrace();
        }

        // The province is matched by ID against the order's sState, and cities are searched only
        // inside that province, by sCity. Each name found gets a trailing comma. If no city in the
        // matched province has the ID, city stays empty.
        for (int p = 0; p < provices.size(); p++) {

            if (provices.get(p).getID() == modelList.get(position).getsState()) {
                province = provices.get(p).getName() + ",";

                for (int c = 0; c < provices.get(p).getCitites().size(); c++) {
                    if (provices.get(p).getCitites().get(c).getID() == modelList.get(position).getsCity()) {
                        city = provices.get(p).getCitites().get(c).getName() + ",";
                    }
                }
            }
        }


        // The address is prefixed only when both names were found: province "P," and city "C,"
        // with address "Street 5" give "P,C,Street 5". If either name is missing, only the address
        // is shown. The scratch fields are cleared again afterwards.
        if (modelList.get(position).getAddress() != null && !modelList.get(position).getAddress().equals("")) {
            holder.lbl_order_address_name.getText().toString().replace("فاقد آدرس", "");
            address = modelList.get(position).getAddress();

            if (province != null && !province.equals("") && city != null && !city.equals("")) {
                holder.lbl_order_address_name.setText(province + city + address);
                province = "";
                city = "";
                address = "";

            } else {
                holder.lbl_order_address_name.setText(address );
                address = "";
            }
        } else {
            // A fixed placeholder text replaces the label when the order has no address, so a
            // recycled row does not show the previous order's address.
            holder.lbl_order_address_name.setText("فاقد آدرس");
        }
        if (modelList.get(position).getsReceiver() != null && !modelList.get(position).getsReceiver().equals("")) {
            holder.lbl_order_deliver_name.setText(modelList.get(position).getsReceiver());
        } else {
            // Cleared explicitly so a recycled row does not keep the previous receiver.
            holder.lbl_order_deliver_name.setText("");
        }
        // The basket label is the order ID and salt joined by a slash; ID 42 and salt 7 give
        // "42/7" before digit conversion.
        holder.lbl_basket_name.setText(Constants.persianNumbers(
                modelList.get(position).getOrdID() +"/"+modelList.get(position).getsSalt()));

        // Cost and total are formatted by Constants.formatPrice first and then digit-converted.
        // The unit string is added after conversion, separated by a space.
        holder.lbl_total_price_name.setText(Constants.persianNumbers
                (Constants.formatPrice(""+modelList.get(position).getCost())) + " "+ context.getString(R.string.rial));
        holder.lbl_payed_name.setText( Constants.persianNumbers
                  (Constants.formatPrice(""+modelList.get(position).getTotal())) + " "+ context.getString(R.string.rial));

        String sh_date=modelList.get(position).getDate();
        // Expects "year/month/day hour:minute:second" with one space between the two parts. The
        // date is split on "/" and the time on ":". A string missing the space or any field throws
        // while indexing, and Integer.parseInt throws on a non-numeric date field.
        String[] date=sh_date.split(" ");
        if (date!=null && !date.equals("")){
         String[] splitDate=date[0].split("/");
            String[] splitTime=date[1].split(":");

            // The Shamsi conversion and time prefix run for every order, but mdate is used only
            // for dates starting with "20": "2021/03/05 09:10:11" becomes "09:10:11 " followed by
            // shamsiDate(2021, 3, 5). Dates starting with "13" are shown as time then date,
            // unchanged. Any other start leaves the label as it was.
            ShamsiDate shamsiDate=new ShamsiDate();
            String mdate=shamsiDate.shamsiDate(Integer.parseInt(splitDate[0]),Integer.parseInt(splitDate[1]),Integer.parseInt(splitDate[2]));

            mdate=splitTime[0]+":"+splitTime[1]+":"+splitTime[2]+" "+mdate;
            if (modelList.get(position).getDate().startsWith("13")){
                holder.lbl_order_date.setText(date[1]+" "+date[0]);
            }else if (modelList.get(position).getDate().startsWith("20")){
                holder.lbl_order_date.setText(mdate);
            }
        }else {
            holder.lbl_order_date.setText(modelList.get(position).getDate().toString());
        }


        // The tracking-code label repeats the basket's ID/salt pair after a fixed prefix, with a
        // leading space inside the digit conversion.
        holder.lbl_sent_code.setText("کد رهگیری :" + Constants.persianNumbers( " "+modelList.get(position).getOrdID() +"/"+modelList.get(position).getsSalt() ) );
        // Codes 1 to 4 share blue text and the same background, 6 is red and 7 orange. Code 5 uses
        // green, and it is the only code that also restyles other labels: the basket and date
        // labels get the light font and gray, and the total labels get the light font. Any other
        // code leaves the status label and background as they were.
        switch (modelList.get(position).getStatus()) {
            case 1:
                // "ثبت شده";
                holder.lbl_order_status_name.setText("ثبت شده");
                holder.lbl_order_status_name.setTextColor(context.getResources().getColor(R.color.blue));
                holder.rlt_back.setBackgroundColor(Color.parseColor("#FFDCE5ED"));
                break;
            case 2:
                //"تایید شده";
                holder.lbl_order_status_name.setText("تایید شده");
                holder.lbl_order_status_name.setTextColor(context.getResources().getColor(R.color.blue));
                holder.rlt_back.setBackgroundColor(Color.parseColor("#FFDCE5ED"));
                break;
            case 3:
                //"آماده ارسال";
                holder.lbl_order_status_name.setText("آماده ارسال");
                holder.lbl_order_status_name.setTextColor(context.getResources().getColor(R.color.blue));
                holder.rlt_back.setBackgroundColor(Color.parseColor("#FFDCE5ED"));
                break;
            case 4:
                //"ارسال شده";
                holder.lbl_order_status_name.setText("ارسال شده");
                holder.lbl_order_status_name.setTextColor(context.getResources().getColor(R.color.blue));
                holder.rlt_back.setBackgroundColor(Color.parseColor("#FFDCE5ED"));
                break;
            case 5:
                //تحویل شده
                holder.lbl_order_status_name.setText("تحویل شده");
                holder.lbl_order_status_name.setTextColor(context.getResources().getColor(R.color.green));
                holder.rlt_back.setBackgroundColor(Color.parseColor("#FFD5E7DC"));

                holder.lbl_basket_title.setTypeface(AppController.LightFontiran);
                holder.lbl_basket_name.setTypeface(AppController.LightFontiran);
                holder.lbl_order_date.setTypeface(AppController.LightFontiran);

                holder.lbl_basket_title.setTextColor(context.getResources().getColor(R.color.gray));
                holder.lbl_basket_name.setTextColor(context.getResources().getColor(R.color.gray));
                holder.lbl_order_date.setTextColor(context.getResources().getColor(R.color.gray));

                holder.lbl_toatal_price_title.setTypeface(AppController.LightFontiran);
                holder.lbl_total_price_name.setTypeface(AppController.LightFontiran);

                break;
            case 6:
                //"معلق"
                holder.lbl_order_status_name.setText("معلق");
                holder.lbl_order_status_name.setTextColor(context.getResources().getColor(R.color.red));
                holder.rlt_back.setBackgroundColor(Color.parseColor("#FFF5DBDD"));

                break;
            case 7:
                //"آرشیو";
                holder.lbl_order_status_name.setText("آرشیو");
                holder.lbl_order_status_name.setTextColor(context.getResources().getColor(R.color.orange));
                holder.rlt_back.setBackgroundColor(Color.parseColor("#FFECCEBF"));
                break;
        }

        // A new listener is set on every bind, replacing the one from the row's earlier binding.
        // It passes the order ID under the ORDER_ID extra to OrdersItemActivity.
        holder.cv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, OrdersItemActivity.class);
                intent.putExtra("ORDER_ID", modelList.get(position).getOrdID());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    /**
     * Looks up the card's views once and assigns fonts. Titles, the basket value and both price
     * values are bold; the status, tracking code, receiver and address values are light; the date
     * uses the regular font.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cv1;
        TextView lbl_basket_title,
                lbl_basket_name,
                lbl_order_date,
                lbl_order_status_title,
                lbl_order_status_name,
                lbl_sent_code,
                lbl_toatal_price_title, lbl_total_price_name,
                lbl_order_deliver_title, lbl_order_deliver_name,
                lbl_order_address_title, lbl_order_address_name;

        RelativeLayout rlt_back;
        TextView lbl_payed_title, lbl_payed_name;


        ViewHolder(View v) {
            super(v);
            cv1 = (CardView) v.findViewById(R.id.cv1);
            lbl_basket_title = (TextView) v.findViewById(R.id.lbl_basket_title);
            lbl_basket_name = (TextView) v.findViewById(R.id.lbl_basket_name);
            lbl_order_date = (TextView) v.findViewById(R.id.lbl_order_date);
            lbl_order_status_title = (TextView) v.findViewById(R.id.lbl_order_status_title);
            lbl_order_status_name = (TextView) v.findViewById(R.id.lbl_order_status_name);
            lbl_sent_code = (TextView) v.findViewById(R.id.lbl_sent_code);
            lbl_toatal_price_title = (TextView) v.findViewById(R.id.lbl_toatal_price_title);
            lbl_total_price_name = (TextView) v.findViewById(R.id.lbl_total_price_name);
            lbl_order_deliver_title = (TextView) v.findViewById(R.id.lbl_order_deliver_title);
            lbl_order_deliver_name = (TextView) v.findViewById(R.id.lbl_order_deliver_name);
            lbl_order_address_title = (TextView) v.findViewById(R.id.lbl_order_address_title);
            lbl_order_address_name = (TextView) v.findViewById(R.id.lbl_order_address_name);
            rlt_back = (RelativeLayout) v.findViewById(R.id.rlt_back);
            lbl_payed_title = (TextView) v.findViewById(R.id.lbl_payed_title);
            lbl_payed_name = (TextView) v.findViewById(R.id.lbl_payed_name);

            lbl_basket_title.setTypeface(AppController.BoldFontiran);
            lbl_basket_name.setTypeface(AppController.BoldFontiran);
            lbl_order_date.setTypeface(AppController.Fontiran);
            lbl_order_status_title.setTypeface(AppController.BoldFontiran);
            lbl_order_status_name.setTypeface(AppController.LightFontiran);
            lbl_sent_code.setTypeface(AppController.LightFontiran);
            lbl_toatal_price_title.setTypeface(AppController.BoldFontiran);
            lbl_total_price_name.setTypeface(AppController.BoldFontiran);
            lbl_order_deliver_title.setTypeface(AppController.BoldFontiran);
            lbl_order_deliver_name.setTypeface(AppController.LightFontiran);
            lbl_order_address_title.setTypeface(AppController.BoldFontiran);
            lbl_order_address_name.setTypeface(AppController.LightFontiran);
            lbl_payed_title.setTypeface(AppController.BoldFontiran);
            lbl_payed_name.setTypeface(AppController.BoldFontiran);

        }
    }
}
