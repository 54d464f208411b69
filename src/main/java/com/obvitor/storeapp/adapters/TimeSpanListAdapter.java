/*
 * Lists the delivery time slots of one shipping method and lets the user pick at most one. Each
 * row shows its from and to hours through Constants.persianNumbers, plus a date built from the
 * first slot's day. Each row's state is chosen in order: expired, full, then unselected or
 * selected. A tap on a free slot clears every flag, selects that slot and reports it with its day
 * through TimeSpanInterface. A tap on the selected slot clears it and calls onUnselect. The flags
 * are written into the models returned by shippingMethodModel.getTimes().
 */
package com.obvitor.storeapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.ShippingMethodModel;
import com.obvitor.storeapp.model.TimeSpanModel;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.ShamsiDate;
import com.obvitor.storeapp.utilities.Snippets;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TimeSpanListAdapter extends RecyclerView.Adapter<TimeSpanListAdapter.ViewHolder> {

    ArrayList<TimeSpanModel> modelList = new ArrayList<>();
    Context context;
    ShippingMethodModel shippingMethodModel;
    private Activity activity;

    public TimeSpanListAdapter(ShippingMethodModel shippingMethodModel, Context context, Activity activity) {
        this.shippingMethodModel = shippingMethodModel;
        modelList = shippingMethodModel.getTimes();
        this.activity = activity;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    @NonNull
    @Override
    public TimeSpanListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_span, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.lbl_time_span.setText("از ساعت " + Constants.persianNumbers("" + modelList.get(position).getFrom()) + " تا " + Constants.persianNumbers("" + modelList.get(position).getTo()));
        holder.lbl_date.setText(Constants.persianNumbers(getDate()));

        // Expiry is checked first, so an expired slot shows that state even if it has capacity or
        // was selected. Only otherwise does capacity 0 show as full, and only then does the
        // selected flag choose between the grey and green look.
        if(isTimeExpire(modelList.get(position).getFrom())){
            holder.lbl_price.setText("منقضی شده");
            holder.img_selection.setImageResource(R.drawable.ic_grey_disable);
            holder.lbl_time_span.setTextColor(context.getResources().getColor(R.color.light_grey));
            holder.lbl_price.setTextColor(context.getResources().getColor(R.color.light_grey));
            holder.lbl_date.setTextColor(context.getResources().getColor(R.color.light_grey));
            holder.line.setBackgroundColor(context.getResources().getColor(R.color.light_grey));
        } else {
            if (modelList.get(position).getCapacity() == 0) {
                holder.lbl_price.setText("ظرفیت تکمیل شد");
                holder.img_selection.setImageResource(R.drawable.ic_grey_disable);
                holder.lbl_time_span.setTextColor(context.getResources().getColor(R.color.light_grey_2));
                holder.lbl_price.setTextColor(context.getResources().getColor(R.color.light_grey_2));
                holder.lbl_date.setTextColor(context.getResources().getColor(R.color.light_grey_2));
                holder.line.setBackgroundColor(context.getResources().getColor(R.color.light_grey_2));
            } else {
                if (!modelList.get(position).getSelected()) {
                    holder.lbl_price.setText("فعال");
                    holder.img_selection.setImageResource(R.drawable.ic_grey_unselection);
                    holder.lbl_time_span.setTextColor(context.getResources().getColor(R.color.dark_grey_4));
                    holder.lbl_price.setTextColor(context.getResources().getColor(R.color.dark_grey_4));
                    holder.lbl_date.setTextColor(context.getResources().getColor(R.color.dark_grey_4));
                    holder.line.setBackgroundColor(context.getResources().getColor(R.color.dark_grey_4));
                } else if (modelList.get(position).getSelected()) {
                    holder.lbl_price.setText("فعال");
                    holder.img_selection.setImageResource(R.drawable.ic_green_selection);
                    holder.lbl_time_span.setTextColor(context.getResources().getColor(R.color.green_2));
                    holder.lbl_price.setTextColor(context.getResources().getColor(R.color.dark_grey_4));
                    holder.lbl_date.setTextColor(context.getResources().getColor(R.color.dark_grey_4));
                    holder.line.setBackgroundColor(context.getResources().getColor(R.color.dark_grey_4));
                }
            }
        }

        holder.lin_time_span.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The activity passed to the constructor, not context, must implement
                // TimeSpanInterface, or the cast throws ClassCastException.
                TimeSpanInterface listener = (TimeSpanInterface) activity;

                // A slot is selectable only when it is not selected, has nonzero capacity and is
                // not expired. A tap on a full or expired slot matches neither branch and only
                // refreshes the list.
                if (!modelList.get(position).getSelected() && modelList.get(position).getCapacity() != 0 && !isTimeExpire(modelList.get(position).getFrom())) {
                    // Clearing every flag before setting this one keeps at most one slot selected.
                    for (int i=0; i<modelList.size(); i++) {
                        modelList.get(i).setSelected(false);
                        notifyDataSetChanged();
                    }
                    modelList.get(position).setSelected(true);
                    // Reports the slot's own day, not the first slot's day that the date label
                    // uses.
                    listener.onSelect(modelList.get(position), modelList.get(position).getDay());

                }else if(modelList.get(position).getSelected()){
                    modelList.get(position).setSelected(false);
                    listener.onUnselect();
                }
                // Redraws all rows so the previously selected slot loses its check.
                notifyDataSetChanged();

            }
        });
        Snippets.setFontForActivity(holder.rlt_time_span);

    }


    public interface TimeSpanInterface {
        void onSelect(TimeSpanModel model, int day);
        void onUnselect();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rlt_time_span;
        LinearLayout lin_time_span;
        ImageView img_selection;
        TextView lbl_time_span;
        TextView lbl_date;
        TextView lbl_price;
        View line;

        ViewHolder(View itemView) {
            super(itemView);
            rlt_time_span = (RelativeLayout) itemView.findViewById(R.id.rlt_time_span);
            lin_time_span = (LinearLayout) itemView.findViewById(R.id.lin_time_span);
            img_selection = (ImageView) itemView.findViewById(R.id.img_selection);
            lbl_time_span = (TextView) itemView.findViewById(R.id.lbl_time_span);
            lbl_date = (TextView) itemView.findViewById(R.id.lbl_date);
            lbl_price = (TextView) itemView.findViewById(R.id.lbl_price);
            line =  itemView.findViewById(R.id.line);
        }
    }

    /**
     * Compares the current hour, 0 to 23 from the "HH" pattern, with the slot's start hour. The
     * slot counts as expired only if that hour has been reached and the first slot's day equals
     * today % 7. Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and % 7 turns
     * Saturday into 0. For example, on Saturday at 14:00 with a first slot day of 0, a slot
     * starting at 12 is expired and one starting at 16 is not.
     */
    private Boolean isTimeExpire(int validTime){
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        String currentHour = sdf.format(new Date());

        Calendar c = Calendar.getInstance();
        int today = c.get(Calendar.DAY_OF_WEEK);
        if(Integer.parseInt(currentHour) >= validTime && (shippingMethodModel.getTimes().get(0).getDay() == today % 7)){
            return true;
        }
        return false;
    }

    /**
     * Moves the calendar to the next date that falls on the first slot's day, counted from today's
     * Calendar.DAY_OF_WEEK. If that day is today or later, the offset is day minus today;
     * otherwise it is 7 minus today plus day. On a Tuesday (3), day 5 is 2 days ahead, and day 1
     * is 7 - 3 + 1 = 5 days ahead.
     */
    private String getDate(){
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        int today = c.get(Calendar.DAY_OF_WEEK);
        if(shippingMethodModel.getTimes().get(0).getDay()>= today){
            c.add(Calendar.DAY_OF_YEAR, shippingMethodModel.getTimes().get(0).getDay()- today);
            // The date is formatted as yyyy-MM-dd and split, so year, month and day reach
            // shamsiMonthDay as integers.
            String[] dateParts= dateFormat.format(c.getTime()).split("-");
            return new ShamsiDate().shamsiMonthDay(Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1]), Integer.parseInt(dateParts[2]));
        }else {
            c.add(Calendar.DAY_OF_YEAR, 7 - today + shippingMethodModel.getTimes().get(0).getDay());
            String[] dateParts= dateFormat.format(c.getTime()).split("-");
            return new ShamsiDate().shamsiMonthDay(Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1]), Integer.parseInt(dateParts[2]));
        }
    }
}
