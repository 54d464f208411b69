/*
 * Shows one page of an image gallery: one image plus a "position / count" label. newInstance packs
 * the URL, position and count into the fragment arguments, and onCreate reads them back into
 * fields. onCreateView inflates the page, fills the label and starts a Glide load into a custom
 * target, which puts the drawable on the ImageView when it is ready. If that load fails, a second
 * Glide load goes straight into the same view.
 */
package com.obvitor.storeapp.fragments;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.squareup.picasso.Picasso;

@SuppressWarnings("deprecation")
public class ImageGalleryFragment extends Fragment {


    String imageUrl;
    int position, count;

    /**
     * Keeps the values in the arguments Bundle, not in fields, because Android restores arguments
     * when it recreates the fragment. The keys "POSITION" and "COUNT" and Constants.LINK must
     * match the ones read in onCreate.
     */
    public static ImageGalleryFragment newInstance(String url, int position, int count) {

        ImageGalleryFragment fragment = new ImageGalleryFragment();

        Bundle args = new Bundle();
        args.putString(Constants.LINK, url);
        args.putInt("POSITION", position);
        args.putInt("COUNT", count);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built without newInstance, and this line
        // then throws a NullPointerException. Creating the fragment through newInstance is
        // therefore required.
        imageUrl = getArguments().getString(Constants.LINK);
        position = getArguments().getInt("POSITION");
        count = getArguments().getInt("COUNT");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.item_image_gallery, container, false);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        Picasso.Builder builder = new Picasso.Builder(getActivity());
        Picasso picasso = builder.build();

        // The label prints position exactly as passed, with no offset added. For example, position
        // 2 and count 5 give "2 / 5", so the caller decides whether numbering starts at 0 or 1.
        TextView lbl_position = ((TextView) root.findViewById(R.id.lbl_position));
        lbl_position.setTypeface(AppController.Fontiran);

        ((TextView) root.findViewById(R.id.lbl_position)).setText(position + " / " + count);

        // Loads into a SimpleTarget rather than the view, so the result only reaches the screen
        // through onResourceReady below. fitCenter scales the image to fit inside the target
        // bounds and keeps its aspect ratio.
        Glide.with(getActivity()).load(imageUrl).fitCenter()
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);

                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // The retry has no target callbacks, so if it also fails nothing further
                        // is attempted.
                        super.onLoadFailed(e, errorDrawable);
                        // retry by loading straight into the image view
                        Glide.with(getActivity()).load(imageUrl).fitCenter()
                                .into(((ImageView) root.findViewById(R.id.image)));
                    }

                    // Looks the ImageView up through root on each call. This works because the
                    // anonymous target holds the root that onCreateView inflated.
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        ((ImageView) root.findViewById(R.id.image)).setImageDrawable(resource);
                    }
                });


        return root;
    }
}
