/*
 * Binds a list of articles to RecyclerView cards that show the title and, when there is one, an
 * image loaded with Picasso from the web server. Tapping a card calls the host activity's
 * openArticleActivity with that card's position. The activity passed in must therefore be an
 * ArticleListActivity, or the click throws ClassCastException. The adapter reads the list it was
 * given directly and keeps no copy of it.
 */
package com.obvitor.storeapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.obvitor.storeapp.R;
import com.obvitor.storeapp.activities.ArticleListActivity;
import com.obvitor.storeapp.model.ArticleModel;
import com.obvitor.storeapp.utilities.AppController;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ArticleListAdapter extends RecyclerView.Adapter<ArticleListAdapter.ArticleViewHolder> {

    // the activity's own list: it adds the next pages to it and notifies
    List<ArticleModel> modelList;
    /**
     * Stored as a plain Activity but cast to ArticleListActivity on every click.
     */
    private Activity activity;
    Context context;

    public ArticleListAdapter(List<ArticleModel> modelList, Activity activity, Context context) {
        this.modelList = modelList;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items rather than failing.
        return modelList != null ? modelList.size() : 0;
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_article_list, viewGroup, false);
        return new ArticleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ArticleViewHolder holder, final int position) {
        final ArticleModel model = modelList.get(position);

        holder.title.setText(model.getTitle());
        // Image paths of three characters or fewer count as missing, and the ImageView is set to
        // GONE so the title takes the space. Visibility is set on both branches because a recycled
        // holder keeps the previous row's state.
        if (model.getImage() != null && model.getImage().length() > 3) {
            holder.image.setVisibility(View.VISIBLE);
            // The stored path is relative and is appended to the server address.
            Picasso.with(context).load(utils.Constants.WEB_SERVER + model.getImage()).into(holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind, so it carries the position this holder was last
        // bound to.
        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ArticleListActivity) activity).openArticleActivity(position);
            }
        });
    }

    public static class ArticleViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView title;
        ImageView image;

        ArticleViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);
            title = (TextView) itemView.findViewById(R.id.title);
            image = (ImageView) itemView.findViewById(R.id.image);
            // The font is set once when the holder is created, not on every bind.
            title.setTypeface(AppController.Fontiran);
        }
    }
}
