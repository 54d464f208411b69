/*
 * Shows a swipeable gallery of image strings passed as intent extras, opening at a chosen page.
 * onCreate collects the strings and hands the list to ImageViewPagerAdapter on a ViewPager. With
 * no images, it only logs in debug builds.
 */
package com.obvitor.storeapp.activities;

import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.ImageViewPagerAdapter;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;

import java.util.ArrayList;
import java.util.List;

public class ImageGalleryActivity extends AppCompatActivity {

    List<String> images = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);

        // Reads MAX_NUMBER strings from keys made by appending the index to Constants.IMAGE. A
        // missing key yields Constants.FALSE, and a missing extras bundle throws here.
        for (int i = 0; i < getIntent().getExtras().getInt(Constants.MAX_NUMBER, 0); i++) {
            images.add(getIntent().getExtras().getString(Constants.IMAGE + i, Constants.FALSE));
        }

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        if (images.size() > 0) {
            ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
            viewPager.setAdapter(new ImageViewPagerAdapter(getSupportFragmentManager(), this, images));
            // sliderNumber picks the first page shown, defaulting to the first image.
            viewPager.setCurrentItem(getIntent().getIntExtra("sliderNumber", 0));
        } else {
            if (Constants.DEBUG) {
                Log.e(Constants.LOG_TAG, "No Image");
            }
        }
    }


}
