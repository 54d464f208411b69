/*
 * Binds a list of AddressModel entries to item_address_row rows in a RecyclerView and keeps
 * selection as flags on the models themselves. A tap on an unselected row clears the flag on every
 * other entry, marks that row and reports it to the hosting Context, which must implement
 * AddressAdapterInterface. Edit taps are forwarded to the host the same way. The constructor also
 * reads the stored user profile JSON and copies its contact fields into a separate default
 * AddressModel. The ViewHolder resolves each row's views once, then applies text direction and
 * typefaces.
 */
package com.obvitor.storeapp.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.AddressModel;
import com.obvitor.storeapp.model.UserModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.ViewHolder> {

    /**
     * Holds the caller's list by reference, so selection flags set here are visible to whoever
     * owns that list; the constructor replaces this empty list with whatever it is given, null
     * included.
     */
    List<AddressModel>modelList= Collections.emptyList();
    Context context;
    /**
     * Filled from the user profile in the constructor; when the profile cannot be parsed, only
     * is_selected is set, to false.
     */
    AddressModel defualt_address=new AddressModel();
    boolean first=true;
    boolean end=false;

    public AddressListAdapter(List<AddressModel> modelList, Context context) {
        this.modelList = modelList;
        this.context = context;
        // Build a default address from the stored user profile
        String user_info = Snippets.getSP(Constants.USER_INFO);
        Gson gson = new Gson();
        // TypeToken gives Gson UserModel as the target type; Gson returns null for a null stored
        // string, which leaves model null.
        Type type = new TypeToken<UserModel>() {
        }.getType();
        UserModel model = null;
        // Malformed or mismatched JSON is caught and only logged, so the adapter is still built,
        // with an unfilled default address.
        try
        {
            model = gson.fromJson(user_info, type);

        }
        catch (JsonSyntaxException | IllegalStateException e) {
            e.printStackTrace();
        }
        if (model != null) {
            defualt_address.setAddress(model.getAddress());
            defualt_address.setTel(model.getTell());
            defualt_address.setTel2(model.getMobile());
            defualt_address.setPostCode(model.getPostalCode());
            // Concatenating with "" turns a null name into the text "null", which onBindViewHolder
            // later shows as an empty label.
            defualt_address.setCity(""+model.getCityName());
            defualt_address.setProvince(""+model.getProvinceName());
            defualt_address.setReciver(model.getFullName());
            defualt_address.setLat( model.getLat());
            defualt_address.setLon(model.getLon());
        }
        defualt_address.setIs_selected(false);
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty rather than failing, since the constructor stores the list
        // it gets unchecked.
        if (modelList!=null){
            return modelList.size();
        }else {
            return 0;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params while leaving attachment to RecyclerView.
        View view =
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_address_row, viewGroup, false);
        return new ViewHolder(view);
    }
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // This flag only hides the province and city fields and the divider; no branch here makes
        // them visible again.
        if (utils.Constants.IS_SUPER_MARKET){
            holder.lbl_privice_title.setVisibility(View.GONE);
            holder.lbl_privice_name.setVisibility(View.GONE);
            holder.lbl_city_title.setVisibility(View.GONE);
            holder.lbl_city_name.setVisibility(View.GONE);
            holder.line1.setVisibility(View.GONE);
        }

        // Prefixing "" makes a null province and a stored "null" string look alike: for null,
        // ""+null is "null", the test fails and the label is cleared instead of keeping a recycled
        // row's text.
        if (!(""+modelList.get(position).getProvince()).equals("null")){
            holder.lbl_privice_name.setText(modelList.get(position).getProvince());
        }else {
            holder.lbl_privice_name.setText("");
        }

        if (!(""+modelList.get(position).getCity()).equals("null")){
            holder.lbl_city_name.setText(modelList.get(position).getCity());
        }else {
            holder.lbl_city_name.setText("");
        }

        // When no receiver is stored, the row falls back to the saved user name, passed through
        // persianNumbers like the other displayed values.
        if (modelList.get(position).getReciver()!=null && !(""+modelList.get(position).getReciver()).equals("null")){
            holder.lbl_reciever_name.setText(modelList.get(position).getReciver());
        }else {
            holder.lbl_reciever_name.setText(Constants.persianNumbers(Snippets.getSP(Constants.USER_NAME)) );
        }

        holder.lbl_address_detail.setText(Constants.persianNumbers(modelList.get(position).getAddress()));
        holder.lbl_postal_code_name.setText(Constants.persianNumbers(""+modelList.get(position).getPostCode()));
        holder.lbl_static_phone_name.setText(Constants.persianNumbers(""+modelList.get(position).getTel()));
        holder.lbl_necessary_phone_name.setText(Constants.persianNumbers(""+modelList.get(position).getTel2()));

        // Rows are recycled, so the icon's visibility is set for both states rather than only when
        // selected; INVISIBLE keeps the icon's space in the layout.
        if (modelList.get(position).isIs_selected()==false){

            holder.img_select_icon.setVisibility(View.INVISIBLE);
        }

        if (modelList.get(position).isIs_selected()==true){
            holder.img_select_icon.setVisibility(View.VISIBLE);
        }


        // The listener uses the position it was bound with; the Context is cast to
        // AddressAdapterInterface on each tap, so a host that doesn't implement it fails with
        // ClassCastException here.
        holder.cv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressAdapterInterface adapterInterface=(AddressAdapterInterface) context;

                // Selecting clears every flag first, so after the tap this entry is the only
                // selected one; tapping an already selected entry just unselects it, leaving none
                // selected. Example: with 0 selected, tapping row 2 clears 0, sets 2 and calls
                // onSelectAddress(model, 2).
                if (!modelList.get(position).isIs_selected()){
                    for (int i = 0; i < modelList.size(); i++) {
                        modelList.get(i).setIs_selected(false);
                    }

                    modelList.get(position).setIs_selected(true);
                    adapterInterface.onSelectAddress(modelList.get(position),position);
                } else {
                    modelList.get(position).setIs_selected(false);
                    adapterInterface.onDeselect(position);
                }

                // A full rebind is needed because the previously selected row, wherever it is in
                // the list, must hide its icon too.
                notifyDataSetChanged();
            }
        });

        // no call of the app deletes an address
        holder.lin_delete_address.setVisibility(View.GONE);
        // Edit taps leave selection unchanged; they hand the model and its bound position to the
        // host.
        holder.lin_modify_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AddressAdapterInterface) context).onEditAddress(modelList.get(position), position);
            }
        });

    }

    /**
     * Callbacks the hosting Context must implement; the adapter reaches them only by casting the
     * Context passed to its constructor.
     */
    public interface AddressAdapterInterface{
        void onSelectAddress(AddressModel address, int position);
        void onDeselect(int position);
        void onEditAddress(AddressModel address, int position);
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {

        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Looks up each row's views once at inflation, sets layout direction on the card and assigns
     * typefaces: titles use the light font and values the bold one, except the receiver pair,
     * which is reversed.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        CardView cv1;
        FrameLayout fml_select_icon;
        ImageView img_select_icon;
        RelativeLayout rlt_username;
        TextView lbl_privice_title, lbl_privice_name,lbl_city_title,lbl_city_name;
        TextView lbl_address_detail;
        TextView lbl_postal_code_title,lbl_postal_code_name;
        TextView lbl_static_phone_title,lbl_static_phone_name;
        TextView lbl_necessary_phone_title ,lbl_necessary_phone_name;
        RelativeLayout rlt_button_edit;
        LinearLayout lin_delete_address;
        ImageView img_delete_address;
        TextView lbl_delete_address;
        LinearLayout lin_modify_address;
        ImageView img_modify_address;
        TextView lbl_modify_address;
        TextView lbl_reciever_title;
        TextView lbl_reciever_name;
        View line1;

        ViewHolder(View itemView) {
            super(itemView);

            cv1= itemView.findViewById(R.id.cv1);
            fml_select_icon= itemView.findViewById(R.id.fml_select_icon);
            img_select_icon= itemView.findViewById(R.id.img_select_icon);
            rlt_username=itemView.findViewById(R.id.rlt_username);
            lbl_privice_title =itemView.findViewById(R.id.lbl_privice_title);
            lbl_privice_name=itemView.findViewById(R.id.lbl_privice_name);
            lbl_city_title=itemView.findViewById(R.id.lbl_city_title);
            lbl_city_name=itemView.findViewById(R.id.lbl_city_name);
            lbl_address_detail=itemView.findViewById(R.id.lbl_address_detail);
            lbl_postal_code_title=itemView.findViewById(R.id.lbl_postal_code_title);
            lbl_postal_code_name=itemView.findViewById(R.id.lbl_postal_code_name);
            lbl_static_phone_title=itemView.findViewById(R.id.lbl_static_phone_title);
            lbl_static_phone_name=itemView.findViewById(R.id.lbl_static_phone_name);
            lbl_necessary_phone_title =itemView.findViewById(R.id.lbl_necessary_phone_title);
            lbl_necessary_phone_name=itemView.findViewById(R.id.lbl_necessary_phone_name);
            rlt_button_edit=itemView.findViewById(R.id.rlt_button_edit);
            lin_delete_address=itemView.findViewById(R.id.lin_delete_address);
            img_delete_address=itemView.findViewById(R.id.img_delete_address);
            lbl_delete_address=itemView.findViewById(R.id.lbl_delete_address);
            lin_modify_address=itemView.findViewById(R.id.lin_modify_address);
            img_modify_address=itemView.findViewById(R.id.img_modify_address);
            lbl_modify_address=itemView.findViewById(R.id.lbl_modify_address);
            lbl_reciever_title=itemView.findViewById(R.id.lbl_reciever_title);
            lbl_reciever_name=itemView.findViewById(R.id.lbl_reciever_name);


            // Direction is read from the global settings model when the row is inflated, not on
            // each bind.
            if (AppController.settingModel.getLtr()){
                Constants.setLtr(itemView.findViewById(R.id.cv1));
            } else {
                Constants.setRtl(itemView.findViewById(R.id.cv1));
            }

            lbl_privice_title.setTypeface(AppController.LightFontiran);
            lbl_privice_name.setTypeface(AppController.BoldFontiran);

            lbl_city_title.setTypeface(AppController.LightFontiran);
            lbl_city_name.setTypeface(AppController.BoldFontiran);

            lbl_address_detail.setTypeface(AppController.BoldFontiran);

            lbl_postal_code_title.setTypeface(AppController.LightFontiran);
            lbl_postal_code_name.setTypeface(AppController.BoldFontiran);

            lbl_static_phone_title.setTypeface(AppController.LightFontiran);
            lbl_static_phone_name.setTypeface(AppController.BoldFontiran);

            lbl_necessary_phone_title.setTypeface(AppController.LightFontiran);
            lbl_necessary_phone_name.setTypeface(AppController.BoldFontiran);

            lbl_delete_address.setTypeface(AppController.BoldFontiran);
            lbl_modify_address.setTypeface(AppController.BoldFontiran);

            lbl_reciever_title.setTypeface(AppController.BoldFontiran);
            lbl_reciever_name.setTypeface(AppController.LightFontiran);

            // line1 is the divider view that onBindViewHolder hides together with the province and
            // city fields.
            line1=itemView.findViewById(R.id.line1);

        }
    }
}
