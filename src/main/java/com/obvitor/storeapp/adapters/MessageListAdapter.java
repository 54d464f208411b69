/*
 * Lists messages as cards, each with a title, a description and an icon chosen by the message's
 * type. The list and context are stored as given, and each bind reads the item at its position.
 * The list must not be null, because getItemCount calls size on it directly.
 */
package com.obvitor.storeapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.MessageModel;
import com.obvitor.storeapp.utilities.AppController;

import java.util.ArrayList;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.ViewHolder> {

        /**
         * Looks up the card's views once and sets the title and description fonts from
         * AppController's static typefaces.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {
            CardView cv_message;
            ImageView img_message;
            TextView lbl_message_title, lbl_message_desc;
            RelativeLayout messageItemBack;

            ViewHolder(View v) {
                super(v);
                cv_message = (CardView) v.findViewById(R.id.cv_message);
                messageItemBack = (RelativeLayout) v.findViewById(R.id.messageItemBack);
                img_message = (ImageView) v.findViewById(R.id.img_message);
                lbl_message_title = (TextView) v.findViewById(R.id.lbl_message_title);
                lbl_message_desc = (TextView) v.findViewById(R.id.lbl_message_desc);
                lbl_message_title.setTypeface(AppController.BoldFontiran);
                lbl_message_desc.setTypeface(AppController.LightFontiran);
            }
        }


        /**
         * The list is stored without a copy, so changes to it show only after a notify call on
         * this adapter.
         */
        ArrayList<MessageModel> modelList;
        Context context;

        public MessageListAdapter( ArrayList<MessageModel> modelList, Context context) {
            this.modelList = modelList;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return modelList.size();
        }

        @Override
        public ViewHolder onCreateViewHolder( ViewGroup viewGroup, int i) {
            // Inflated with attachToRoot set to false, because RecyclerView attaches the row
            // itself.
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_maesage_box, viewGroup, false);

            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            viewHolder.lbl_message_title.setText(modelList.get(i).getTitle());
            viewHolder.lbl_message_desc.setText(modelList.get(i).getDesc());
            // Types 1, 2 and 3 pick the new-message, link and new-category icons. Any other type
            // sets no icon, so the view keeps the layout's image or, when recycled, the previous
            // row's icon.
            int type = modelList.get(i).getType();
            switch (type) {
                case 1:
                    viewHolder.img_message.setImageResource(R.drawable.ic_new_message);
                    break;
                case 2:
                    viewHolder.img_message.setImageResource(R.drawable.ic_link);
                    break;
                case 3:
                    viewHolder.img_message.setImageResource(R.drawable.ic_new_category);
                    break;
            }
        }

        @Override
        public void onAttachedToRecyclerView( RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }
    }
