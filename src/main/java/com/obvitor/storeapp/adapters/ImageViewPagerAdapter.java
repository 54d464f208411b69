/*
 * Pages through a list of image URLs with one ImageGalleryFragment per page, and tells each
 * fragment its position and the total count. As a FragmentStatePagerAdapter, it destroys fragments
 * that scroll away after saving their state, and getItem builds them again when needed.
 */
package com.obvitor.storeapp.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obvitor.storeapp.fragments.ImageGalleryFragment;

import java.util.List;

public class ImageViewPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private List<String> images;

    public ImageViewPagerAdapter(FragmentManager fragmentManager, Context context, List<String> images) {
        super(fragmentManager);
        this.context = context;
        this.images = images;
    }

    @Override
    public Fragment getItem(int position) {
        // the fragment shows "position / count", counted from one
        return ImageGalleryFragment.newInstance(images.get(position), position + 1, images.size());
    }

    @Override
    public int getCount() {
        // A null list yields an empty pager.
        return images != null ? images.size() : 0;
    }
}
