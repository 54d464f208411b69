/*
 * Binds a list of order line items into RecyclerView rows. The constructor keeps the list and
 * context, and getItemCount sizes the list from that list. onCreateViewHolder inflates a row whose
 * views ViewHolder looks up once and sets fonts on, and onBindViewHolder fills those views for one
 * position. Binding converts digits with Constants.persianNumbers, builds a variant label from
 * colour, size and material, and loads the item picture with Picasso. The row's image is reset
 * first, so a recycled row does not keep the previous item's picture.
 */
package com.obvitor.storeapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.OrderItemModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class OrderItemsAdapter extends RecyclerView.Adapter<OrderItemsAdapter.ViewHolder> {

   /**
    * Held by reference, so each bind and getItemCount read whatever the caller's list holds at
    * that moment.
    */
   ArrayList<OrderItemModel> modelList;
    Context context;

    public OrderItemsAdapter(ArrayList<OrderItemModel> modelList, Context context) {
        this.modelList = modelList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row to its parent itself;
        // passing parent still lets the layout's params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_items_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The unit string is appended before persianNumbers runs, so the digit conversion covers
        // the whole price-plus-unit text.
        holder.lbl_item_cost.setText(Constants.persianNumbers(modelList.get(position).getoPrice() + AppController.applicationContext.getString(R.string.rial)));
        // Row numbers are one-based: position 0 shows "1 ." and position 4 shows "5 .".
        holder.lbl_item_number.setText((position + 1) + " .");
        holder.lbl_item_full_name.setText(Constants.persianNumbers(modelList.get(position).getkName() + ""));
        holder.lbl_item_count_name.setText(Constants.persianNumbers(modelList.get(position).getoCount() + ""));
        holder.lbl_more_detail.setText(modelList.get(position).getoDescription() + "");



        // The next three checks cover the cases where exactly one of colour, size and material is
        // non-empty, and that one value alone becomes the label. All three getters must return
        // non-null strings because equals is called on them.
        if (!modelList.get(position).gettColor().equals("") && modelList.get(position).gettSize().equals("") && modelList.get(position).getTmaterial().equals("")) {
            holder.lbl_model_amount.setText(modelList.get(position).gettColor() + "");
        }
        if (!modelList.get(position).gettSize().equals("") && modelList.get(position).gettColor().equals("") && modelList.get(position).getTmaterial().equals("")) {
            holder.lbl_model_amount.setText(modelList.get(position).gettSize() + "");
        }
        if (modelList.get(position).gettSize().equals("") && modelList.get(position).gettColor().equals("") && !modelList.get(position).getTmaterial().equals("")) {
            holder.lbl_model_amount.setText(modelList.get(position).getTmaterial() + "");
        }
        // With all three values empty, the whole variant block is hidden and the label text is
        // left as it was. Otherwise the block is made visible again, which a recycled row that was
        // hidden needs.
        if (modelList.get(position).gettColor().equals("") && modelList.get(position).gettSize().equals("") && modelList.get(position).getTmaterial().equals("")) {
            holder.lin_model.setVisibility(View.GONE);
        } else {
            holder.lin_model.setVisibility(View.VISIBLE);
        }


        // These four checks handle two or three non-empty values. Each is mutually exclusive with
        // the others and with the single-value cases, so at most one branch writes the label.
        // Values join with " - " in the fixed order colour, size, material: colour "Red" and
        // material "Wool" with an empty size give "Red - Wool".
        if (!modelList.get(position).gettSize().equals("") && !modelList.get(position).gettColor().equals("") && modelList.get(position).getTmaterial().equals("")) {
            holder.lbl_model_amount.setText(modelList.get(position).gettColor());
            holder.lbl_model_amount.append(" - " + modelList.get(position).gettSize());
        }

        if (!modelList.get(position).gettSize().equals("") && !modelList.get(position).getTmaterial().equals("") && modelList.get(position).gettColor().equals("")) {
            holder.lbl_model_amount.setText(modelList.get(position).gettSize());
            holder.lbl_model_amount.append(" - " + modelList.get(position).getTmaterial());
        }
        if (!modelList.get(position).gettColor().equals("") && !modelList.get(position).getTmaterial().equals("") && modelList.get(position).gettSize().equals("")) {
            holder.lbl_model_amount.setText(modelList.get(position).gettColor());
            holder.lbl_model_amount.append(" - " + modelList.get(position).getTmaterial());
        }
        if (!modelList.get(position).gettColor().equals("") && !modelList.get(position).getTmaterial().equals("") && !modelList.get(position).gettSize().equals("")) {
            holder.lbl_model_amount.setText(modelList.get(position).gettColor());
            holder.lbl_model_amount.append(" - " + modelList.get(position).gettSize());
            holder.lbl_model_amount.append(" - " + modelList.get(position).getTmaterial());
        }

        // a reused row shows no picture of its last item
        Picasso.with(context).cancelRequest(holder.img_item_imge);
        // The placeholder is set before any load, so rows with no usable image address show it
        // too.
        holder.img_item_imge.setImageResource(R.drawable.ic_no_image);
        if (!modelList.get(position).getkAksAdd().equals("")) {

            // Non-empty addresses of five characters or fewer are not loaded, and the placeholder
            // stays.
            if (modelList.get(position).getkAksAdd().length() > 5) {
                String imgaddres = utils.Constants.WEB_SERVER + modelList.get(position).getkAksAdd();
                // Spaces are percent-encoded as %20, so a path such as "img/a b.jpg" becomes a
                // valid URL.
                imgaddres = imgaddres.replaceAll(" ", "%20");
                // The same placeholder is shown while loading and on error. An exception thrown
                // while building the request is caught, which also leaves the placeholder shown.
                try {
                    Picasso.with(context)
                            .load(imgaddres)
                            .placeholder(R.drawable.ic_no_image)
                            .error(R.drawable.ic_no_image)
                            .into(holder.img_item_imge);
                } catch (Exception ex) {

                }

            }
        }


    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }


    /**
     * Caches each row's views once per inflated layout, so binds avoid repeated findViewById
     * calls. Every label gets the AppController.Fontiran typeface here rather than at bind time.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
               CardView cv1;
        TextView lbl_item_number,
                lbl_item_cost_title,
                lbl_item_cost;
        CircleImageView img_item_imge;
        LinearLayout lin_model;
        TextView
                lbl_item_full_name,
                lbl_item_color,
                lbl_item_count_title,
                lbl_item_count_name,
                lbl_more_detail,
                lbl_model_title,lbl_model_amount;



        ViewHolder(View v) {
            super(v);
            cv1 = (CardView) v.findViewById(R.id.cv1);
            lbl_item_number =  v.findViewById(R.id.lbl_item_number);
            lbl_item_cost_title =  v.findViewById(R.id.lbl_item_cost_title);
            lbl_item_cost =  v.findViewById(R.id.lbl_item_cost);
            img_item_imge =  v.findViewById(R.id.img_item_imge);
            lin_model =  v.findViewById(R.id.lin_model);
            lbl_item_full_name =  v.findViewById(R.id.lbl_item_full_name);
            lbl_item_color =  v.findViewById(R.id.lbl_item_color);
            lbl_item_count_title =  v.findViewById(R.id.lbl_item_count_title);
            lbl_item_count_name =  v.findViewById(R.id.lbl_item_count_name);
            lbl_more_detail =  v.findViewById(R.id.lbl_more_detail);
            lbl_model_title =  v.findViewById(R.id.lbl_model_title);
            lbl_model_amount =  v.findViewById(R.id.lbl_model_amount);



            lbl_item_number.setTypeface(AppController.Fontiran);
            lbl_item_full_name.setTypeface(AppController.Fontiran);
            lbl_item_color.setTypeface(AppController.Fontiran);
            lbl_item_count_title.setTypeface(AppController.Fontiran);
            lbl_item_count_name.setTypeface(AppController.Fontiran);
            lbl_more_detail.setTypeface(AppController.Fontiran);
            lbl_model_title.setTypeface(AppController.Fontiran);
            lbl_model_amount.setTypeface(AppController.Fontiran);
            lbl_item_cost.setTypeface(AppController.Fontiran);
            lbl_item_cost_title.setTypeface(AppController.Fontiran);
        }
    }
}
