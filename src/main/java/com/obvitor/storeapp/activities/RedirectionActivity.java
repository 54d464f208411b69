/*
 * Turns an incoming link into a product screen. The third path segment, with its "pi-" prefix
 * removed, is parsed as a product id and passed to ProductActivity, then this activity finishes.
 * Any failure while parsing just finishes without opening anything. handleIntent then runs on the
 * launching intent, and again for each later intent delivered through onNewIntent.
 */
package com.obvitor.storeapp.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obvitor.storeapp.R;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;

import java.util.List;

public class RedirectionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redirection);


        int id;
        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();
        try {
            String referer1 = data.getQueryParameter("utm_source");
            String referer2 = data.getQueryParameter("utm_campaign");

            List<String> segments = data.getPathSegments();
            // For example, a path like /a/b/pi-42 gives segments[2] = "pi-42" and id 42.
            id = Integer.parseInt(segments.get(2).replace("pi-", ""));
            startActivity(new Intent(this, ProductActivity.class).putExtra(Constants.PRODUCT_ID, id));
            finish();
            id = Integer.parseInt(segments.get(1).replace("gi-", ""));
        } catch (RuntimeException e) { // not a product link
            finish();
        }

        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The locale is applied before super.onNewIntent, mirroring how ProfileActivity applies it
        // before super.onCreate.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        Uri data = intent.getData();

        // Acts only on VIEW intents that carry a data Uri.
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            String recipeId = data.getLastPathSegment();
            Uri uri = Uri.parse("content://com.recipe_app/recipe/").buildUpon().appendPath(recipeId).build();
        }
    }
}
